/*
 * Shows the driver's cancelled trips and lets the user switch to the completed or missed screens.
 * onCreate registers a receiver, starts GetHistory and attaches MyAdapter to the list. GetHistory
 * fetches and parses the history on a worker thread, then builds one row view per trip into myView
 * on the UI thread. MyAdapter serves those prebuilt views by position. While the activity lives, a
 * customer-request broadcast shows a modal dialog whose OK button leaves for AvailabilityCheck2.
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
import com.driver.bean.TripCancelledBean;
import com.norbevik.ParseInfo;

import java.util.ArrayList;

public class TripsInfoCancelled extends Activity
{
	int trip_type = 1;
	/**
	 * Created with the activity, so the same instance is registered in onCreate and unregistered
	 * in onDestroy.
	 */
	private MyBrodCastClass myBroadCast =new MyBrodCastClass();
	/**
	 * The customer-request dialog currently shown, or null; the receiver dismisses it before
	 * building a new one so dialogs do not stack.
	 */
	private AlertDialog alert = null;
	/**
	 * Replaced by the worker thread in doInBackground, then read on the UI thread in
	 * onPostExecute, which AsyncTask runs after doInBackground returns.
	 */
	ArrayList<TripCancelledBean> trips = new ArrayList<TripCancelledBean>();
	private MyAdapter myAdapter = new MyAdapter();
	/**
	 * Prebuilt row views that MyAdapter returns by position; it is changed only on the UI thread.
	 */
	private ArrayList<View> myView = new ArrayList<View>();
	MyPreferences myPrefs;

	private TripView_Cancelled tripView_Canc;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cancelled_orders);

		// Must exist before GetHistory runs, because doInBackground reads the driver id from it.
		myPrefs = new MyPreferences(TripsInfoCancelled.this);
		// Balanced by unregisterReceiver in onDestroy; a receiver still registered when the
		// activity is destroyed is leaked.
		registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST));
		// Set true while this screen is open; every exit path below sets it false first.
		HelperBean.setInTripInfoActivity(true);

		ListView ordersListView = (ListView) findViewById(R.id.listViewCancelled);
		tripView_Canc = new TripView_Cancelled(getApplicationContext());

		Button my_profile = (Button)findViewById(R.id.profileCanc);
		my_profile.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				HelperBean.setInTripInfoActivity(false);
				Intent i = new Intent(TripsInfoCancelled.this, MyProfile.class);
				// finish() takes this screen off the back stack, so going back from the profile
				// does not return here.
				finish();
				startActivity(i);				
			}
		});

		ImageView taxi_logo = (ImageView)findViewById(R.id.taxi_logoCanc);
		taxi_logo.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				HelperBean.setInTripInfoActivity(false);
				Intent i = new Intent(TripsInfoCancelled.this, AvailabilityCheck2.class);
				finish();
				startActivity(i);				
			}
		});

		final Button cancelled = (Button)findViewById(R.id.cancelCanc);
		final Button completed = (Button)findViewById(R.id.completedCanc);
		final Button missed = (Button)findViewById(R.id.missedCanc);
		// Marks Cancelled as the selected tab; only the other two tabs get listeners, so tapping
		// Cancelled does nothing here.
		cancelled.setBackgroundResource(R.drawable.btn_cancel_selected);
		completed.setBackgroundResource(R.drawable.btn_completed_up);
		missed.setBackgroundResource(R.drawable.btn_missed_up);
		completed.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				completed.setBackgroundResource(R.drawable.btn_completed_selected);
				cancelled.setBackgroundResource(R.drawable.btn_cancel_up);
				missed.setBackgroundResource(R.drawable.btn_missed_up);
				Intent i = new Intent(TripsInfoCancelled.this, TripsInfoCompleted.class);
				finish();
				startActivity(i);
			}
		});
		missed.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				completed.setBackgroundResource(R.drawable.btn_completed_up);
				cancelled.setBackgroundResource(R.drawable.btn_cancel_up);
				missed.setBackgroundResource(R.drawable.btn_missed_selected);
				Intent i = new Intent(TripsInfoCancelled.this, TripsInfoMissed.class);
				finish();
				startActivity(i);
			}
		});

		// Starting the task before setAdapter is fine: onPostExecute is posted to the main thread,
		// so it cannot run until onCreate has returned and the adapter is in place.
		GetHistory gh = new GetHistory();
		gh.execute();
		ordersListView.setAdapter(myAdapter);
	}

	/*  USING THIS FUNCTION WE HANDLE BACK KEY FUNCTIONALITY  */
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		HelperBean.setInTripInfoActivity(false);
	}
	@Override
	protected void onDestroy() 
	{
		unregisterReceiver(myBroadCast);
		super.onDestroy();
	}
	class GetHistory extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... param) 
		{
			// Blocking server call, allowed here because doInBackground runs off the UI thread;
			// the string argument differs for each history screen.
			String result = new ServerConnection().GetOrdersHistory(myPrefs.getDRIVERID(),"3");
			ParseInfo pi = new ParseInfo();
			trips = pi.getCancelledTrips(result);
			return null;
		}		
		@Override
		protected void onPostExecute(Void result) 
		{
			// Null and empty results both add one placeholder row with blank time and cancelled-by
			// text.
			if(trips== null || trips.size()==0)
			{
				myView.add(tripView_Canc.getCancelledView("No Cancelled Trips","","") );
				myAdapter.notifyDataSetChanged();
			}
			else
			{
				// Rows are rebuilt from the parsed list in order; for example, three trips give
				// three views, at positions 0 to 2.
				myView.clear();
				try
				{
					for(int i=0;i<trips.size();i++)
					{
						myView.add(tripView_Canc.getCancelledView(trips.get(i).getDate(),trips.get(i).getTime(),trips.get(i).getCancelledBy()));
					}
				}catch(Exception e){}
				// Makes the ListView ask getCount and getView again, so the new rows appear.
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
			// One list row per prebuilt view, the placeholder included.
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
				// alert is null here in every case, since the block above clears it.
				if(alert == null)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(TripsInfoCancelled.this);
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
							Intent i = new Intent(TripsInfoCancelled.this,AvailabilityCheck2.class);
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
