/*
 * Holds a single TextView field and nothing else.
 */
package com.ixrevik.library;

import android.widget.TextView;

class ListContent{
	TextView name;
	
}
