/*
 * Inflates one sender-side chat row and fills in its message and time text. The inflater is
 * static, so each constructor call replaces the one shared by all rows.
 */
package com.valrarix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class Sender_Row_View extends View {

	static LayoutInflater mInflater;

	public Sender_Row_View(Context context) {
		super(context);

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getRowView(String mess,String date) {
		// getRowView needs at least one instance to have been built first, or mInflater is still
		// null.
		View view = mInflater.inflate(R.layout.chat_list_view_sender, null,
				false);

		TextView tv_mess = (TextView) view.findViewById(R.id.tv_sender);
		TextView tv_status = (TextView) view.findViewById(R.id.tv_2time_test);

	
		tv_mess.setText(mess);
		tv_status.setText(date);
		return view;
	}
}
