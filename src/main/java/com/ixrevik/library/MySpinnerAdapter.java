/*
 * Wraps an array of SpinerIDValue items for a spinner and draws both the closed view and the
 * drop-down rows in the bundled font. The closed view also gets smaller text, zero padding and the
 * item's toString. sort orders a given adapter's items by their ids read as integers.
 */
package com.ixrevik.library;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Comparator;

public class MySpinnerAdapter extends ArrayAdapter{
	public MySpinnerAdapter(Context context, int resource, SpinerIDValue[] items) {
		  super(context, resource, items);
		  }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "Lohit-Gujarati.ttf");
        // The base adapter builds or recycles the row from the resource passed to the constructor,
        // and styling applies only when that row is a TextView.
        View view =super.getView(position, convertView, parent);
        TextView tv=null;
        if (view instanceof TextView)
         {
           tv=(TextView)view;
           tv.setTypeface(myFont);
           tv.setText(getItem(position).toString());
           tv.setTextSize(12);
           tv.setPadding(0, 0, 0, 0);
         }
        return tv;
    }
	
	 @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
			Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "Lohit-Gujarati.ttf");
			View v = super.getDropDownView(position, convertView, parent);
			((TextView) v).setTypeface(myFont);

			return v;
	    }
	 
	 // Sorts the items by their numeric id
	 public MySpinnerAdapter sort(MySpinnerAdapter dataAdapter) {
		    dataAdapter.sort(new Comparator()
		    {
		            @Override
		            public int compare(Object lhs, Object rhs)
		            {   
		            	SpinerIDValue lhsid=(SpinerIDValue)lhs;
		            	SpinerIDValue rhsid=(SpinerIDValue)rhs;
		                // Ids must parse as integers or parseInt throws; ids 3 and 12 give 3 - 12
		                // = -9, so 3 sorts first.
		                return Integer.parseInt(lhsid.getId())-Integer.parseInt(rhsid.getId());
		            }
		    });
		    return dataAdapter;
		}
}
