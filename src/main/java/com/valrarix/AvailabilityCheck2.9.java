package com.valrarix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.connection.ServerConnection;
import com.driver.bean.ChatBean;
import com.driver.bean.CustomerRequestBean;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welnoVan.AudioPlayerSvc;
import com.norbevik.ParseInfo;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Screen where a driver waits for customer requests. It shows the accept and reject panel and
 * reacts to message, logout and no-show broadcasts.
 */
public class AvailabilityCheck2 extends FragmentActivity {

	public static MyPreferences myPreferences;

	// boolean indicates if Accept screen is showing or not
	boolean inAcceptedRequest = false;

	/**
	 * Static, so the value is shared by every instance of this screen.
	 */
	private static boolean notMenuWorking = false;

	private Dialog dialog = null;

	private MyPreferencesForCheck myPreferencesForCheck;

	private AlertDialog alert_timeOver = null;

	// variables to contain distance and time to the customer
	private String distance = "0";
	/**
	 * Both start at "0". They are sent to the server on each location update until the distance
	 * task replaces them.
	 */
	private String time = "0";

	private Timer timer2 = null;
	private CountDownTimer mCountDownTimer_unload = null;

	// variables to hold information from server
	private CustomerRequestBean customerRequestBean;

	private String requestResponse = "";

	private LocationListener locListener;

	private LocationManager locManager;

	/*
	 * TextViews to store total pickups done, total noshows, pickup time,
	 * request source, distance and time
	 */
	private TextView total_pickups, remaining_pick_time, total_noshows;

	private TextView requestSource;
	private TextView estimated_cost;

	private TextView total_distance, total_time;

	// Layout to show Accept and Reject from correct location on screen
	private RelativeLayout layout_bottom_with_acc_rej;

	private RelativeLayout layout_trip_profile;

	private RelativeLayout layout_top_wit_hire_book;

	// Layout to show Time left from correct location on screen
	private RelativeLayout layout_pickup_info;

	// Google map
	private static GoogleMap mMap;

	Drawable drawable;

	/*
	 * 
	 * The intent to start the service
	 */
	final Intent serviceIntentAudio = new Intent();
	final Intent serviceIntent = new Intent();
	final Intent serviceIntentAutoGps = new Intent();

	/*
	 *Class to query customer request from server. Successfully returned data is
	 * used to populate the screen
	 */
	public class UpdateCustReqAsync extends AsyncTask<Object, Object, Boolean> {
		String totalPick = "", totalNoShow = "", cost = "";
		boolean status = false;

