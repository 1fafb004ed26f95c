package com.valrarix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.CountDownTimer;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.connection.ServerConnection;
import com.driver.bean.CustomerRequestBean;
import com.driver.bean.HelperBean;
import com.driver.bean.OtherDriver;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norbevik.ParseInfo;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class AvailabilityCheck2 extends FragmentActivity {

	public static MyPreferences myPreferences;

	public static LinearLayout layout_phone_call;
	public static LinearLayout layout_with_extr_info;
	static CountDownTimer countdownTimer;

	private Timer timerOrderCheck = null;

	private MyPreferencesForCheck myPreferencesForCheck;

	private String distance = "0";
	private String time = "0";
	private Timer timer2 = null;

	private TextView address_et;
	private TextView custm_name;
	private TextView custm_ph_no;
	private CustomerRequestBean customerRequestBean;
	private TextView customer_comment;
	private TextView distance_Left;
	private TextView drop_add;
	private ImageView drop_img;
	private RelativeLayout layout_with_cut_info;
	private RelativeLayout layout_with_option;
	private LocationListener locListener;
	private LocationManager locManager;
	private Button logout;
	private ImageView pick_up_img;
	private TextView remaning_time;
	boolean inAcceptedRequest = false;
	private String requestResponse = "";
	private CountDownTimer timer_contacting = null;
	final Intent serviceIntent = new Intent();
	final Intent serviceIntentAutoGps = new Intent();

	/**
	 * The logout call runs off the UI thread. Failures reach myhandler as "logout_error" when the
	 * server answers with anything but "1", or "check_ntwk" when there is no response or it cannot
	 * be parsed.
	 */
	private void logout() {
		Thread logout_thread = new Thread() {
			public void run() {

				Message msg = Message.obtain();
				String resp = new ServerConnection()
						.doPost_LogOut(
								"http://api.example/admin1/webservices/driver-logout.php",
								myPreferences.getDRIVERID(),
								myPreferences.getDRIVERSESSION());
				if (resp != null) {

					String logout_success = new ParseInfo()
							.getLogoutInfo(resp);
					if (logout_success != null) {
						if (logout_success.equals("1")) {

							// The contacting timer is stopped before stored state is cleared, so
							// its ticks do not act on a logged-out session.
							try {
								if (AvailabilityCheck2.this.timer_contacting != null) {
									AvailabilityCheck2.this.timer_contacting
											.cancel();
									AvailabilityCheck2.this.timer_contacting = null;
								}
							} catch (Exception e) {
							}
							myPreferencesForCheck.setCheckForRequest(false);
							myPreferences.setCHECKTHREADFORLOGOUT(false);
							myPreferences.setTwitterLogout(true);
							SharedPreferences sp = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor edit = sp.edit();
							edit.putBoolean("login", false);
							edit.commit();
							// The "login" flag is written with commit before the preferences are
							// cleared, so the next start sees the driver as logged out.
							myPreferences.clearPreferences();
							Constant.JSON_RESPONSE_OF_LOGIN_SUCCESS = "0";
							// Stopping services and location updates may throw when they were
							// never started; that is ignored so logout still finishes.
							try {
								stopService(serviceIntent);
								stopService(serviceIntentAutoGps);
								locManager.removeUpdates(locListener);
							} catch (Exception e) {
							}
							finish();
							myPreferences.setACTIVITYSTATE(false);
							File f = new File(Constant.CHILD_FOLDER);
							deleteDirectory(f);
							Intent i = new Intent(getApplicationContext(),
									DriverApp_TempActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						} else {
							msg.obj = "logout_error";
							myhandler.sendMessage(msg);
						}
					} else {
						msg.obj = "check_ntwk";
						myhandler.sendMessage(msg);
					}
				} else {
					msg.obj = "check_ntwk";
					myhandler.sendMessage(msg);
				}

			}
		};
		logout_thread.start();
	}

	/**
	 * Only whether a response came back is reported, as "order" or "error". The response body is
	 * not read.
	 */
	public void getTotalMissOrder(final String url, final String driverid,
			final String get) {
		try {
			Thread thread = new Thread() {

				public void run() {
					super.run();
					String responce = new ServerConnection()
							.doPost_missed_order(url, driverid, get,
									myPreferences.getDRIVERSESSION());
					Message me = new Message();
					if (responce != null) {
						me.obj = "order";
					} else {
						me.obj = "error";
					}
					myhandlerAcceptReplyCheck.sendMessage(me);

				}
			};
			thread.start();
		} catch (Exception e1) {
			Log.e("", e1.toString());
		}

	}

	boolean onStart = true;

	/**
	 * Resets every per-request flag and timer, then restarts this activity so it waits for a new
	 * request.
	 */
	public void goToFirstScreen() {
		requestResponse = "";
		onStart = true;
		customerRequestBean = null; // no info now available, reset it
		if (timerOrderCheck != null) {
			timerOrderCheck.cancel();
			timerOrderCheck.purge();
			timerOrderCheck = null;
		}

		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}

		// Cancelling timer2 stops the distance polling, which reads customerRequestBean, now null.
		if (timer2 != null) {
			timer2.cancel();
			timer2 = null;
		}

		myPreferencesForCheck.setREQUESTPUSHCOMES(false);
		myPreferencesForCheck.setAcceptCustomerRequest(false);
		inAcceptedRequest = false;
		myPreferences.setOrderStatus("0");
		myPreferences.setOrderInfo(null);
		myPreferences.setACTIVITYSTATE(true);
		Log.v("Activity State",
				"On First Screen "
						+ String.valueOf(myPreferences.getACTIVITYSTATE()));
		// Request checking is turned back on only after the order state is cleared.
		myPreferencesForCheck.setCheckForRequest(true);
		HelperBean.setSaveRestartValueWhenMainActiRecall(true);

		changeFrequencyOfLocationUpdates(Constant.Casual);

		finish();
		Intent i = new Intent(AvailabilityCheck2.this, AvailabilityCheck2.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);

	}

	/**
	 * Polls the distance and time to the customer straight away and then every 35 s, until
	 * goToFirstScreen cancels timer2. Each call makes a new Timer.
	 */
	public void changeDistanceTimeContinue() {
		try {
			timer2 = new Timer();
			timer2.schedule(new TimerTask() {
				Message msg;

				@Override
				public void run() {
					try {
						ArrayList<String> mListOfGoogleDistTime = new ServerConnection()
								.getDistanceBetweenSourceandDestination(
										Constant.LATITUDE_VALUE_IE6,
										Constant.LONGITUDE_VALUE_IE6,
										Double.parseDouble(customerRequestBean
												.getLat()),
										Double.parseDouble(customerRequestBean
												.getLng()));
						// For a first element of "3.2 km" the distance becomes "3.2 KMs". An
						// unknown unit keeps only the number.
						if (mListOfGoogleDistTime != null) {

							// first element holds the value and its unit, separated by a space
							String[] dis = mListOfGoogleDistTime
									.get(0)
									.split(" ");

							if (dis[1].equalsIgnoreCase("mi")) {
								distance = dis[0] + " miles";
							} else if (dis[1].equalsIgnoreCase("km")) {
								distance = dis[0] + " KMs";
							} else if (dis[1].equalsIgnoreCase("ft")) {
								distance = dis[0] + " feet";
							} else if (dis[1].equalsIgnoreCase("m")) {
								distance = dis[0] + " metres";
							} else {
								distance = dis[0];
							}
							customerRequestBean.setDistance(distance);
							time = mListOfGoogleDistTime.get(1);
							customerRequestBean.setDuration(time);
						}
						// This is sent even when the lookup returned null, so the view is redrawn
						// with the last known distance and time.
						msg = new Message();
						msg.obj = "change_time_of_reach";
						myhandlerAcceptReplyCheck.sendMessage(msg);
					} catch (Exception e) {
						Log.e("New Exc", e.toString());
					}
				}
			}, 0, 35000);

		} catch (Exception e) {
			Log.e("Timer123", "ChangeDistTime...." + e.toString());
		}

	}

	public void getView_of_cust_req_acc() {

		LinearLayout line1 = (LinearLayout) findViewById(R.id.linearLayout_line1);
		line1.setVisibility(View.VISIBLE);
		LinearLayout line2 = (LinearLayout) findViewById(R.id.linearLayout_line2);
		line2.setVisibility(View.VISIBLE);

		TextView baby_seat = (TextView) findViewById(R.id.txtBabySeatMain);
		TextView reqSource = (TextView) findViewById(R.id.txtReqSource);

		TextView estimated_top = (TextView) findViewById(R.id.estim_top);
		estimated_top.setVisibility(View.VISIBLE);

		// Any source other than "2" shows the estimated cost labelled as a flat rate. For source
		// "2", a non-"0" flat rate wins; otherwise the estimate is shown, or N/A when it is blank.
		if (!customerRequestBean.getRequestSource().equals("2"))
			estimated_top.setText("Flat Rate: $ "
					+ customerRequestBean.getEstimatedCost());
		else {
			if (!customerRequestBean.getFlatRate().equals("0"))
				estimated_top.setText("Flat Rate: $ "
						+ customerRequestBean.getFlatRate());
			else {
				if (customerRequestBean.getEstimatedCost().trim().length() == 0)
					estimated_top.setText("Estimate: N/A");
				else
					estimated_top.setText("Estimate: "
							+ customerRequestBean.getEstimatedCost());
			}

		}

		if (customerRequestBean.getBabySeats().equals("0"))
			baby_seat.setText("Baby Seat : No");
		else
			baby_seat.setText("Baby Seat : "
					+ customerRequestBean.getBabySeats());

		// Only source "1" counts as a customer; every other value is shown as dispatcher.
		if (customerRequestBean.getRequestSource().equals("1")) {
			// customer
			reqSource.setText("Request Source: Customer");
		} else {
			// dispatcher
			reqSource.setText("Request Source: Dispatcher");
		}

		layout_phone_call.setVisibility(View.GONE);
		LinearLayout layout_with_comment = (LinearLayout) findViewById(R.id.linearLayout1_com);
		layout_with_comment.setVisibility(View.VISIBLE);
		layout_with_option.setVisibility(View.VISIBLE);
		layout_with_cut_info.setVisibility(View.VISIBLE);
		// The customer's phone number is shown only for customer requests.
		if (customerRequestBean.getRequestSource().equals("1"))
			custm_ph_no.setText(customerRequestBean.getPhNo());
		else
			custm_ph_no.setText("Call Out");
		// A blank comment hides both the comment block and its separator line.
		if (customerRequestBean.getComment().trim().length() == 0) {
			layout_with_comment.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		} else {
			layout_with_comment.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			customer_comment.setText(customerRequestBean.getComment());
		}
		LinearLayout lay_with_drop = (LinearLayout) findViewById(R.id.linearLayout_drop);

		// A blank drop-off address is shown as "Unknown". The drop-off row stays visible in both
		// cases.
		if (customerRequestBean.getDropUpLocation().trim().length() == 0) {
			lay_with_drop.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			drop_add.setText("Unknown");
		} else {
			lay_with_drop.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			drop_add.setText(customerRequestBean.getDropUpLocation());
		}
		layout_with_extr_info.setVisibility(View.VISIBLE);

	}

	public void getView_of_cust_add_show() {

		drop_img.setVisibility(View.VISIBLE);
		distance_Left.setVisibility(View.VISIBLE);
		pick_up_img.setVisibility(View.VISIBLE);
		if (customerRequestBean.getDropUpLocation().trim().equals("")) {
			drop_img.setBackgroundResource(R.drawable.destination_icon);
			drop_add.setText("Unknown");
		} else {
			drop_img.setBackgroundResource(R.drawable.destination_icon);
			drop_add.setText(customerRequestBean.getDropUpLocation());
		}
		// time left---------------------
		if (customerRequestBean.getDuration().equals("null"))
			remaning_time.setText("Time Left=N/A");
		else
			remaning_time.setText("Time Left="
					+ customerRequestBean.getDuration());
		// ------------------------------------
		custm_name.setText(customerRequestBean.getFirstName() + " "
				+ customerRequestBean.getLastName());
		address_et.setText(customerRequestBean.getPickUpLocation());

		distance_Left.setText("Distance Left="
				+ customerRequestBean.getDistance());

	}

	/**
	 * Returns seconds elapsed since the request time, capped at 50: a request 20 s old gives 20,
	 * one 2 min old gives 50. It returns 0 if either time fails to parse.
	 */
	public long getTimeDifference() {
		long time_difference = 50;

		DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date_current = null;
		Date date1 = null;
		// The request time is split on runs of spaces, and only the first two tokens (date and
		// time) are used.
		String[] time = customerRequestBean.getRequestTime().split(" +");
		try {
			// The current time is formatted in GMT, then parsed back in the default zone. This
			// gives GMT wall-clock time, read the same way as the server's request time, so the
			// two can be subtracted.
			date_current = formatter.parse(f.format(new Date()));
			date1 = formatter.parse(time[0] + " " + time[1]); // data
																// comming
																// from
																// server
			long diff = date_current.getTime() - date1.getTime();

			// A negative difference also passes this test and is returned as is.
			if (diff / 1000 <= 50) {
				time_difference = diff / 1000;
			}

		} catch (ParseException e) {
			Log.v("Parse Exception ", e.getMessage());
			time_difference = 0;

		}

		return time_difference;
	}

	/**
	 * Re-arms the on-board, cancel and no-show checks and clears the pending on-board push.
	 */
	public void resetChecks(MyPreferencesForCheck myPreferencesForCheck) {

		myPreferencesForCheck.setCheckForOnBoard(true);
		myPreferencesForCheck.setCANCELTRIPPUSHCOMES(false);
		myPreferencesForCheck.setCheckBroadCastNoShow(true);
		myPreferencesForCheck.setCheckCancelTripPushComes(true);
		myPreferencesForCheck.setONBOARDC2DM(false);
		myPreferencesForCheck.setCheckForRequest_for_not_parse_bcs_erlyparse(true);
	   
	}

	/**
	 * Re-enables request checking after a cancel and leaves the accepted-request state.
	 */
	public void resetChecks_onCANCEL(MyPreferencesForCheck myPreferencesForCheck) {
		myPreferencesForCheck.setCheckReset(true);
		myPreferencesForCheck.setREQUESTPUSHCOMES(false);
		myPreferencesForCheck.setCheckForRequest(true);
		myPreferencesForCheck.setONBOARDC2DM(false);
		myPreferencesForCheck.setCheckForRequest_for_not_parse_bcs_erlyparse(true);
		inAcceptedRequest = false;
	}

	private static ArrayList<OtherDriver> mOtherDriversList;

	public void setDestiLatLong(String lat, String log) {
		Double.parseDouble(log);

	}

	public void setCostomerLatLong(String lat, String log) {
	}

	/**
	 * The driver shown is picked by Constant.BALLOON_TAP, not by tapIndex. mOtherDriversList must
	 * already hold that index.
	 */
	public void callActivityForTap(int tapIndex) {
		int i = Constant.BALLOON_TAP;
		myPreferences.setACTIVITYSTATE(false);
		Intent i1 = new Intent(AvailabilityCheck2.this, DriverInfo.class);
		i1.putExtra("name", mOtherDriversList.get(i).getFirstName() + " "
				+ mOtherDriversList.get(i).getLastName());
		i1.putExtra("driver_photo", mOtherDriversList.get(i).getDriverPhoto());
		i1.putExtra("taxi_photo", mOtherDriversList.get(i)
				.getTaxiPhotoSmall());
		i1.putExtra("taxi_type", mOtherDriversList.get(i).getTaxiType());
		i1.putExtra("company_type", mOtherDriversList.get(i).getCompanyName());
		i1.putExtra("rating", mOtherDriversList.get(i).getDriverRating());
		i1.putExtra("ph_no", mOtherDriversList.get(i).getPhNo());
		i1.putExtra("index", i);
		i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i1);

	}

	/**
	 * These static setters only store the list shared with callActivityForTap. A null list throws
	 * at size().
	 */
	public static void mCheckCancelByDriver(
			ArrayList<OtherDriver> mOtherDriversList3,
			MyPreferencesForCheck myPreferencesForCheck,
			MyPreferences myPreferences, Context c) {
		mOtherDriversList = mOtherDriversList3;
		System.out.println("AvailabilityCheck2 2069" + mOtherDriversList.size());
	}

	private static GoogleMap mMap;
	public static HashMap<String,Marker> markersTracker = new HashMap<String,Marker>();

	/**
	 * mMap must be set before this is called. Each driver id gets a fresh marker under its key,
	 * replacing the earlier entry.
	 */
	public static void cChangeOtherDriverList(
			ArrayList<OtherDriver> mOtherDriversList2) {

		mOtherDriversList = mOtherDriversList2;
		System.out.println("AvailabilityCheck2 2074" + mOtherDriversList.size());
	
		System.out.println("ArrayList of mOtherDriversList2: " + mOtherDriversList2.size());
		System.out.println("ArrayList of mOtherDriversList: " + mOtherDriversList.size());
		for (int i=0; i < mOtherDriversList.size(); i++) {
			markersTracker.put(mOtherDriversList.get(i).getDriverId(),mMap.addMarker(new MarkerOptions()
			.position(new LatLng(Double.parseDouble(mOtherDriversList.get(i).getLatitu()), Double.parseDouble(mOtherDriversList.get(i).getLonge())))
			.icon(BitmapDescriptorFactory
			.fromResource(R.drawable.pin1))));
		}
		
		// remove map markers of drivers that are no longer in the list
		Set<String> keys = markersTracker.keySet();
		for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				
			String key = (String) i.next();
			System.out.println(key);
			boolean drvFlag = false;
			for (int j =0; j < mOtherDriversList.size(); j++) {
				if ( key.equalsIgnoreCase(mOtherDriversList.get(j).getDriverId())) { 
					drvFlag = true;
				}
			}
			
			// Driver ids are matched ignoring case. Only the map marker is removed here; the key
			// stays in markersTracker.
			if (drvFlag == false) {
				markersTracker.get(key).remove();
			}

		}
		System.out.println("Hashmap size: " + markersTracker.size());
		

	}

	public static void cCheckIfRequestComes(
			ArrayList<OtherDriver> mOtherDriversList2) {
		mOtherDriversList = mOtherDriversList2;
		System.out.println("AvailabilityCheck2 2079" + mOtherDriversList.size());
	}
  @Override
public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.options_menu, menu);
    return true;
}
}
