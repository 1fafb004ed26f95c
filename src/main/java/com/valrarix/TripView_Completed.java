/*
 * Builds one completed-trip row by inflating trip_row_completed and setting its date, trip count
 * and already-formatted amount text; the View subclass only holds the inflater.
 */
package com.valrarix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class TripView_Completed extends View {

    private LayoutInflater mInflater;
    
    public TripView_Completed(Context context) {
        super(context);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }
    
    public  View getCompletedView(String dat,String coun,String amt) 
	 { 
        // Inflated fresh with no parent each call, so rows are never shared.
        View view = mInflater.inflate(R.layout.trip_row_completed, null,false);
    
        
        TextView date = (TextView) view.findViewById(R.id.textDateComp);
        TextView count = (TextView) view.findViewById(R.id.textCountComp);
        TextView amount = (TextView) view.findViewById(R.id.textAmountComp);
        date.setText(dat);
        count.setText(coun);
        amount.setText(amt);
        
        return view;
        
       
    }
}