		@Override
		protected void onPreExecute() {
			Log.d("In Update Task ", "In PreExecute");

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Object... req) {

			Log.d("In Update Task ", "In Background");
			try {
				// Cleared before the post, so a post that throws leaves it empty and the task
				// reports false.
				requestResponse = "";

				ServerConnection conn = new ServerConnection();

				String res = conn.doPost_Location_Update(
						"https://dispatch.example/admin1/webservices/update-driver-location.php",

				String.valueOf(Constant.LONGITUDE_VALUE_IE6), String
						.valueOf(Constant.LATITUDE_VALUE_IE6), myPreferences
						.getDRIVERID(), "",
						myPreferences.getDRIVERSESSION(), distance, // distance
																	// to
																	// customer
						time); // time to customer

				requestResponse = res;

				if (!"".equals(requestResponse)) {
					// The bean is only replaced when the status is "1". For any other status the
					// field keeps whatever an earlier run stored, and the null check below sees
					// that value.
					if (new ParseInfo().getRequestStatus(AvailabilityCheck2.this.requestResponse)
							.equals("1"))
						customerRequestBean = new ParseInfo()
								.getCustomer_request_by_isRequest(
										AvailabilityCheck2.this.requestResponse,
										AvailabilityCheck2.this);

					if (customerRequestBean != null) {
					}

					else {
						return false;
					}

					/*
					 * Restarts the audio player service
					 */
					serviceIntentAudio.setClassName(getPackageName(),
							AudioPlayerSvc.class.getName());
					// Stopping first makes the service start again with the "fore" extra rather
					// than keep running as before.
					if (isServiceRunning("com.welnoVan.AudioPlayerSvc"))
						stopService(serviceIntentAudio);
					serviceIntentAudio.putExtra("status", "fore");
					startService(serviceIntentAudio);

					myPreferences.setRequestSource(customerRequestBean
							.getRequestSource());

					String lat = customerRequestBean.getLat();
					String lg = customerRequestBean.getLng();
					setCostomerLatLong(lat, lg);

					totalPick = customerRequestBean.getTotalPickUp();
					totalNoShow = customerRequestBean.getNoShow();
					// A flat rate of "0" counts as no flat rate, so the estimate is used. For
					// example, flat "0" with estimate "12" gives cost "12".
					if (!customerRequestBean.getFlatRate().equals("0"))
						cost = customerRequestBean.getFlatRate();

					else {
						cost = customerRequestBean.getEstimatedCost();
					}

					return true;
				}
			}

			catch (Exception e) {
				Log.e("Location listener Availability", e.toString());
			}

			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			Log.d("In Update Task ", "In PostExecute");
			if (result) {
				// The accept screen is filled only once. Later successful polls change nothing
				// until inAcceptedRequest and the accept-request check are cleared. The flag is
				// set before the work, so it stays true even if a step below throws.
				if (!inAcceptedRequest
						&& !myPreferencesForCheck.getAcceptCustomerRequest()) {
					try {
						inAcceptedRequest = true;

						// Runs alongside the rest of this method. The distance and time labels are
						// filled only when that task finishes, after the code below has run.
						new getDistanceAndTime().execute();

						Log.d("In Update Task ",
								"In PostExecute...In if condition!!!");
						layout_bottom_with_acc_rej.setVisibility(View.VISIBLE);
						layout_top_wit_hire_book.setVisibility(View.GONE);
						layout_trip_profile.setVisibility(View.GONE);

						total_pickups.setText("Pickup:"
								+ totalPick.toString());
						total_noshows.setText("NoShow:"
								+ totalNoShow.toString());
						if (customerRequestBean.getRequestSource().equals("1")) {
							if (customerRequestBean.getOrderRate().equals("2")) {
								requestSource.setText("Request Source: Customer ");
							} else
								requestSource.setText("Request Source: Customer");

						} else {

							requestSource.setText("Request Source: Dispatcher");
						}
						remaining_pick_time.setText("Time Left" + ":");

						// Only request source "2" picks the label from the flat rate. Every other
						// source shows the cost under "Flat Rate", even when it came from the
						// estimate.
						if (!customerRequestBean.getRequestSource()
								.equals("2")) {
							estimated_cost.setText("Flat Rate: "
									+ cost.toString());

						} else {
							if (customerRequestBean.getFlatRate().equals("0")) {
								estimated_cost.setText("Estimate: "
										+ cost.toString());
							} else {
								estimated_cost.setText("Flat Rate: "
										+ cost.toString());
							}
						}

						layout_pickup_info.setVisibility(View.VISIBLE);

						timeLeft();
						requestResponse = "";

						/*
						 * Sets customer marker on google map
						 */
						mMap.clear();
						// A lat or lng that is not numeric throws here. The catch below then skips
						// the camera and marker steps, but the layouts above are already switched.
						LatLng latLng = new LatLng(Double.valueOf(customerRequestBean.getLat()),
								Double.valueOf(customerRequestBean
										.getLng()));
						Log.w("Request", "Customer Lat Lng  " + latLng);

						mMap.moveCamera(CameraUpdateFactory
								.newLatLng(latLng));
						// Sets customer marker image

						BitmapDescriptor icon = BitmapDescriptorFactory
								.fromResource(R.drawable.passenger_icon);
						// The zoom is animated after the instant move, so it centres on the
						// customer first.
						mMap.animateCamera(CameraUpdateFactory.zoomTo(16));
						mMap.addMarker(new MarkerOptions().position(latLng)
								.title("Customer").icon(icon));

					} catch (Exception e) {
						Log.e("Layouts ", e.toString());

					}
				}
			}

			super.onPostExecute(result);
		}
	}

