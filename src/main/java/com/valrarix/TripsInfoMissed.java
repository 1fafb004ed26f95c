/*
 * Shows the driver's missed trips as date and count rows and lets the user switch to the completed
 * or cancelled screens. onCreate registers a receiver, starts GetHistory and attaches MyAdapter to
 * the list. GetHistory fetches and parses the history on a worker thread, then onPostExecute
 * builds one row per trip into myView on the UI thread. MyAdapter serves those prebuilt views by
 * position. While the activity lives, a customer-request broadcast shows a modal dialog whose OK
 * button leaves for AvailabilityCheck2.
 */
package com.valrarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.connection.ServerConnection;
import com.driver.bean.HelperBean;
import com.driver.bean.TripMissedBean;
import com.norbevik.ParseInfo;

import java.util.ArrayList;

public class TripsInfoMissed extends Activity 
{

	int trip_type = 1;
	private MyBrodCastClass myBroadCast =new MyBrodCastClass();
	/**
	 * The customer-request dialog currently shown, or null; it is replaced on each matching
	 * broadcast.
	 */
	private AlertDialog alert = null;
	/**
	 * Assigned on the worker thread, then read on the UI thread in onPostExecute.
	 */
	ArrayList<TripMissedBean> trips = new ArrayList<TripMissedBean>();
	private MyAdapter myAdapter = new MyAdapter();
	/**
	 * Prebuilt row views returned by position from MyAdapter; changed only on the UI thread.
	 */
	private ArrayList<View> myView = new ArrayList<View>();

	private TripView_Missed tripView_Misd;
	MyPreferences myPrefs;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_missed_orders);

		// Must exist before GetHistory runs, because doInBackground reads the driver id from it.
		myPrefs = new MyPreferences(TripsInfoMissed.this);
		// Balanced by unregisterReceiver in onDestroy.
		registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST));
		// Set true while this screen is open; each exit path below sets it false first.
		HelperBean.setInTripInfoActivity(true);

		ListView ordersListView = (ListView) findViewById(R.id.listViewMissed);
		tripView_Misd = new TripView_Missed(getApplicationContext());

		Button my_profile = (Button)findViewById(R.id.profileMissed);
		my_profile.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				HelperBean.setInTripInfoActivity(false);
				Intent i = new Intent(TripsInfoMissed.this, MyProfile.class);
				finish();
				startActivity(i);				
			}
		});

		ImageView taxi_logo = (ImageView)findViewById(R.id.taxi_logoMissed);
		taxi_logo.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				HelperBean.setInTripInfoActivity(false);
				Intent i = new Intent(TripsInfoMissed.this, AvailabilityCheck2.class);
				finish();
				startActivity(i);				
			}
		});

		final Button cancelled = (Button)findViewById(R.id.cancelMissed);
		final Button completed = (Button)findViewById(R.id.completedMissed);
		final Button missed = (Button)findViewById(R.id.missedMissed);

		
		// Marks Missed as the selected tab; only Completed and Cancelled get listeners, so tapping
		// Missed does nothing.
		cancelled.setBackgroundResource(R.drawable.btn_cancel_up);
		completed.setBackgroundResource(R.drawable.btn_completed_up);
		missed.setBackgroundResource(R.drawable.btn_missed_selected);
		
		completed.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				completed.setBackgroundResource(R.drawable.btn_completed_selected);
				cancelled.setBackgroundResource(R.drawable.btn_cancel_up);
				missed.setBackgroundResource(R.drawable.btn_missed_up);
				Intent i = new Intent(TripsInfoMissed.this, TripsInfoCompleted.class);
				// finish() drops this screen from the back stack before the other history screen
				// opens.
				finish();
				startActivity(i);
			}
		});
		cancelled.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				completed.setBackgroundResource(R.drawable.btn_completed_up);
				cancelled.setBackgroundResource(R.drawable.btn_cancel_selected);
				missed.setBackgroundResource(R.drawable.btn_missed_up);
				Intent i = new Intent(TripsInfoMissed.this, TripsInfoCancelled.class);
				finish();
				startActivity(i);
			}
		});

		// onPostExecute runs on the main thread only after onCreate returns, so setting the
		// adapter afterwards is fine.
		GetHistory gh = new GetHistory();
		gh.execute();
		ordersListView.setAdapter(myAdapter);
	}
	@Override
	public void onBackPressed() 
	{
		// super finishes the activity; the flag is cleared afterwards, since no other screen from
		// this activity follows.
		super.onBackPressed();	
		HelperBean.setInTripInfoActivity(false);
	}
	@Override
	protected void onDestroy() 
	{
		// Must run before super.onDestroy to balance the registration in onCreate.
		unregisterReceiver(myBroadCast);
		super.onDestroy();
	}
	class GetHistory extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... param) 
		{
			// Blocking server call on the worker thread; the string argument differs for each
			// history screen.
			String result = new ServerConnection().GetOrdersHistory(myPrefs.getDRIVERID(), "2");
			ParseInfo pi = new ParseInfo();
			trips = pi.getMissedTrips(result);
			return null;
		}		
		@Override
		protected void onPostExecute(Void result) 
		{
			// Null and empty results both add one placeholder row with a blank count.
			if(trips== null || trips.size()==0)
			{
				myView.add(tripView_Misd.getMissedView("No Missed Trips","") );
				myAdapter.notifyDataSetChanged();
			}
			else
			{
				// Rows are rebuilt from the parsed list in order.
				myView.clear();
				try
				{
					// For example, a trip with getTripsCount 2 gives a row whose count text is
					// "2".
					for(int i=0;i<trips.size();i++)
						myView.add(tripView_Misd.getMissedView(trips.get(i).getDate(),String.valueOf(trips.get(i).getTripsCount())));
				}catch(Exception e){}
				// Makes the ListView ask getCount and getView again so the new rows appear.
				myAdapter.notifyDataSetChanged();
			}

			super.onPostExecute(result);
		}
	}
	class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			return myView.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// convertView is not reused; each position always returns its own stored view.
			return myView.get(position);
		}


	}
	class MyBrodCastClass extends  BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST))
			{	
				// Dismisses any dialog still showing, so only the newest request is on screen.
				if(alert!=null)
				{				
					alert.dismiss();
					alert = null;
				}
				if(alert == null)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(TripsInfoMissed.this);
					builder.setTitle(R.string.taxi_title);
					// With setCancelable(false) the back key cannot close the dialog; only OK
					// does.
					builder.setMessage("You have a customer request")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) 
						{		
							// Clears the flag, closes the dialog and this screen, then opens
							// AvailabilityCheck2.
							HelperBean.setInTripInfoActivity(false);
							dialog.cancel();
							finish();
							Intent i = new Intent(TripsInfoMissed.this,AvailabilityCheck2.class);
							startActivity(i);
						}
					});
					alert = builder.create();
					alert.show();
				}		

			}
		}
	}
}
