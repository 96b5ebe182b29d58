/*
 * Immutable pair of key and label: both fields are set only in the constructor, and neither has a
 * setter.
 */
package com.ixrevik.library;

/**
 * One spinner or list entry: the server's key as its id and the text that is shown.
 */
public class SpinerIDValue {
	private String id;
	private String txt;

	public SpinerIDValue(String id, String txt) {
		this.id = id;
		this.txt = txt;
	}

	public String getId() {
		return id;
	}

	public String getTxt() {
		return txt;
	}

	// The spinner adapters show an item by its toString
	@Override
	public String toString() {
		return txt;
	}
}