	/*
	 * Gets distance and time from the driver to the customer
	 */
	class getDistanceAndTime extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... req) {
			try {

				ArrayList<String> mListOfGoogleDistTime = new ServerConnection()
						.getDistanceBetweenSourceandDestination(
								Constant.LATITUDE_VALUE_IE6,
								Constant.LONGITUDE_VALUE_IE6, 
								Double.parseDouble(customerRequestBean.getLat()),
								Double.parseDouble(customerRequestBean.getLng()));

				if (mListOfGoogleDistTime != null) {
					// Expects "<number> <unit>" at index 0, for example "3.4 mi", which becomes
					// "3.4 miles". Index 1 holds the time. Text without a space makes dis[1]
					// throw, and distance and time keep their earlier values.
					String[] dis = mListOfGoogleDistTime.get(0).split(" ");

					/*
					 * Converts the unit abbreviation to readable text
					 */
					if (dis[1].equalsIgnoreCase("mi")) {
						distance = dis[0] + " miles";
					} else if (dis[1].equalsIgnoreCase("km")) {
						distance = dis[0] + " KMs";
					} else if (dis[1].equalsIgnoreCase("ft")) {
						distance = dis[0] + " feet";
					} else if (dis[1].equalsIgnoreCase("m")) {
						distance = dis[0] + " metres";
					} else {
						// An unknown unit is dropped and only the number is kept.
						distance = dis[0] + "";
					}
					time = mListOfGoogleDistTime.get(1);

				}

			} catch (Exception e) {
				Log.e("GetDistanceTime", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			// Runs on the UI thread. If the lookup failed, the fields still show the initial "0"
			// or the last known value.
			total_distance.setText("Distance:" + distance.toString());
			total_time.setText("Time:" + time.toString());

		}
	}

	
	/**
	 * Handles every broadcast for this screen by comparing the action string. An intent without an
	 * action throws at the first comparison.
	 */
	class MyBrodCastClass1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Constant.BROADCAST_FOR_MESSAGE)) {
				// The sender id and type are copied into the chat intent only if the driver
				// presses OK.
				final String sid = intent.getExtras().getString("sender_id");
				final String stype = intent.getExtras().getString(
						"sender_type");
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(
						AvailabilityCheck2.this);
				mBuilder.setTitle(R.string.taxi_title);
				mBuilder.setMessage("You have a message...")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										dialog.dismiss();
										resetChecks(myPreferencesForCheck);
										resetChecks_onCANCEL(myPreferencesForCheck);
										myPreferences.setACTIVITYSTATE(false);
										Intent i = new Intent(
												AvailabilityCheck2.this,
												MyChat.class);
										// trip_id is always put in the intent, as "" when there is
										// no request or it has no trip id.
										if (customerRequestBean != null) {
											if (!customerRequestBean
													.getTripId().equals("")) {

												i.putExtra("trip_id",
														customerRequestBean
																.getTripId());
											} else {
												i.putExtra("trip_id", "");
											}
										} else {
											i.putExtra("trip_id", "");
										}
										ChatBean.setIn_chat_activity(true);
										i.putExtra("receiver_id", sid);
										i.putExtra("receiver_type", stype);
										Log.v("Chat Info : ",
												"receiver_id: " + sid
														+ "  receiver_type: "
														+ stype);
										// CLEAR_TOP brings back an existing chat screen and closes
										// whatever sits above it, instead of stacking a second
										// one.
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(i);
									}
								})
						.setNegativeButton("CANCEL",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});

				AlertDialog alert = mBuilder.create();

				alert.show();
				Log.v("BROADCAST_FOR_CUSTOMER_MESSAGE ", "response");

			} else if (intent.getAction().equals(Constant.BROADCAST_FOR_DRIVER_LOGOUT)) {
				Log.e("Logout", "IN BROADCAST ....");
				Constant.NOTIFY_FOR_DRIVER_LOgOUT = false;
				Constant.mNotificationManager.cancelAll();
				myPreferences.setLoggedOut(true);

				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(AvailabilityCheck2.this);
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("login", false);
				// commit writes synchronously, so the logged-out flag is stored before this screen
				// finishes.
				edit.commit();
				// The services are stopped before the location listener is removed. If any step
				// throws, the rest of the block is skipped without notice, and the logout still
				// goes ahead.
				try {
					stopService(serviceIntent);
					stopService(serviceIntentAutoGps);

					stopService(serviceIntentAudio);
					locManager.removeUpdates(locListener);
				} catch (Exception ext) {

				}
				resetChecks(myPreferencesForCheck);
				resetChecks_onCANCEL(myPreferencesForCheck);
				myPreferences.setACTIVITYSTATE(false);
				Intent i = new Intent(AvailabilityCheck2.this,
						DriverApp_TempActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The screen is finished together with starting the first screen, so back does not
				// return to it after logout.
				AvailabilityCheck2.this.finish();
				startActivity(i);
			} else if (intent
					.getAction()
					.equals(Constant.BROADCAST_FOR_LOCATION_CHANGE_SERVICE)) {

				if (!myPreferencesForCheck.getREQUESTPUSHCOMES()) {
				}
			} else if (intent.getAction().equals("fromC2DM_byCode")) {

				try {
					if (alert_timeOver != null) {
						alert_timeOver.dismiss();
						alert_timeOver = null;
					}
				} catch (Exception ex) {

				}

			}

			else if (intent.getAction().equals("no_show")) {
				try {
					Constant.mNotificationManager.cancelAll();
					layout_top_wit_hire_book.setVisibility(View.GONE);
					// "1" means the customer is coming out and "0" means the customer cancelled.
					// Any other value shows no dialog, and the top layout stays hidden.
					if (Constant.CUSTOMER_NOSHOW_RESPONSE.equals("1")) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								AvailabilityCheck2.this);
						builder.setTitle(R.string.taxi_title);
						builder.setMessage(R.string.customer_coming_out)
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												dialog.dismiss();
												try {
													if (CancelTrip.timer_not_show != null) {
														CancelTrip.timer_not_show
																.cancel();
														CancelTrip.timer_not_show = null;
													}
												} catch (Exception ex) {

												}
											}
										});

						AlertDialog alert = builder.create();

						alert.show();

					} else if (Constant.CUSTOMER_NOSHOW_RESPONSE.equals("0")) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								AvailabilityCheck2.this);
						builder.setTitle(R.string.taxi_title);
						builder.setMessage(R.string.customer_cancel_trip)
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// Each timer is set to null after cancel, so later
												// null checks treat it as stopped. The static timer
												// on CancelTrip is shared with that class.
												try {
													notMenuWorking = false;
													if (mCountDownTimer_unload != null) {
														mCountDownTimer_unload
																.cancel();
														mCountDownTimer_unload = null;
													}
													if (timer2 != null) {
														timer2.cancel();
														timer2 = null;
													}
													if (CancelTrip.timer_not_show != null) {
														CancelTrip.timer_not_show
																.cancel();
														CancelTrip.timer_not_show = null;
													}
												} catch (Exception ez) {

												}
												resetChecks(myPreferencesForCheck);
												resetChecks_onCANCEL(myPreferencesForCheck);
												dialog.dismiss();

												myPreferences
														.setOrderStatus("0");

												// The order status is reset to "0" before leaving,
												// so the first screen sees no active order.
												goToFirstScreen();

											}
										});

						AlertDialog alert = builder.create();
						alert.show();

					}
				} catch (Exception e) {
					Log.v("Exception for BroastCast1:", e.getMessage());
				}

			} else if (intent.getAction().equals(
					Constant.BROADCAST_FOR_DISPATCHER_MESSAGE)) {
				try {

					AlertDialog.Builder mBuilder = new AlertDialog.Builder(
							AvailabilityCheck2.this);
					mBuilder.setTitle(R.string.taxi_title);
					mBuilder.setMessage(Constant.DISPATCHER_MESSGAE)
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											dialog.dismiss();

										}
									});
					AlertDialog alert = mBuilder.create();

					alert.show();
					Log.v("BROADCAST_FOR_DISPATCHER_MESSAGE ",
							Constant.DISPATCHER_MESSGAE);

				} catch (Exception ex) {
					Log.e("Exc BROADCAST_FOR_DISPATCHER_MESSAGE",
							ex.toString());
				}

			}

		}

	}
}
