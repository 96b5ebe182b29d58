/*
 * Adapts an array of market names to list rows, inflating each row from marketlistlay and showing
 * one name in the bundled font. Rows are recycled through a view holder kept in the view's tag,
 * and each row's background colour is picked by its position in a repeating cycle of four.
 */
package com.ixrevik.library;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrevik.R;

public class MarketListAdaptor extends ArrayAdapter<String>{
	boolean expanded= false;
	private final Activity context;
	private final String[] marketNames;

	public MarketListAdaptor(Activity context,  String[] marketNames) {
		super(context, R.layout.marketlistlay, marketNames);
		this.context = context;
		this.marketNames = marketNames;
	}
	
	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}


	@Override
	public View getView(int position,  View convertView,  ViewGroup parent) { 	
		LayoutInflater inflater = context.getLayoutInflater();
		MyViewHolder holder=null;
		View rowView=convertView;
		
		// A recycled row carries its holder in its tag, so a new row is inflated only when there
		// is no convertView or its tag holds no holder.
		if (convertView != null)
			holder = (MyViewHolder) convertView.getTag();
		
          if (holder == null) {
              holder = new MyViewHolder();
              rowView= inflater.inflate(R.layout.marketlistlay, null, true);

              holder.mName = (TextView) rowView.findViewById(R.id.marketNameLay);
              rowView.setTag(holder);
          }
          
          // Alternate row colours in a cycle of four
          if (position % 4 ==0) {
  			// Positions 0, 4, 8 and so on take this first colour; position 6 gives 6 % 4 = 2 and
  			// takes the third.
  			rowView.setBackgroundColor(Color.parseColor("#00FF80"));
  		} else if (position % 4 ==1) {
  			rowView.setBackgroundColor(Color.parseColor("#9FF781"));
  		} else if (position % 4 ==2) {
  			rowView.setBackgroundColor(Color.parseColor("#ACFA58"));
  		} else if (position % 4 ==3) {
  			rowView.setBackgroundColor(Color.parseColor("#D8F781"));
  		} 
          
          Typeface tf = Typeface.createFromAsset(context.getAssets(), "Lohit-Gujarati.ttf");
          holder.mName.setTypeface(tf);
          // Text and typeface are set again on each call because a recycled row still shows its
          // previous name; position indexes marketNames directly.
          holder.mName.setText(marketNames[position]);
          
		return rowView;
	}

	
	  
    private class MyViewHolder {
        public TextView mName;

       
    }

    }
