/*
 * Builds one cancelled-trip row by inflating trip_row_cancelled and filling its date, time and
 * cancelled-by fields; the View subclass only holds the inflater.
 */
package com.valrarix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class TripView_Cancelled extends  View {

	private LayoutInflater mInflater;
	public TripView_Cancelled(Context c)   {
		super(c);
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		
	}
	
	
	public  View getCancelledView(String dat,String tim,String cancBy) 
	 { 
		// A new row with no parent on every call, so the adapter can return it directly.
		View view=mInflater.inflate(R.layout.trip_row_cancelled, null,false);
		 TextView date = (TextView) view.findViewById(R.id.textDateCanc);
		 TextView time = (TextView) view.findViewById(R.id.textTimeCanc);
		 TextView cancelledBy = (TextView) view.findViewById(R.id.textCancelByCanc);
		 date.setText(dat);
		 time.setText(tim);
		 cancelledBy.setText(cancBy);
		 
	            
	        return view;
	        
	       
	    }

}
