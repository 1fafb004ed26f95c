/*
 * Builds one received-message chat row by inflating chat_list_view_receiver and filling in its
 * message and time text views.
 */
package com.valrarix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class Receiver_Row_View extends View {

	/**
	 * Static, so the inflater from the most recently constructed instance is shared by all
	 * instances; getRowView needs at least one instance to have been built first.
	 */
	static LayoutInflater mInflater;

	public Receiver_Row_View(Context context) {
		super(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getRowView(String re,String time) {

		// A null parent with false returns a new, detached view on each call, which the caller
		// adds to its list.
		View view = mInflater.inflate(R.layout.chat_list_view_receiver, null, false);
		
		TextView tv_mess = (TextView) view.findViewById(R.id.tv_receiver);
		TextView tv_status = (TextView) view.findViewById(R.id.tv_receiver_2time);
		
		tv_mess.setText(re);
		tv_status.setText(time);
		
		return view;
	}
}
