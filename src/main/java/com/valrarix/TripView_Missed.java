/*
 * Builds list rows for missed trips. The constructor caches the system layout inflater, and
 * getMissedView inflates a row layout and fills its date and count text with the two strings it is
 * given.
 */
package com.valrarix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class TripView_Missed extends View {

	//-----MEMBER VARIABLES-----//
	private LayoutInflater mInflater;


	//---CONSTRUCTOR---//
	public TripView_Missed(Context context) 
	{
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getMissedView(String date, String count)
	{
		// The row is inflated with no parent, so the caller decides where it is attached; the
		// returned view holds both filled text fields.
		View trip_view = mInflater.inflate(R.layout.trip_row_missed, null, false);
		TextView date_text = (TextView) trip_view.findViewById(R.id.textDateMissed);
		TextView count_text = (TextView) trip_view.findViewById(R.id.textCountMissed);

		date_text.setText(date);
		count_text.setText(count);
		return trip_view;
	}


}
