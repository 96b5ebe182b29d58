/*
 * Sorts SpinerIDValue objects in ascending order of their ids read as integers.
 */
package com.ixrevik;

import com.ixrevik.library.SpinerIDValue;

import java.util.Comparator;

class MarketComparator implements Comparator
{

	/**
	 * Non-numeric ids throw NumberFormatException; "9" sorts before "10".
	 */
	public int compare(Object s1, Object s2)
	{
		SpinerIDValue st1 = (SpinerIDValue) s1;
		SpinerIDValue st2 = (SpinerIDValue) s2;

		int id1 = Integer.parseInt(st1.getId());
		int id2 = Integer.parseInt(st2.getId());

		return id1 - id2;
	}
};
