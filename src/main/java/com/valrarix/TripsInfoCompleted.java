/*
 * Shows the driver's completed trips, one row per trip with date, trip count and amount, and lets
 * the user switch to the cancelled or missed screens. onCreate registers a receiver, starts
 * GetHistory and attaches MyAdapter. GetHistory fetches and parses the history on a worker thread;
 * its onPostExecute posts a "success" message to myhandler, which rebuilds myView on the main
 * thread and refreshes the list. MyAdapter serves the prebuilt views by position, and a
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.connection.ServerConnection;
import com.driver.bean.HelperBean;
import com.driver.bean.TripCompleteBean;
import com.norbevik.ParseInfo;

import java.util.ArrayList;

public class TripsInfoCompleted extends Activity 
{
	int trip_type = 1;
	private MyBrodCastClass myBroadCast =new MyBrodCastClass();
	private AlertDialog alert = null;
	ArrayList<TripCompleteBean> trips = new ArrayList<TripCompleteBean>();
	private MyAdapter myAdapter = new MyAdapter();
	private ArrayList<View> myView = new ArrayList<View>();
	private TripView_Completed tripView_Comp;
	MyPreferences myPrefs;
	/**
	 * Holds the last message sent to myhandler; onPostExecute makes a new one for each send.
	 */
	Message msg;

	/**
	 * Handler() with no looper binds to the thread that builds it, the main thread for this
	 * activity, so handleMessage may touch views.
	 */
	Handler myhandler =new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// Only a message whose obj equals "success" triggers a rebuild; any other message is
			// ignored.
			if(msg.obj.equals("success")) 
			{
				// Cleared first in both branches, so the placeholder and trip rows never mix.
				myView.clear();
				if(trips== null || trips.size()==0)
				{
					try
					{
						// Placeholder row with blank count and amount, shown for a null or empty
						// result.
						myView.add(tripView_Comp.getCompletedView("No Completed Trips","",""));
					}
					catch(Exception e)
					{
						// Failures are logged under the tag "Trip Comp" and leave the list as
						// built so far.
						Log.e("Trip Comp", "Exception1 : "+e.toString());
					}
				}
				else
				{
					try
					{
						// For example, a trip with count 4 and an amount whose String.valueOf is
						// "12.5" gives a row showing "4" and "$12.5".
						for(int i=0;i<trips.size();i++)
							myView.add(tripView_Comp.getCompletedView(trips.get(i).getDate(),String.valueOf(trips.get(i).getTripsCount()),"$"+String.valueOf(trips.get(i).getAmount())));
					}
					catch(Exception e)
					{
						Log.e("Trip Comp", "Exception : "+e.toString());
					}
				}
				// Refreshes the ListView whether or not any trip rows were built.
				myAdapter.notifyDataSetChanged();
			}
		}		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_completed_orders);

		// Must exist before GetHistory runs, because doInBackground reads the driver id from it.
		myPrefs = new MyPreferences(TripsInfoCompleted.this);
		// Balanced by unregisterReceiver in onDestroy.
		registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST));
		// Set true while this screen is open; each exit path below sets it false first.
		HelperBean.setInTripInfoActivity(true);

		ListView ordersListView = (ListView) findViewById(R.id.listViewCompleted);
		tripView_Comp = new TripView_Completed(getApplicationContext());

		Button my_profile = (Button)findViewById(R.id.profileComp);
		my_profile.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				HelperBean.setInTripInfoActivity(false);
				Intent i = new Intent(TripsInfoCompleted.this, MyProfile.class);
				finish();
				startActivity(i);				
			}
		});

		ImageView taxi_logo = (ImageView)findViewById(R.id.taxi_logoComp);
		taxi_logo.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				HelperBean.setInTripInfoActivity(false);
				Intent i = new Intent(TripsInfoCompleted.this, AvailabilityCheck2.class);
				finish();
				startActivity(i);				
			}
		});

		final Button cancelled = (Button)findViewById(R.id.cancelComp);
		final Button completed = (Button)findViewById(R.id.completedComp);
		final Button missed = (Button)findViewById(R.id.missedComp);


		// Marks Completed as the selected tab; only Cancelled and Missed get listeners, so tapping
		// Completed does nothing.
		cancelled.setBackgroundResource(R.drawable.btn_cancel_up);
		completed.setBackgroundResource(R.drawable.btn_completed_selected);
		missed.setBackgroundResource(R.drawable.btn_missed_up);

		cancelled.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				completed.setBackgroundResource(R.drawable.btn_completed_up);
				cancelled.setBackgroundResource(R.drawable.btn_cancel_selected);
				missed.setBackgroundResource(R.drawable.btn_missed_up);
				Intent i = new Intent(TripsInfoCompleted.this, TripsInfoCancelled.class);
				// finish() comes first so the screen being left is dropped from the back stack and
				// tab switches do not pile up.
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
				Intent i = new Intent(TripsInfoCompleted.this, TripsInfoMissed.class);
				finish();
				startActivity(i);
			}
		});

		// onPostExecute and the handler message both run on the main thread after onCreate
		// returns, so the adapter is set before any rows arrive.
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
			// Blocking server call on the worker thread; the string argument differs for each
			// history screen.
			String result = new ServerConnection().GetOrdersHistory(myPrefs.getDRIVERID(), "1");
			ParseInfo pi = new ParseInfo();
			trips = pi.getCompletedTrips(result);
			return null;
		}		
		@Override
		protected void onPostExecute(Void result) 
		{
			// The rebuild goes through the handler rather than happening directly; the message is
			// handled in a later turn of the main loop, after onPostExecute returns.
			msg=new Message();
			msg.obj="success";
			myhandler.sendMessage(msg);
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
					AlertDialog.Builder builder = new AlertDialog.Builder(TripsInfoCompleted.this);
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
							Intent i = new Intent(TripsInfoCompleted.this,AvailabilityCheck2.class);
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
