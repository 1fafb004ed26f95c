/*
 * Shows a driver's trip history as a paged list with three tabs: completed, cancelled and missed,
 * chosen by trip_type values 1, 0 and 2. Each tab has its own cached list, page counter and array
 * of prebuilt row views. A background thread posts one page request for the current tab, parses
 * the reply, saves the rows into that tab's DataStoreHelper store, and then messages myHandler on
 * the UI thread. The handler reads the stored rows back, adds a row view for each, refreshes the
 * tab's adapter and deletes those rows from the store. Scrolling to the footer asks for the next
 * page while loadingMore is false.
 */
package com.valrarix;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.connection.ServerConnection;
import com.db.DataStoreHelper;
import com.db.DataStoreHelper_2;
import com.db.DataStoreHelper_3;
import com.driver.bean.HelperBean;
import com.driver.bean.TripCompleteBean;
import com.norbevik.ParseInfo;

import java.util.ArrayList;
import java.util.List;

public class TripInfo extends ListActivity {
	private ListView mListView;
	private View footerView;
	private MyPreferences myPreferences;
	private TripView_Completed tripView_comp;
	private TripView_Cancelled tripView_Cancel;
	private TripView_Missed tripView_Misd;
	private List<TripCompleteBean> mlistCmp;
	private List<TripCompleteBean> mlistCncl;
	private List<TripCompleteBean> mlistMisd;
	/**
	 * Gate for the scroll listener. It is true while a page request is running, and it stays true
	 * once the handler decides a tab has no more pages, so the footer stops starting new loads.
	 */
	private boolean loadingMore = false;
	/**
	 * Row views for each tab, built ahead of time and returned as they are by the adapters;
	 * getView ignores the recycled view, so each entry is exactly one list row.
	 */
	private ArrayList<View> myView_comp = new ArrayList<View>();
	private ArrayList<View> myView_cncl = new ArrayList<View>();
	private ArrayList<View> myView_misd = new ArrayList<View>();
	/**
	 * Result of the latest page parse, written on the worker thread and read by myHandler to
	 * decide whether rows arrived and whether paging ends.
	 */
	ArrayList<TripCompleteBean> mTripCompleteBeans;
	private MyBaseAdapterComp myBaseAdapterCmp = new MyBaseAdapterComp();
	private MyBaseAdapter_Cancl myBaseAdapterCncl = new MyBaseAdapter_Cancl();
	private MyBaseAdapter_Misd myBaseAdapterMisd = new MyBaseAdapter_Misd();
	/**
	 * Selects the tab for both the worker and the handler: 0 is cancelled, 1 is completed,
	 * anything else is missed. The worker copies it when it starts, while the handler reads the
	 * value current when the message arrives.
	 */
	int trip_type = 1;
	/**
	 * Zero-based page index sent for each tab; it grows only after a page reply is parsed and
	 * stored without an exception.
	 */
	private int page_comp = 0;
	private int page_canc = 0;
	private int page_misd = 0;
	/**
	 * Each flag makes the handler clear that tab's view list on its first pass. This drops rows
	 * built from the cached Constant lists so they are not shown twice once the server page
	 * arrives.
	 */
	boolean first_time = true;
	boolean first_time_2 = true;
	boolean first_time_3 = true;
	private MyBrodCastClass myBroadCast = new MyBrodCastClass();
	private AlertDialog alert = null;
	/**
	 * On the cancelled tab the first handler failure only flips this from 1 to 2; later failures
	 * show the network toast.
	 */
	private int checkNeterror = 1;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trip_info);
		// Registered here and unregistered in onDestroy; the receiver shows the customer-request
		// dialog.
		registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST));

		// The in-activity flag stays true until the user navigates away or the activity is
		// destroyed; the stop flag follows onStop and onResume.
		HelperBean.setInTripInfoActivity(true);
		HelperBean.setTripInfoStop(false);

		mListView = (ListView) findViewById(android.R.id.list);
		myPreferences = new MyPreferences(TripInfo.this);
		LayoutInflater myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One footer is inflated and shared by all tabs. It is removed when a tab reaches its last
		// page and is added again by checkForEmptyList and checkForEmptyListM when the user
		// switches tabs.
		footerView = myInflater.inflate(R.layout.listfooter, null, false);

		getListView().addFooterView(footerView);

		// First pages from an earlier visit, kept in static Constant fields; null means that tab's
		// first page has not been fetched yet.
		mlistCmp = Constant.completedTrips;
		mlistCncl = Constant.cancelledTrips;
		mlistMisd = Constant.missedTrips;

		tripView_comp = new TripView_Completed(getApplicationContext());

		tripView_Cancel = new TripView_Cancelled(getApplicationContext());
		tripView_Misd = new TripView_Missed(getApplicationContext());

		// With no cache, the first-object flag makes the worker store the first page into
		// Constant.completedTrips and makes the handler clear the view list before filling it.
		if (mlistCmp == null) {
			myView_comp.clear();
			myPreferences.setTRIPCOMPLETELISTFIRSTOBJECTSAVE(true);
			loadingMore = true;
			Thread thread = new Thread(null, loadMoreListItems);
			thread.start();
		}else{
			myView_comp.clear();
			first_time = true;
			// With a cache, rows appear at once from it. A fetch still starts, and the handler
			// clears these views on its first pass before adding the fetched rows. Exceptions
			// while building rows are swallowed.
			try{
			for (int i = 0; i < mlistCmp.size(); i++) {
				myView_comp.add(tripView_comp.getCompletedView(mlistCmp.get(i).getDate(), String.valueOf(mlistCmp.get(i).getTripsCount()), "$" + String.valueOf(mlistCmp.get(i).getAmount())));
			}
		}catch(Exception e){
			
		}
			loadingMore = true;
			Thread thread = new Thread(null, loadMoreListItems);
			thread.start();
		}

		// Completed is the starting tab, matching trip_type 1 and the selected completed button.
		setListAdapter(myBaseAdapterCmp);

		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@SuppressWarnings("unused") @Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

				// The last row counts the footer. Example: firstVisibleItem 6 plus
				// visibleItemCount 4 equals totalItemCount 10, so the bottom is showing and a load
				// starts unless one is already running.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if ((lastInScreen == totalItemCount) && !(loadingMore)) {
					Thread thread = new Thread(null, loadMoreListItems);
					// Set before start so another onScroll call cannot launch a second request
					// before the thread runs.
					loadingMore = true;
					thread.start();
				}
			}
		});

		Button my_profile = (Button) findViewById(R.id.profile);
		my_profile.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// Cleared before finishing so other code reading HelperBean sees the activity as
				// gone.
				HelperBean.setInTripInfoActivity(false);
				Intent i = new Intent(TripInfo.this, MyProfile.class);
				finish();
				startActivity(i);
			}
		});
		ImageView taxi_logo = (ImageView) findViewById(R.id.taxi_logo);
		taxi_logo.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				HelperBean.setInTripInfoActivity(false);
				Intent i = new Intent(TripInfo.this, AvailabilityCheck2.class);
				finish();
				startActivity(i);
			}
		});
		final Button cancelled = (Button) findViewById(R.id.cancel);
		final Button completed = (Button) findViewById(R.id.completed);
		final Button missed = (Button) findViewById(R.id.missed);
		
		cancelled.setBackgroundResource(R.drawable.btn_cancel_up);
		completed.setBackgroundResource(R.drawable.btn_completed_selected);
		missed.setBackgroundResource(R.drawable.btn_missed_up);
		completed.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				completed.setBackgroundResource(R.drawable.btn_completed_selected);
				cancelled.setBackgroundResource(R.drawable.btn_cancel_up);
				missed.setBackgroundResource(R.drawable.btn_missed_up);
				trip_type = 1;
				checkForEmptyListCompleted();
			}
		});

		cancelled.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				completed.setBackgroundResource(R.drawable.btn_completed_up);
				cancelled.setBackgroundResource(R.drawable.btn_cancel_selected);
				missed.setBackgroundResource(R.drawable.btn_missed_up);
				trip_type = 0;
				checkForEmptyList();
			}
		});

		missed.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				completed.setBackgroundResource(R.drawable.btn_completed_up);
				cancelled.setBackgroundResource(R.drawable.btn_cancel_up);
				missed.setBackgroundResource(R.drawable.btn_missed_selected);
				trip_type = 2;
				checkForEmptyListM();
			}
		});
	}

	/**
	 * Switches to the cancelled tab. A null cache clears the views and sets the first-object flag.
	 * Otherwise views are built from the cache only when the tab has none yet, so coming back to
	 * the tab does not duplicate rows. Either way a request for the next page starts.
	 */
	void checkForEmptyList() {

		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(footerView);
		}
		mlistCncl = Constant.cancelledTrips;

		if (mlistCncl == null) {
			myView_cncl.clear();
			myPreferences.setTRIPCANCELLEDFIRSTOBJECTSAVE(true);
			loadingMore = true;
			Thread thread = new Thread(null, loadMoreListItems);
			thread.start();
		}else{
			if (myView_cncl.isEmpty()) {
			
			try{
			for (int i = 0; i < mlistCncl.size(); i++) {
				// Cancelled rows show only the date; time and cancelled-by get empty strings.
				myView_cncl.add(tripView_Cancel.getCancelledView(mlistCncl.get(i).getDate(), "", ""));
			}
		}catch(Exception e){
			
		}
			}
			loadingMore = true;
			Thread thread = new Thread(null, loadMoreListItems);
			thread.start();
		}

		setListAdapter(myBaseAdapterCncl);
	}

	/**
	 * Same flow as checkForEmptyList for the missed tab, whose rows show the date and trip count.
	 */
	void checkForEmptyListM() {
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(footerView);
		}
		mlistMisd = Constant.missedTrips;

		if (mlistMisd == null) {
			myView_misd.clear();
			myPreferences.setTRIPMISSEDFIRSTOBJECTSAVE(true);
			loadingMore = true;
			Thread thread = new Thread(null, loadMoreListItems);
			thread.start();
		}else{
			if (myView_misd.isEmpty()) {
			
			try{
			for (int i = 0; i < mlistMisd.size(); i++) {
				myView_misd.add(tripView_Misd.getMissedView(mlistMisd.get(i).getDate(), String.valueOf(mlistMisd.get(i).getTripsCount())));
			}
		}catch(Exception e){
			
		}
			}
			loadingMore = true;
			Thread thread = new Thread(null, loadMoreListItems);
			thread.start();
		}

		setListAdapter(myBaseAdapterMisd);
	}

	/**
	 * The completed tab fetches only when its cached list exists but is empty. A null or non-empty
	 * list just reattaches the adapter with the views already built, and the footer is not added
	 * back.
	 */
	void checkForEmptyListCompleted() {

		if ((mlistCmp != null) && (mlistCmp.size() == 0)) {
			
			loadingMore = true;
			Thread thread = new Thread(null, loadMoreListItems);
			thread.start();
		}
		setListAdapter(myBaseAdapterCmp);
	}

	@Override protected void onStop() {
		super.onStop();
		HelperBean.setTripInfoStop(true);
	}

	@Override protected void onResume() {
		super.onResume();
		HelperBean.setTripInfoStop(false);
	}

	@Override protected void onDestroy() {
		// Errors during cleanup, such as unregistering a receiver that is not registered, are
		// ignored so the flag reset and super.onDestroy still run.
		try {
			HelperBean.setTripInfoStop(false);
			HelperBean.setInTripInfoActivity(false);
			unregisterReceiver(myBroadCast);
			if (alert != null) {
				alert.dismiss();
				alert = null;
			}
		} catch (Exception e) {

		}
		// Reset so that on the next visit the first completed page again replaces
		// Constant.completedTrips.
		myPreferences.setTRIPCOMPLETELISTFIRSTOBJECTSAVE(true);
		super.onDestroy();
	}

	@Override protected void onPause() {
		super.onPause();
		myPreferences.setRESTART(false);
	}

	/**
	 * Runs on a plain thread and reaches the UI only through myHandler. It sends the driver id,
	 * session, the tab's page index and a type code from "0" to "2". It always posts "setAdapter",
	 * even when the reply is null or parsing fails.
	 */
	private Runnable loadMoreListItems = new Runnable() {
		@Override public void run() {

			loadingMore = true;

			// Copied once so the request, the store and the page counter all refer to the same tab
			// even if trip_type changes during the call.
			int type = trip_type;
			String mSendReq;
			if (type == 0) {
				mSendReq = new ServerConnection().doPost_Trip_History(
						"https://app.example/admin1/webservices/driver-pickup-history.php",
						myPreferences.getDRIVERID(), String.valueOf(page_canc), "0",
						myPreferences.getDRIVERSESSION());
			}else if (type == 1) {
				mSendReq = new ServerConnection().doPost_Trip_History(
						"https://app.example/admin1/webservices/driver-pickup-history.php",
						myPreferences.getDRIVERID(), String.valueOf(page_comp), "1",
						myPreferences.getDRIVERSESSION());
			} else {
				mSendReq = new ServerConnection().doPost_Trip_History(
						"https://app.example/admin1/webservices/driver-pickup-history.php",
						myPreferences.getDRIVERID(), String.valueOf(page_misd), "2",
						myPreferences.getDRIVERSESSION());
			}

			if (mSendReq != null) {
				try {

					Log.v("Trip History", "Trip: " + mSendReq);
					mTripCompleteBeans = new ArrayList<TripCompleteBean>();

					mTripCompleteBeans = new ParseInfo().getTripInfo(mSendReq);
					// Each tab writes to its own store. The handler reads every stored row back
					// and then deletes it, so a store holds only the page being handed over.
					if (type == 0) {
						DataStoreHelper_2 obj= DataStoreHelper_2.getInstance(TripInfo.this);
						for (int i = 0; i < mTripCompleteBeans.size(); i++) {
							obj.saveInfo_2(mTripCompleteBeans.get(i));
						}
						// Only a first page, fetched when no cache existed, becomes the Constant
						// cache; later pages find the flag cleared by the handler and leave the
						// cache alone.
						if(myPreferences.getTRIPCANCELLEDFIRSTOBJECTSAVE()){
							Constant.cancelledTrips = mTripCompleteBeans;
						}
						// Skipped when an exception is thrown above, so the next load asks for the
						// same page again.
						page_canc++;
					} else if (type == 1) {
						DataStoreHelper obj= DataStoreHelper.getInstance(TripInfo.this);
						for (int i = 0; i < mTripCompleteBeans.size(); i++) {
							obj.saveInfo(mTripCompleteBeans.get(i));
						}
						if(myPreferences.getTRIPCOMPLETELISTFIRSTOBJECTSAVE()){
							Constant.completedTrips = mTripCompleteBeans;
						}
						page_comp++;
					} else {
						DataStoreHelper_3 obj= DataStoreHelper_3.getInstance(TripInfo.this);
						for (int i = 0; i < mTripCompleteBeans.size(); i++) {
							obj.saveInfo_3(mTripCompleteBeans.get(i));
						}
						if(myPreferences.getTRIPMISSEDFIRSTOBJECTSAVE()){
							Constant.missedTrips = mTripCompleteBeans;
						}
						page_misd++;
					}

				} catch (Exception e) {
					Log.e("Exc ", e.toString());
				}
			}

			Message msg = new Message();
			msg.obj = "setAdapter";
			myHandler.sendMessage(msg);

		}

	};

	/**
	 * Created during activity construction, so it runs on the main thread. For the current tab it
	 * clears stale views when needed, adds rows from the store when the page was non-empty,
	 * decides whether paging ends, refreshes the adapter and empties the store.
	 */
	Handler myHandler = new Handler() {
		@Override public void handleMessage(android.os.Message msg) {

			if (msg.obj.equals("setAdapter")) {
				if (trip_type == 0) {

					// Deleting duplicate values Starts
					if (first_time_2) {
						first_time_2 = false;
						myView_cncl.clear();
					}
					if (myPreferences.getTRIPCANCELLEDFIRSTOBJECTSAVE()) {
						myView_cncl.clear();
						myPreferences.setTRIPCANCELLEDFIRSTOBJECTSAVE(false);
					}
					// Deleting duplicate values Ends

					DataStoreHelper_2 obj= DataStoreHelper_2.getInstance(TripInfo.this);
                    
					try {
						if ((mTripCompleteBeans != null) && (mTripCompleteBeans.size() > 0)) {

							mlistCncl = obj.fetchTrips_2();
							Log.v("size of order list", "cancelled " + String.valueOf(mlistCncl.size()));
							for (int i = 0; i < mlistCncl.size(); i++) {
								myView_cncl.add(tripView_Cancel.getCancelledView(mlistCncl.get(i).getDate(), "", ""));
							}
						}

						// Paging ends when the stored rows number fewer than three or the page was
						// empty: the footer goes and loadingMore stays true. Example: a 2-row page
						// removes the footer; a 10-row page sets loadingMore false so the next
						// scroll fetches the following page.
						if (mlistCncl.size() < 3 || mTripCompleteBeans.size() == 0) {
							mListView.removeFooterView(footerView);
							loadingMore = true;
						} else {
							loadingMore = false;
						}
						myBaseAdapterCncl.notifyDataSetChanged();
						// Removing shown rows keeps the next fetchTrips_2 call from returning them
						// again.
						for (int i = 0; i < mlistCncl.size(); i++) {
							obj.deleteTrip_2(mlistCncl.get(i));
						}

					} catch (Exception valueex) {
						// The worker already left loadingMore true, so removing the footer here
						// ends paging for this tab.
						try{
						mListView.removeFooterView(footerView);
						}catch(Exception e){
							
						}
						if (checkNeterror == 1) {
							checkNeterror = 2;
						}else{
						Toast.makeText(TripInfo.this, R.string.check_network, Toast.LENGTH_SHORT).show();
						}

					}// catch

				}
				/*---------------------------- Missed ----------------------------*/
                
				else if (trip_type == 2) {
					// Deleting duplicate values Starts
					if (first_time_3) {
						first_time_3 = false;
						myView_misd.clear();
					}
					if (myPreferences.getTRIPMISSEDFIRSTOBJECTSAVE()) {
						myView_misd.clear();
						myPreferences.setTRIPMISSEDFIRSTOBJECTSAVE(false);
					}
					// Deleting duplicate values Ends
					DataStoreHelper_3 obj= DataStoreHelper_3.getInstance(TripInfo.this);
					try {
						if ((mTripCompleteBeans != null) && (mTripCompleteBeans.size() > 0)) {

							mlistMisd = obj.fetchTrips_3();
							Log.v("size of order list", "missed " + String.valueOf(mlistMisd.size()));
							for (int i = 0; i < mlistMisd.size(); i++) {
								myView_misd.add(tripView_Misd.getMissedView(mlistMisd.get(i).getDate(), String.valueOf(mlistMisd.get(i).getTripsCount())));
							}
						}

						if (mlistMisd.size() < 3 || mTripCompleteBeans.size() == 0) {
							mListView.removeFooterView(footerView);
							loadingMore = true;
						} else {
							loadingMore = false;
						}
						myBaseAdapterMisd.notifyDataSetChanged();
						for (int i = 0; i < mlistMisd.size(); i++) {
							obj.deleteTrip_3(mlistMisd.get(i));
						}

					} catch (Exception valueex) {
						// Unlike the cancelled tab, missed failures are only logged and never
						// toast.
						Log.e("Exc Misd", valueex.toString());
						try{
							mListView.removeFooterView(footerView);
							}catch(Exception e){
								
							}

					}// catch

				}

				else {

					// Deleting duplicate values Starts
					if (first_time) {
						first_time = false;
						myView_comp.clear();
					}
					if (myPreferences.getTRIPCOMPLETELISTFIRSTOBJECTSAVE()) {
						myView_comp.clear();
						myPreferences.setTRIPCOMPLETELISTFIRSTOBJECTSAVE(false);
					}
					// Deleting duplicate values Ends

					DataStoreHelper obj= DataStoreHelper.getInstance(TripInfo.this);
					try {
						if ((mTripCompleteBeans != null) && (mTripCompleteBeans.size() > 0)) {							
							mlistCmp = obj.fetchTrips();
							Log.v("size of order list", "completed " + String.valueOf(mlistCmp.size()));
							for (int i = 0; i < mlistCmp.size(); i++) {
								myView_comp.add(tripView_comp.getCompletedView(mlistCmp.get(i).getDate(), String.valueOf(mlistCmp.get(i).getTripsCount()), "$" + String.valueOf(mlistCmp.get(i).getAmount())));
							}

						}
						if (mlistCmp.size() < 3 || mTripCompleteBeans.size() == 0) {
							mListView.removeFooterView(footerView);
							loadingMore = true;
						} else {
							
							loadingMore = false;
						}

						myBaseAdapterCmp.notifyDataSetChanged();
						for (int i = 0; i < mlistCmp.size(); i++) {
							obj.deleteTrip(mlistCmp.get(i));
						}
					} catch (Exception valueex) {
						// Same outcome as the other tabs: footer removed, loadingMore left true by
						// the worker.
						mListView.removeFooterView(footerView);
					}
				}
			}// if msg

		}
	};// Handler

	/**
	 * Returns the prebuilt completed views by position. Items are known only by position: getItem
	 * gives null and every id is 0.
	 */
	class MyBaseAdapterComp extends BaseAdapter {

		@Override public int getCount() {
			return myView_comp.size();
		}

		@Override public Object getItem(int position) {
			return null;
		}

		@Override public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View listView, ViewGroup parent) {

			return myView_comp.get(position);
		}
	}

	/**
	 * Same position-only adapter over the cancelled views.
	 */
	class MyBaseAdapter_Cancl extends BaseAdapter {

		@Override public int getCount() {
			return myView_cncl.size();
		}

		@Override public Object getItem(int position) {
			return null;
		}

		@Override public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View listView, ViewGroup parent) {

			return myView_cncl.get(position);
		}
	}

	/**
	 * Same position-only adapter over the missed views.
	 */
	class MyBaseAdapter_Misd extends BaseAdapter {

		@Override public int getCount() {
			return myView_misd.size();
		}

		@Override public Object getItem(int position) {
			return null;
		}

		@Override public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View listView, ViewGroup parent) {

			return myView_misd.get(position);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, which finishes the activity.
		HelperBean.setInTripInfoActivity(false);
	}

	/**
	 * Dismisses any dialog already showing and shows a new one that cannot be cancelled, so
	 * repeated broadcasts leave a single dialog. Its OK button leaves for AvailabilityCheck2.
	 */
	class MyBrodCastClass extends BroadcastReceiver {
		@Override public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST)) {
				if (alert != null) {
					alert.dismiss();
					alert = null;
				}
				if (alert == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(TripInfo.this);
					builder.setTitle(R.string.taxi_title);
					builder.setMessage("You have a customer request").setCancelable(false)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									HelperBean.setInTripInfoActivity(false);
									dialog.cancel();
									finish();
									
									Intent i=new Intent(TripInfo.this,AvailabilityCheck2.class);
								     startActivity(i);

								}
							});
					alert = builder.create();

					alert.show();
				}
			}
		}
	}
}// class
