/*
 * Main map screen for a driver. It shows the driver's position and nearby drivers, then carries
 * one ride request from push to finish: fetch the customer, count down the time left to accept,
 * accept or reject, follow the route to pickup, wait near the customer, pick up, and unload.
 * Background threads and Timers do the network calls and then post string-keyed Messages to two
 * Handlers. The Handlers change the views on the main thread. Progress is kept in
 * MyPreferencesForCheck flags and Constant statics, which other components also read and write.
 * Most terminal outcomes reset those flags, finish this instance and start a fresh one, so the
 * screen rebuilds from clean state.
 */
package com.valrarix;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.connection.ServerConnection;
import com.driver.bean.BeanClass;
import com.driver.bean.CustomerRequestBean;
import com.driver.bean.HelperBean;
import com.driver.bean.LogoutMessage;
import com.driver.bean.OtherDriver;
import com.gallaVio.GoogleParser;
import com.gallaVio.Parserr;
import com.gallaVio.Route;
import com.gallaVio.RouteOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.sellelor.MyItemizedOverLayClass;
import com.welnoVan.AutoGpsStart;
import com.welnoVan.MyGPSService;
import com.norbevik.ParseInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Activity which is main screen of the app. 
 * It shows google maps with current position of driver and his nearest drivers as per
 * configuration
 *
 */

public class AvailabilityCheck extends MapActivity {

	/**
	 * Loop flag for waitForThread. The background poll spins while this is true and clears it once
	 * Constant.LATITUDE_VALUE or Constant.LONGITUDE_VALUE is nonzero.
	 */
	private boolean stop_until_lat_long_null;

	/**
	 * Static drawables loaded in onCreate, so other classes can reach them without a reference to
	 * this activity.
	 */
	public static Drawable marker;
	private SharedPreferences.Editor editor;
	private SharedPreferences mSharedPreference;
	private ImageView pick_up_img, drop_img;

	private RelativeLayout layout_with_miss,
	layout_with_map, 
	layout_with_cut_info, 
	layout_with_option,
	layout_bottom_with_acc_rej, layout_top_wit_hire_book;

	private LinearLayout line1, line2;
	public static LinearLayout layout_with_extr_info;

	/**
	 * The one progress-dialog slot. Every request-starting click cancels whatever is here before
	 * it shows a new dialog, and the Handler branches dismiss it and null it, so at most one
	 * dialog is tracked at a time.
	 */
	private Dialog dialog = null;
	private TextView custm_ph_no, custm_name, distance_Left, remaning_time, miss_order,
	address_et, customer_comment, drop_add, loading, contacting;
	private Button booked;
	
	private Button trip, show_cust_ex_info,
	current_location, profile, hire_me;
	private Button cancel_Trip;
	/**
	 * The reply code sent to the pickup-response service: "1" when the trip button accepts the
	 * request, "2" when the profile button rejects it.
	 */
	private String response = "0";

	private LocationManager locManager;
	private LocationListener locListener;
	private static MapView map;
	private RouteOverlay routeOverlay;
	private List<Overlay> map_overlay;
	
	/**
	 * Gates the fresh customer-info fetch in FetchTask.doInBackground. The "notparse" Handler
	 * branch sets it false when the request is still young (42 seconds or less).
	 */
	private boolean do_not_parse = true;
	/**
	 * Set true only by the 10-minute unload CountDownTimers. The unload menu item does nothing
	 * until then, and confirming the unload sets it back to false.
	 */
	private boolean unload_activate = false;

	/**
	 * Toggle state for show_extra_info. 0 means the next call hides the extra-info panel; 1 means
	 * the next call shows it.
	 */
	int switch_ext_info;

	GeoPoint srcGeoPoint, destGeoPoint;
	GeoPoint geo_custmr;

	private MyPreferencesForCheck myPreferencesForCheck;
	private MyPreferences myPreferences;
	private MyBrodCastClass myBroadCast = new MyBrodCastClass();
	private MyBrodCastClass1 myBroadCast1 = new MyBrodCastClass1();

	public static MapController map_controler;

	/**
	 * Seconds the driver has left to accept the pending request. FetchTask sets it, and each
	 * "time" message shows it and then decrements it.
	 */
	private int time_remaining;
	/**
	 * The request being handled. Worker threads and FetchTask.doInBackground assign it, while
	 * Handlers and click listeners read it on the main thread. Many paths dereference it without a
	 * null check, so they rely on a request already having been fetched.
	 */
	private CustomerRequestBean customerRequestBean;

	/**
	 * timer1 drives the once-per-second accept countdown (getView_of_cust_add). timer2 drives the
	 * 10-second distance/time refresh after acceptance (changeDistanceTimeContinue). Both are
	 * cancelled and nulled on every path that ends the request.
	 */
	private Timer timer1 = null, timer2 = null;
	/**
	 * Android CountDownTimers for the pickup phase. timer_contacting starts the contacting prompt
	 * 90 seconds after the driver comes within 200 feet. timer_contacting_no_show and
	 * mCountDownTimerUnloadNoShow wait 30 seconds before asking for the no-show status.
	 * mCountDownTimer_unload enables unloading after 10 minutes.
	 */
	private CountDownTimer timer_contacting = null, timer_contacting_no_show = null,
	mCountDownTimerUnloadNoShow = null,
	mCountDownTimer_unload = null;
	private AlertDialog alert_timeOver = null, alert_noShowOrContinue = null;
	/**
	 * Nearby drivers shown as pins. Static so that the static setters at the end of the class and
	 * the background fetches can replace it. callActivityForTap indexes into it.
	 */
	private static ArrayList<OtherDriver> mOtherDriversList;
	private List<OverlayItem> items = new ArrayList<OverlayItem>(), 
	items1 = new ArrayList<OverlayItem>();
	public static Drawable marker1;
	/**
	 * Explicit Intents for the two location services. They are built once in onCreate and reused
	 * by every stopService call on logout.
	 */
	final Intent serviceIntent = new Intent();
	final Intent serviceIntentAutoGps = new Intent();
	/**
	 * Most accurate last-known fix across all providers, chosen once in onCreate to seed the
	 * Constant coordinates before any live update arrives.
	 */
	private Location bestLocationResult = null;
	private ImageView reason1, reason2, reason3, reason_noshow;
	/**
	 * Returned by onPrepareOptionsMenu, so the options menu opens only when this is true. The
	 * cancel-trip button sets it just before openOptionsMenu once the customer is on board; ending
	 * a trip clears it.
	 */
	private static boolean notMenuWorking = false;

	/**
	 * Main-thread dispatcher for results from worker threads. Each Message carries a string key in
	 * obj, and each branch either updates views or resets state and restarts the activity.
	 */
	Handler myhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			// Availability toggle succeeded with status "0": show the booked button as active and
			// store that the driver is not for hire.
			if(msg.obj.equals("success_booked")){
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}

				booked.setBackgroundResource(R.drawable.booked_btn_active);
				hire_me.setBackgroundResource(R.drawable.hireme_normal_active);
				myPreferences.setISHIREME(false);

			}else if(msg.obj.equals("success_hire")){

				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				booked.setBackgroundResource(R.drawable.booked_btn_normal);
				hire_me.setBackgroundResource(R.drawable.hireme_btn_active);
				myPreferences.setISHIREME(true);

			}else if(msg.obj.equals("tryagain")){
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(AvailabilityCheck.this, R.string.try_again, Toast.LENGTH_SHORT).show();

			}else if(msg.obj.equals("draw_Path")){
				// A worker thread has loaded new route points into RouteOverlay. Invalidating
				// forces the map to redraw them on the main thread.
				map.invalidate();

			}else  if(msg.obj.toString().equals("error")){								
				Toast.makeText(AvailabilityCheck.this, R.string.check_network, Toast.LENGTH_SHORT).show();

			}else if(msg.obj.toString().equals("unload")){
				// The unload reply code travels in the Message bundle under "unloadReply". It is
				// never null here because the sender only posts when parsing returned a value.
				String unloadRply = msg.getData().getString("unloadReply");

				// "1" means the journey was closed on the server: clear request flags, stop the
				// distance refresh and restart the screen. An empty string shows a network toast,
				// and any other code is ignored.
				if(unloadRply.equals("1")){
					notMenuWorking = false;
					myPreferencesForCheck.setCheckForRequest(true);

					myPreferencesForCheck.setREQUESTPUSHCOMES(false);
					myPreferencesForCheck.setAcceptCustomerRequest(false);

					try{
						if(timer2 != null){
							timer2.cancel();
							timer2 = null;
						}
					}catch(Exception e){}

					resetChecks_onCANCEL(myPreferencesForCheck);
					// The restart pattern: finish, then set the restart marker before starting the
					// new instance. onStop of this instance runs after this, sees the marker and
					// skips marking the app inactive, so ACTIVITYSTATE stays true across the swap.
					AvailabilityCheck.this.finish();
					HelperBean.setSaveRestartValueWhenMainActiRecall(true);
					Intent i = new Intent(getApplicationContext(), AvailabilityCheck.class);
					startActivity(i);

				}else if(unloadRply.equals("")){
					Toast.makeText(getApplicationContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
				}

			}else if(msg.obj.toString().equals("server_resp_after_acc_req")){
				// The server accepted the driver's acceptance. From here on, the screen switches
				// to the en-route view.
				if(dialog != null){
					dialog.cancel();
					dialog = null;
				}

				// Lets the reDrawPath call below start a route fetch. reDrawPath skips the fetch
				// while this is false, which is the state during another fetch.
				Constant.reDraw = true;
				// Off the main thread: ask for road distance and time to the pickup, normalise the
				// distance to miles, post the driver's location with them, and reload the
				// nearby-driver list from the reply.
				Thread thread = new Thread(){
					public void run() {
						ArrayList<String> mListOfGoogleDisTime = new ArrayList<String>();
						mListOfGoogleDisTime = new ServerConnection().getDistanceBetweenSourceandDestination(
								Constant.LATITUDE_DEGREES, Constant.LONGITUDE_DEGREES,
								Double.parseDouble(customerRequestBean.getLat()),
								Double.parseDouble(customerRequestBean.getLng()));

						Message message = Message.obtain();
						if(mListOfGoogleDisTime != null){
							String distance = "" ;			
							// The distance text is split at a space into number and unit; for
							// example, "3.2 km" gives dist[0]="3.2" and dist[1]="km". Units other
							// than the four checked leave distance as an empty string. A text
							// without a space throws out of this thread.
							String [] dist = mListOfGoogleDisTime.get(0).split(" ");

							if(dist[1].equalsIgnoreCase("mi")){
								distance = dist[0];

							}else if(dist[1].equalsIgnoreCase("km")){
								distance = String.valueOf(((MyLocationListener)locListener).contertKmToMiles(dist[0]));

							}else if(dist[1].equalsIgnoreCase("ft")){
								distance = String.valueOf(((MyLocationListener)locListener).contertfeetToMiles(dist[0]));

							}else if(dist[1].equalsIgnoreCase("m")){
								distance = String.valueOf(((MyLocationListener)locListener).contertMeterToMiles(dist[0]));
							}

							String time = mListOfGoogleDisTime.get(1);
							String resp = new ServerConnection().doPost_Location_Update(
									"https://dispatch.example/admin1/webservices/update-driver-location.php",
									String.valueOf(Constant.LONGITUDE_DEGREES),
									String.valueOf(Constant.LATITUDE_DEGREES),
									myPreferences.getDRIVERID(),
									customerRequestBean.getRequestId(),
									myPreferences.getDRIVERSESSION(),
									distance, time);

							if(resp != null){
								mOtherDriversList = new ParseInfo().getNearByTaxi_Info(resp,
										AvailabilityCheck.this, "1", distance,time);

							}else{
								message.obj = "error";
								myhandler.sendMessage(message);
							}

						}else{
							message.obj = "error";
							myhandler.sendMessage(message);
						}
					}
				};
				thread.start();

				// Starts the 10-second timer2 loop that refreshes the "remain to reach" and
				// distance labels.
				changeDistanceTimeContinue();
				myPreferencesForCheck.setAcceptCustomerRequest(true);

				// Bounding box of driver and pickup in microdegrees, used to fit both on screen.
				// For example, latitudes 40.000000 and 40.010000 give 40000000 and 40010000, a
				// span of 10000 and a centre of 40005000.
				int maxLat = Math.max((int)(Constant.LATITUDE_DEGREES*1E6),
						(int)(Double.parseDouble(customerRequestBean.getLat())*1E6));
				int minLat = Math.min((int)(Constant.LATITUDE_DEGREES*1E6),
						(int)(Double.parseDouble(customerRequestBean.getLat())*1E6));
				int maxLon = Math.max((int)(Constant.LONGITUDE_DEGREES*1E6),
						(int)(Double.parseDouble(customerRequestBean.getLng())*1E6));
				int minLon = Math.min((int)(Constant.LONGITUDE_DEGREES*1E6),
						(int)(Double.parseDouble(customerRequestBean.getLng())*1E6));

				map.getController().zoomToSpan(Math.abs(maxLat - minLat), Math.abs(maxLon - minLon));
				map.getController().animateTo(new GeoPoint( (maxLat + minLat)/2, 
						(maxLon + minLon)/2 ));

				// Blue route from the driver to the pickup. The accepted flag set just above makes
				// reDrawPath show the pickup pin and the route.
				reDrawPath(AvailabilityCheck.this,
						customerRequestBean.getLat(),
						customerRequestBean.getLng(), Color.BLUE);

				getView_of_cust_req_acc();
				getView_of_cust_add_show();

				// Map fills the parent with 6-pixel side margins once the accept/reject bar below
				// it is hidden.
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				params.rightMargin=6;
				params.leftMargin=6;
				layout_with_map.setLayoutParams(params);
				layout_bottom_with_acc_rej.setVisibility(View.GONE);
				
			}else if(msg.obj.toString().equals("server_resp_reject_after_acc_req")){
				if(dialog != null){
					dialog.cancel();
					dialog = null;
				}

				// The server refused the acceptance. The only exit is OK, which clears the request
				// flags and restarts this screen at the top of the task.
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(AvailabilityCheck.this);
				mBuilder.setTitle(R.string.taxi_title);
				mBuilder.setMessage(R.string.error_in_accept)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();
						myPreferencesForCheck.setAcceptCustomerRequest(false);
						AvailabilityCheck.this.finish();
						HelperBean.setSaveRestartValueWhenMainActiRecall(true);
						resetChecks_onCANCEL(myPreferencesForCheck);
						Intent i = new Intent(AvailabilityCheck.this, AvailabilityCheck.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}						
				});  

				AlertDialog alert = mBuilder.create();
				alert.show();
				
			}else if(msg.obj.toString().equals("logout_error")){
				Toast.makeText(AvailabilityCheck.this, R.string.logout_error, Toast.LENGTH_SHORT).show();

			}else if(msg.obj.toString().equals("check_ntwk")){
				Toast.makeText(AvailabilityCheck.this, R.string.check_network, Toast.LENGTH_SHORT).show();

			}else if(msg.obj.toString().equals("me")){
				// Sent once waitForThread sees a nonzero position. It starts the first FetchTask,
				// which draws either the pending request or the nearby drivers.
				new FetchTask().execute();

			}else if(msg.obj.toString().equals("notparse")){
				try{
					// getTimeDifference gives seconds since the request was made, capped at 50 and
					// 0 on a parse failure. After 42 seconds the request is treated as expired and
					// the idle view returns; otherwise the next FetchTask reuses the already
					// fetched customer instead of fetching again. Any exception, such as a missing
					// request, clears the by-code flag instead.
					if(getTimeDifference() > 42){
						myPreferencesForCheck.setREQUESTPUSHCOMES(false);
						myPreferencesForCheck.setCheckForRequest(true);
						try{ Constant.mNotificationManager.cancelAll(); }catch (Exception e){}
						layout_top_wit_hire_book.setVisibility(View.VISIBLE);
					}else{
						do_not_parse = false;
					}

				}catch(Exception E){
					myPreferencesForCheck.setCheckForRequest_by_code_handle(false);
				}
			}
		}
	};


	/**
	 * Second main-thread dispatcher, for the accept countdown, the en-route refresh, the
	 * contacting flow and missed-order counts. Like myhandler, it is keyed by the string in obj.
	 */
	private Handler myhandlerAcceptReplyCheck = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			if(msg.obj.equals("error")){							
				Toast.makeText(AvailabilityCheck.this, R.string.check_network, Toast.LENGTH_SHORT).show();

			}else if(msg.obj.equals("order")){
				// The count comes from Constant.NO_OF_MISSED_ORDER, not from the Message. It is
				// read after getTotalMissOrder's call returns, and the banner is hidden when the
				// count is 0 or less.
				if(Constant.NO_OF_MISSED_ORDER > 0){
					layout_with_miss.setVisibility(View.VISIBLE);
					miss_order.setText(Constant.NO_OF_MISSED_ORDER + " Missed Order");
				}else{
					layout_with_miss.setVisibility(View.GONE);
				}

			}else if(msg.obj.equals("setTimeDistance")){						

			}else if(msg.obj.equals("time")){
				// Shows the current value and then decrements it. Starting from 40, the label
				// shows 40 down to 0, and on the next tick the value goes below zero: the request
				// is dropped and the screen restarts.
				remaning_time.setText("Time Left: "+time_remaining);
				time_remaining--;

				if(time_remaining < 0){						
					// Checking timer1 makes the reset run once: "time" messages already queued
					// when the timer is cancelled find it null and do nothing.
					if(timer1 != null){
						timer1.cancel();
						timer1 = null;
						myPreferencesForCheck.setREQUESTPUSHCOMES(false);
						myPreferencesForCheck.setAcceptCustomerRequest(false);
						resetChecks_onCANCEL(myPreferencesForCheck);
						try{ Constant.mNotificationManager.cancelAll(); }catch (Exception e){}
						goToFirstScreen();
					}
				}

			}else if(msg.obj.equals("change_time_of_reach")){
				// Runs every 10 seconds after acceptance. The duration text is shown as is, with
				// "sec." added when it is "0" or "0 min"; a "null" or empty duration shows N/A.
				if(customerRequestBean.getDuration().equals("null") || customerRequestBean.getDuration().equals("")){
					remaning_time.setText("Time to reach N/A");
				}else{


					if(customerRequestBean.getDuration().equals("0") ||customerRequestBean.getDuration().equals("0 min") || customerRequestBean.getDuration().equals("")){
						remaning_time.setText(customerRequestBean.getDuration()+" sec. remain to reach");
					}else{
						remaning_time.setText(customerRequestBean.getDuration()+" remain to reach");
					}
				}

				// Distance in miles, rounded to three decimals; for example, 0.0345 becomes
				// Math.round(34.5)/1000 = 0.035. Below 0.2 miles the label switches to feet.
				double finalValue = Math.round(Double.parseDouble(customerRequestBean.getDistance()) *1000.0)/1000.0;

				if(finalValue < 0.2){

					distance_Left.setText("customer "+ Math.round(finalValue * 5280) +" feet's away");

					// 0.035 miles × 5280 = 185 feet, which is under 200. The one-time preference
					// flag makes sure the 90-second contacting timer starts only once per trip,
					// although this branch runs every 10 seconds.
					if((Math.round(finalValue * 5280) < 200) && myPreferencesForCheck.getOneTimeViewContacting()){
						myPreferencesForCheck.setOneTimeViewContacting(false);
						contacting.setVisibility(View.VISIBLE);

						// The ticks are ignored; only onFinish matters. 90 seconds after reaching
						// the customer it posts "contacting" to open the no-show/continue prompt.
						timer_contacting = new CountDownTimer(90000, 30000){
							public void onTick(long millisUntilFinished) {}
							public void onFinish() {

								Message message = Message.obtain();
								message.obj = "contacting";
								myhandlerAcceptReplyCheck.sendMessage(message);
							};
						};
						timer_contacting.start();
					}

				}else{
					distance_Left.setText("customer "+ finalValue +" miles away");
				}

			}else if(msg.obj.equals("contacting")){
				// Contacting period over: mark the trip as on board, hide the distance labels, and
				// turn the cancel button into the options-menu trigger used by the cancel_Trip
				// listener.
				contacting.setVisibility(View.GONE);
				myPreferencesForCheck.setONBOARDC2DM(true);

				remaning_time.setVisibility(View.GONE);
				distance_Left.setVisibility(View.GONE);
				cancel_Trip.setBackgroundResource(R.drawable.btn_list);
				cancel_Trip.setText("");

				// "0.0" for either destination coordinate means no destination was given. In that
				// case only the driver's own pin is restored, and no green route is drawn.
				if(!customerRequestBean.getDestLat().equals("0.0") && !customerRequestBean.getDestLong().equals("0.0")){

					Constant.my_Itm_OvrLy_Cls2.clearList();
					ArrayList<String> latList = new ArrayList<String>();
					ArrayList<String> longList = new ArrayList<String>();
					final int late =(int) (Double.parseDouble(customerRequestBean.getDestLat())*1E6);
					final int longe = (int) (Double.parseDouble(customerRequestBean.getDestLong())*1E6);
					latList.add(String.valueOf(late));
					longList.add(String.valueOf(longe));						
					new BeanClass(AvailabilityCheck.this).setOverLay(new BeanClass(AvailabilityCheck.this).getOverLayItem(latList, longList));

					reDrawPath(AvailabilityCheck.this, customerRequestBean.getDestLat(),
							customerRequestBean.getDestLong(), Color.GREEN); // GREEN TO GET DIRECTION	
				}else{

					map.getOverlays().clear();
					items.clear();
					items1.clear();

					Constant.my_Itm_OvrLy_Cls.clearList();
					map_overlay.add( Constant.my_Itm_OvrLy_Cls );
					new BeanClass(AvailabilityCheck.this).setOverLay_ofCurrent(new BeanClass(AvailabilityCheck.this).getOverLayItem_ofCurrent(Constant.LATITUDE_VALUE, Constant.LONGITUDE_VALUE));
					map_controler.animateTo(new GeoPoint(Constant.LATITUDE_VALUE,
							Constant.LONGITUDE_VALUE));
				}

				try{
					// YES reports a no-show and, 30 seconds later, asks for the no-show status and
					// broadcasts "no_show", which MyBrodCastClass1 turns into a cancel or "coming
					// out" dialog. NO keeps waiting and starts the 10-minute timer that enables
					// unloading.
					AlertDialog.Builder mBuilderContactNoShow = new AlertDialog.Builder(AvailabilityCheck.this);
					mBuilderContactNoShow.setTitle(R.string.taxi_title);
					mBuilderContactNoShow.setMessage(R.string.contaction_over_msg)
					.setCancelable(false)
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							Thread mThread = new Thread(){
								public void run() {
									String responce = new ServerConnection().doPost_NoShow("https://dispatch.example/admin1/webservices/driver-noshow-cancel.php", 
											customerRequestBean.getRequestId(),
											myPreferences.getDRIVERID(),
											myPreferences.getDRIVERSESSION());
									if(responce.equals("")){
										Message message = Message.obtain();
										message.obj = "error";
										myhandlerAcceptReplyCheck.sendMessage(message);
									}
								};
							};
							mThread.start();


							// The 30-second timer fires onFinish once; both network calls then run
							// on a new thread, because onFinish runs on the main thread.
							timer_contacting_no_show = new CountDownTimer(30000, 10000){
								public void onTick(long millisUntilFinished) {}

								public void onFinish() {
									new Thread(new Runnable() {
										public void run() {
									myPreferencesForCheck.setCheckBroadCastNoShow(false);
									new ServerConnection().doPost_Get_NOSHOW_Reply("https://dispatch.example/admin1/webservices/driver-noshow-status.php", 
											customerRequestBean.getRequestId(),
											myPreferences.getDRIVERID(),
											myPreferences.getDRIVERSESSION());
									Intent broadCastIntend = new Intent();
									broadCastIntend.setAction("no_show");
									sendBroadcast(broadCastIntend);
										}
									}).start();
								};
							};
							timer_contacting_no_show.start();
						}						
					})
					.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(mCountDownTimer_unload != null){
								mCountDownTimer_unload.cancel();
								mCountDownTimer_unload = null;
							}

							// Any earlier unload timer is cancelled first, so only one 10-minute
							// countdown to unload_activate runs at a time.
							mCountDownTimer_unload = new CountDownTimer(600000, 1000){
								public void onTick(long millisUntilFinished) {}

								public void onFinish() {
									unload_activate = true;
								};
							};
							mCountDownTimer_unload.start();
						}
					});

					alert_noShowOrContinue = mBuilderContactNoShow.create();
					alert_noShowOrContinue.show();
				}catch(Exception e){}


			}else if(msg.obj.equals("cntcting_no_show_time_over")){
				// Full reset of both flag groups, then a restart at the top of the task, the same
				// end state as a cancelled trip.
				resetChecks(myPreferencesForCheck);
				resetChecks_onCANCEL(myPreferencesForCheck);

				myPreferencesForCheck.setREQUESTPUSHCOMES(false);
				myPreferencesForCheck.setAcceptCustomerRequest(false);

				HelperBean.setSaveRestartValueWhenMainActiRecall(true);
				Intent i = new Intent(AvailabilityCheck.this, AvailabilityCheck.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		}
	};

	/**
	 * Builds the screen and registers for pushes and service broadcasts. It seeds the position,
	 * starts the location services and restores any pending request, trip or logout. It finishes
	 * by waiting for a position before the first FetchTask.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		myPreferences = new MyPreferences(this);
		// Marks the activity as in the foreground. onStop clears this unless a restart is in
		// progress, and onStart and onRestart set it again.
		myPreferences.setACTIVITYSTATE(true);

		time_remaining = 0;
		notMenuWorking = false;
		Constant.PRESENT_IN_APPLICATION_CHANGE_MYPOSITION = true;
		setContentView(R.layout.availability_check);
		myPreferencesForCheck = new MyPreferencesForCheck(getApplicationContext());

		// MyLocationListener is kept as a plain LocationListener. Later code casts it back to
		// reach the unit converters and the cached request response.
		locListener = new MyLocationListener(this);
		mOtherDriversList = new ArrayList<OtherDriver>();
		mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = mSharedPreference.edit();

		layout_with_miss = (RelativeLayout)findViewById(R.id.layout_with_missorder);
		layout_top_wit_hire_book = (RelativeLayout)findViewById(R.id.layouthirebook);
		layout_bottom_with_acc_rej = (RelativeLayout)findViewById(R.id.linearLayout2);
		layout_with_cut_info = (RelativeLayout)findViewById(R.id.layoufor_cus_info);
		layout_with_extr_info = (LinearLayout)findViewById(R.id.lay_with_extrinfo);

		layout_with_option = (RelativeLayout)findViewById(R.id.layout_with_optioins);
		layout_with_map = (RelativeLayout)findViewById(R.id.mapLay);
		line1 = (LinearLayout)findViewById(R.id.linearLayout_line1);
		line2 = (LinearLayout)findViewById(R.id.linearLayout_line2);

		contacting = (TextView)findViewById(R.id.contacting);
		address_et = (TextView)findViewById(R.id.address_et);
		loading = (TextView)findViewById(R.id.loading);
		custm_name = (TextView)findViewById(R.id.cust_name);
		custm_ph_no = (TextView)findViewById(R.id.cust_ph);
		remaning_time = (TextView)findViewById(R.id.remainingtime);
		miss_order = (TextView)findViewById(R.id.missorder);
		distance_Left = (TextView)findViewById(R.id.distanceleft);
		customer_comment = (TextView)findViewById(R.id.cust_comment);
		drop_add = (TextView)findViewById(R.id.drop_add);

		trip = (Button)findViewById(R.id.trip);
		show_cust_ex_info = (Button)findViewById(R.id.click_show);
		current_location = (Button)findViewById(R.id.currentLocation);
		pick_up_img = (ImageView)findViewById(R.id.pickup_image);
		drop_img = (ImageView)findViewById(R.id.imageView211);
		drop_img.setBackgroundResource(R.drawable.destination_icon);

		marker = getResources().getDrawable(R.drawable.pin);
		marker1 = getResources().getDrawable(R.drawable.passenger_icon);

		map = (MapView)findViewById(R.id.mapview);
		remaning_time.setVisibility(View.VISIBLE);
		distance_Left.setVisibility(View.VISIBLE);
		contacting.setVisibility(View.GONE);
		layout_with_miss.setVisibility(View.GONE);
		layout_with_option.setVisibility(View.GONE);
		layout_with_cut_info.setVisibility(View.GONE);
		layout_bottom_with_acc_rej.setVisibility(View.VISIBLE);
		layout_top_wit_hire_book.setVisibility(View.VISIBLE);

		switch_ext_info = 0;
		myPreferencesForCheck.setAcceptCustomerRequest(false);

		// Actions are split across two receivers; both receivers are unregistered in onDestroy.
		// Each receiver compares intent.getAction() against its list, so an action registered to
		// one is never seen by the other.
		registerReceiver(myBroadCast, new IntentFilter("fromC2DM"));
		registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_CUSTOMER_CANCEL));
		registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_CUSTOMER_NO_SHOW));
		registerReceiver(myBroadCast1, new IntentFilter(Constant.BROADCAST_FOR_LOCATION_CHANGE_SERVICE));
		registerReceiver(myBroadCast1, new IntentFilter("fromC2DM_byCode"));
		registerReceiver(myBroadCast1, new IntentFilter("no_show"));
		registerReceiver(myBroadCast1, new IntentFilter(Constant.BROADCAST_FOR_DRIVER_LOGOUT));
		registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_CUSTOMER_REACHED_DESTINATION));
		registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_CUSTOMER_ON_BOARD));
		registerReceiver(myBroadCast, new IntentFilter("drawMap"));
		registerReceiver(myBroadCast1, new IntentFilter(Constant.BROADCAST_FOR_MESSAGE));


		Constant.IMAGE_ON = false;
		Constant.START_MAIN_ACTIVITY = true;


		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);  
		// Location.getAccuracy is a radius in metres, so only last-known fixes better than 500 m
		// qualify. The smallest radius wins; if none qualifies, the Constant coordinates keep
		// their previous values.
		float bestAccuracy = 500;

		List<String> matchingProviders = locManager.getAllProviders();
		for (String provider: matchingProviders) {
			Location location = locManager.getLastKnownLocation(provider);

			if (location != null) {
				float accuracy = location.getAccuracy();

				if (accuracy < bestAccuracy) {
					bestLocationResult = location; bestAccuracy = accuracy;
				}
			}
		}

		if (bestLocationResult != null) {
			Constant.LATITUDE_DEGREES = bestLocationResult.getLatitude();
			Constant.LONGITUDE_DEGREES = bestLocationResult.getLongitude();
			// Microdegrees for GeoPoint; for example, 12.345678 degrees becomes 12345678. The int
			// cast truncates toward zero.
			Constant.LATITUDE_VALUE = (int) (bestLocationResult.getLatitude() * 1E6);
			Constant.LONGITUDE_VALUE = (int) (bestLocationResult.getLongitude() * 1E6);
		}

		boolean gps_enabled = false,
		network_enabled = false;

		try {
			gps_enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {}

		try {
			network_enabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {}

		if(!gps_enabled && !network_enabled) {
			Toast.makeText(getApplicationContext(), "Sorry, location is not determined. Please enable location providers", 
					Toast.LENGTH_LONG).show();
		}

		// Each service is started only if ActivityManager does not already list a running service
		// with that exact class name, so recreating this activity does not start a second copy.
		serviceIntent.setClassName(getPackageName(), MyGPSService.class.getName());
		if (!isServiceRunning("com.welnoVan.MyGPSService")) {
			startService(serviceIntent);
		}

		serviceIntentAutoGps.setClassName(getPackageName(), AutoGpsStart.class.getName());
		if (!isServiceRunning("com.welnoVan.AutoGpsStart")) {
			startService(serviceIntentAutoGps);
		}

		// When the device was just switched on, the stored push id is promoted to the current
		// trip, so FetchTask resumes it as an accepted trip instead of as a new request.
		boolean isDeviceSwitchOn = HelperBean.isDeviceSwitchOn();

		if(!isDeviceSwitchOn && !myPreferences.getCURRENTTRIP()){
			// A request push is pending. The hire/booked bar is hidden and the customer is fetched
			// off the main thread. A null reply clears the request flags and shows a network
			// error; a parse failure only clears the push flag.
			if(myPreferencesForCheck.getREQUESTPUSHCOMES()){

				//notification check
				layout_top_wit_hire_book.setVisibility(View.GONE);
				try{

					new Thread(){
						public void run() {							

							String res = new ServerConnection().doPost_Customer_Info(
									"https://dispatch.example/admin1/webservices/driver-pickup-location.php",
									myPreferencesForCheck.getRequestPushId(),
									myPreferences.getDRIVERSESSION());

							if(res != null){
								customerRequestBean = new ParseInfo().getCustomer_Info(res);
								if(customerRequestBean != null){
									String lat = customerRequestBean.getLat();
									String lg = customerRequestBean.getLng();
									AvailabilityCheck.this.setCostomerLatLong(lat, lg);

									Message msg = new Message();
									msg.obj = "notparse";
									myhandler.sendMessage(msg);

								}else{
									myPreferencesForCheck.setREQUESTPUSHCOMES(false);

								}
							}else{
								myPreferencesForCheck.setCheckForRequest(true);

								myPreferencesForCheck.setREQUESTPUSHCOMES(false);
								Message msg = Message.obtain();
								msg.obj = "error";
								myhandler.sendMessage(msg);
							}

						};
					}.start();

				}catch (Exception e) {
					myPreferencesForCheck.setREQUESTPUSHCOMES(false);
				}

			}else{

				// Normal idle start: fetch the missed-order count with mode "1". The clear button
				// below sends mode "0" after zeroing the count.
				getTotalMissOrder("https://dispatch.example/admin1/webservices/driver-missed-pickup.php",
						myPreferences.getDRIVERID(),
						"1");
			}

		}else if(isDeviceSwitchOn){
			myPreferences.setCURRENTTRIPPUSHID(myPreferencesForCheck.getRequestPushId());
			HelperBean.setDeviceSwitchOn(false);
			myPreferences.setCURRENTTRIP(true);
		}
		
		// A logout was recorded while the screen was away. Clear the stored login and stop the
		// services and location updates; the OK button then closes this screen for
		// DriverApp_TempActivity.
		if(myPreferencesForCheck.getLogout()){
			try{ Constant.mNotificationManager.cancelAll(); }catch (Exception e){}
			myPreferencesForCheck.setLogout(false);
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("login", false);
			edit.commit();

			try{
				stopService(serviceIntent);
				stopService(serviceIntentAutoGps);
				locManager.removeUpdates(locListener);

			}catch (Exception e){}
			
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setTitle(R.string.taxi_title);

			String msg;
			// LogoutMessage "0" selects the missed-order explanation; any other value selects the
			// logged-in-elsewhere explanation.
			if(LogoutMessage.getLogoutMessage().equals("0")){
				msg = getResources().getString(R.string.logout_miss_order);
			}else{
				msg = getResources().getString(R.string.logout_other_device);
			}

			mBuilder.setMessage(msg)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					dialog.dismiss();
					stopService(serviceIntent);
					stopService(serviceIntentAutoGps);
					finish();
					Intent i = new Intent(getApplicationContext(), DriverApp_TempActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
	
				}						
			});

			AlertDialog alert = mBuilder.create();
			alert.show();
		}

		current_location.setVisibility(View.VISIBLE);
		current_location.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				map_controler.animateTo(new GeoPoint(Constant.LATITUDE_VALUE,
						Constant.LONGITUDE_VALUE));	
				
			}
		});
		
		Button i = (Button)findViewById(R.id.button1_i);
		i.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), AppInfo.class);
				startActivity(i);
			}
		});
		unload_activate = false;

		Button logOut = (Button)findViewById(R.id.logout);
		logOut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(AvailabilityCheck.this);
				mBuilder.setTitle(R.string.taxi_title);
				mBuilder.setMessage(R.string.logout_msg)
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						logout();
					}						
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();								
					}						
				});

				AlertDialog alert = mBuilder.create();
				alert.show();
			}
		});

		hire_me = (Button)findViewById(R.id.hire);
		booked = (Button)findViewById(R.id.booked);
		// Restores the hire/booked toggle from preferences, so the buttons match the last
		// availability the server confirmed.
		if(myPreferences.getISHIREME()){
			hire_me.setBackgroundResource(R.drawable.hireme_btn_active);
			booked.setBackgroundResource(R.drawable.booked_btn_normal);
		}else{
			hire_me.setBackgroundResource(R.drawable.hireme_normal_active);
			booked.setBackgroundResource(R.drawable.booked_btn_active);
		}

		profile = (Button)findViewById(R.id.profile);

		try{
			profile.setBackgroundResource(R.drawable.profile_tab_selector);
		}catch (Exception e){}		
		trip.setBackgroundResource(R.drawable.trip_tab_selector);

		Button clear = (Button)findViewById(R.id.clear);
		clear.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Constant.NO_OF_MISSED_ORDER = 0;
				layout_with_miss.setVisibility(View.GONE);
				getTotalMissOrder("https://dispatch.example/admin1/webservices/driver-missed-pickup.php",
						myPreferences.getDRIVERID(),
						"0");
			}
		});

		Button Chatting = (Button)findViewById(R.id.message_chat);
		Chatting.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				myPreferences.setACTIVITYSTATE(false);
				Intent i = new Intent(getApplicationContext(), MyChat.class);
				// Request source "1" chats with the customer (receiver type "3"); any other source
				// chats with receiver "0", type "1".
				if(customerRequestBean.getRequestSource().equals("1")){
					i.putExtra("receiver_id", customerRequestBean.getCustomerId());
					i.putExtra("receiver_type", "3");
				}else{
					i.putExtra("receiver_id", "0");
					i.putExtra("receiver_type", "1");
				}
				i.putExtra("trip_id", customerRequestBean.getTripId());
				startActivity(i);
			}
		});

		cancel_Trip = (Button)findViewById(R.id.option);
		cancel_Trip.setBackgroundResource(R.drawable.simple_btn_selector);
		// Before pickup, this opens CancelTrip for result 100, which onActivityResult handles.
		// After "contacting" or the on-board push has set ONBOARDC2DM, it opens the no-show/unload
		// options menu instead, after setting notMenuWorking so that onPrepareOptionsMenu allows
		// it.
		cancel_Trip.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				try{
					if(CancelTrip.timer_not_show != null){
						CancelTrip.timer_not_show.cancel();
						CancelTrip.timer_not_show = null;
					}
				}catch(Exception e)
				{}

				if(myPreferencesForCheck.getONBOARDC2DM()){
					notMenuWorking = true;
					openOptionsMenu();
				}else{
					myPreferences.setACTIVITYSTATE(false);
					Intent in = new Intent(getApplicationContext(), CancelTrip.class);
					in.putExtra("id", customerRequestBean.getId());
					in.putExtra("req_id", customerRequestBean.getRequestId());
					startActivityForResult(in, 100);
				}
			}
		});


		profile.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// While a request is pending, this button rejects it. The reply "2" is sent
				// without waiting for the result, and the screen restarts at once. Otherwise it
				// opens the profile screen.
				if(Constant.START_MAIN_ACTIVITY && myPreferencesForCheck.getREQUESTPUSHCOMES()){

					if(timer1 != null){
						timer1.cancel();
						timer1 = null;
					}

					getView_of_cust_add_gone();
					response = "2";

					new Thread(new Runnable(){
						public void run() {

							new ServerConnection().doPost_DriverReply(
									"https://dispatch.example/admin1/webservices/driver-picup-responce.php", 
									myPreferences.getDRIVERID(),
									customerRequestBean.getCustomerId(),
									response,
									customerRequestBean.getId(),
									customerRequestBean.getRequestId(),
									myPreferences.getDRIVERSESSION(),
									"0","0");																	
						}
					}).start();

					myPreferencesForCheck.setAcceptCustomerRequest(false);
					resetChecks_onCANCEL(myPreferencesForCheck);
					HelperBean.setSaveRestartValueWhenMainActiRecall(true);

					AvailabilityCheck.this.finish();
					Intent i = new Intent(getApplicationContext(), AvailabilityCheck.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);

				}else{
					AvailabilityCheck.this.finish();

					myPreferences.setACTIVITYSTATE(false);
					Intent i = new Intent(getApplicationContext(), MyProfile.class);
					startActivity(i);
				}
			}
		});

		final LinearLayout lay_with_comm = (LinearLayout)findViewById(R.id.linearLayout1_com);
		final LinearLayout lay_with_drop = (LinearLayout)findViewById(R.id.linearLayout_drop);

		// Works only after acceptance. The panel is filled from the request, and show_extra_info
		// then toggles it, so alternate taps hide and show it.
		show_cust_ex_info.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(myPreferencesForCheck.getAcceptCustomerRequest()){
					custm_ph_no.setText(customerRequestBean.getPhNo());
					if(customerRequestBean.getComment().trim().length() == 0){
						lay_with_comm.setVisibility(View.GONE);
						line1.setVisibility(View.GONE);
					}else{
						lay_with_comm.setVisibility(View.VISIBLE);
						line1.setVisibility(View.VISIBLE);
						customer_comment.setText(customerRequestBean.getComment());
					}

					if(customerRequestBean.getDropUpLocation().trim().length() == 0){
						lay_with_drop.setVisibility(View.VISIBLE);
						line2.setVisibility(View.VISIBLE);
						drop_add.setText("Unknown");
					}else{
						lay_with_drop.setVisibility(View.VISIBLE);
						line2.setVisibility(View.VISIBLE);
						drop_add.setText(customerRequestBean.getDropUpLocation());
					}

					show_extra_info();
				}
			}
		});

		trip.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// While a request is pending, this button accepts it. The countdown stops, trip
				// checks are reset, and a progress dialog covers the screen until myhandler gets
				// the server's verdict. Otherwise it opens the trip-info screen.
				if(Constant.START_MAIN_ACTIVITY && myPreferencesForCheck.getREQUESTPUSHCOMES()){

					if(timer1 != null){
						timer1.cancel();
						timer1 = null;
					}

					resetChecks(myPreferencesForCheck);
					myPreferencesForCheck.setCheckTripComplete(true);
					myPreferencesForCheck.setCheckCancelTripPushComes(true);

					response = "1";
					if(dialog != null){
						dialog.cancel();
						dialog = null;
					}
					dialog = ProgressDialog.show(AvailabilityCheck.this, null ,
							getResources().getString(R.string.loading_msg), false);

					Thread mThread2 = new Thread(){
						// Distance and time sent with the acceptance. They stay "0" when the
						// distance lookup returns null.
						private String distance = "0";
						private String time = "0";

						public void run() {
							// Runs on this worker thread before the reply is posted, because the
							// acceptance has to carry the driver's current distance and time to
							// the pickup.
							getDistanceAndTime();
							final String resp = new ServerConnection().doPost_DriverReply(			
									"https://dispatch.example/admin1/webservices/driver-picup-responce.php", 
									myPreferences.getDRIVERID(),
									customerRequestBean.getCustomerId(),
									response,
									customerRequestBean.getId(),
									customerRequestBean.getRequestId(),
									myPreferences.getDRIVERSESSION(),
									distance, time);

							if(resp != null){
								String rp = new ParseInfo().getAcceptRequestResponce(resp);
								if(rp != null){

									Message message = Message.obtain();
									// Parsed reply "1" means accepted; any other non-null value is
									// treated as a refusal.
									if(rp.equals("1")){
										message.obj = "server_resp_after_acc_req";
										myhandler.sendMessage(message);

									}else {
										message.obj = "server_resp_reject_after_acc_req";
										myhandler.sendMessage(message);
									}
								}
							}
						}

						private void getDistanceAndTime() {
							ArrayList<String> mListOfGoogleDistTime = new ServerConnection()
							.getDistanceBetweenSourceandDestination(Constant.LATITUDE_DEGREES,
									Constant.LONGITUDE_DEGREES,
									Double.parseDouble(customerRequestBean.getLat()),
									Double.parseDouble(customerRequestBean.getLng()));

							if(mListOfGoogleDistTime != null){
								String [] dis = mListOfGoogleDistTime.get(0).split(" ");

								// Converts the distance text to miles; for example, "850 ft" gives
								// 850 × 0.000189 = 0.16065, "1.5 km" gives 0.9320565, and "400 m"
								// gives 0.2484. An unknown unit passes the number through
								// unchanged.
								if(dis[1].equalsIgnoreCase("mi")){
									distance = dis[0];			
								
								}else if(dis[1].equalsIgnoreCase("km")){
									distance = String.valueOf(contertKmToMiles(dis[0]));
									
								}else if(dis[1].equalsIgnoreCase("ft")){
									distance = String.valueOf(contertfeetToMiles(dis[0]));
									
								}else if(dis[1].equalsIgnoreCase("m")){
									distance = String.valueOf(contertMeterToMiles(dis[0]));
									
								}else{
									distance = dis[0];
								}
								time = mListOfGoogleDistTime.get(1);
							}
						}
						
						public double contertfeetToMiles(String feet){
							double result ;
							result = Double.parseDouble(feet) * 0.000189;
							return result;
						}
						
						public double contertKmToMiles(String km){
							double result ;							
							result = Double.parseDouble(km) * 0.621371;
							return result;
						}
						
						public double contertMeterToMiles(String met){
							double result ;							
							result = Double.parseDouble(met) * 0.000621;
							return result;
						}
					};
					mThread2.start();

				}else{
					AvailabilityCheck.this.finish();
					myPreferences.setACTIVITYSTATE(false);
					Intent i = new Intent(getApplicationContext(), TripInfo.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}

			}
		});

		hire_me.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Sets availability "1" (for hire). The reply is parsed, and "1" gives
				// success_hire, any other parsed value gives tryagain, and null at either step
				// gives error.
				if(dialog != null){
					dialog.cancel();
					dialog = null;
				}
				dialog = ProgressDialog.show(AvailabilityCheck.this, null ,
						getResources().getString(R.string.please_wait), false);

				new Thread(new Runnable(){
					public void run() {
						Message message = Message.obtain();

						String responce = new ServerConnection().doPost_Update_Availability(
								"https://dispatch.example/admin1/webservices/update_driver_status_avail.php", myPreferences.getDRIVERID(),"1",myPreferences.getDRIVERSESSION());
						if(responce != null){
							String resp = new ParseInfo().getUpdateStatus_Info(responce);
							if(resp != null){
								if(resp.equals("1")){
									message.obj = "success_hire";	
								}else{
									message.obj = "tryagain";											
								}
							}else{
								message.obj = "error";
							}
						}else{
							message.obj = "error";
						}								

						myhandler.sendMessage(message);
					}
				}).start();
			}
		});

		booked.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Same flow as hire_me with availability "0"; success is reported as
				// success_booked.
				if(dialog != null){
					dialog.cancel();
					dialog = null;
				}
				dialog = ProgressDialog.show(AvailabilityCheck.this, null ,
						getResources().getString(R.string.please_wait), false);

				new Thread(new Runnable(){
					public void run() {
						Message message = Message.obtain();

						String responce = new ServerConnection().doPost_Update_Availability(
								"https://dispatch.example/admin1/webservices/update_driver_status_avail.php", myPreferences.getDRIVERID(),"0",
								myPreferences.getDRIVERSESSION());
						if(responce != null){
							String resp = new ParseInfo().getUpdateStatus_Info(responce);
							if(resp != null){
								if(resp.equals("1")){
									message.obj = "success_booked";	
								}else{
									message.obj = "tryagain";											
								}
							}else{
								message.obj = "error";
							}
						}else{
							message.obj = "error";
						}

						myhandler.sendMessage(message);
					}
				}).start();
			}
		});

		// Four shared itemized overlays, stored on Constant so that BeanClass and other screens
		// can fill them: own pin, other drivers, pickup and destination. They are created before
		// any FetchTask, because FetchTask.onPreExecute clears all four.
		Constant.my_Itm_OvrLy_Cls = new MyItemizedOverLayClass(getApplicationContext().getResources().
				getDrawable(R.drawable.pin), map, this);

		Constant.my_Itm_OvrLy_Cls1 = new MyItemizedOverLayClass(getApplicationContext().getResources().
				getDrawable(R.drawable.pin1), map, this);

		Constant.my_Itm_OvrLy_Cls2 = new MyItemizedOverLayClass(getApplicationContext().getResources().
				getDrawable(R.drawable.passenger_icon), map, this);

		Constant.my_Itm_OvrLy_Cls_destination = new MyItemizedOverLayClass(getApplicationContext().getResources().
				getDrawable(R.drawable.icon_destination), map, this);

		// The route overlay starts with no points. reDrawPath later loads routes into it through
		// the static RouteOverlay.setRoutePoints.
		routeOverlay = new RouteOverlay(null, Color.BLUE);
		map_controler = map.getController();
		map_controler.setZoom(14);
		routeOverlay.clear();
		map.invalidate();
		map_overlay = map.getOverlays();

		// The overlay list order is the drawing order, so the route added last is drawn over the
		// pins.
		map_overlay.add(Constant.my_Itm_OvrLy_Cls);
		map_overlay.add(Constant.my_Itm_OvrLy_Cls1);
		map_overlay.add(Constant.my_Itm_OvrLy_Cls2);
		map_overlay.add(Constant.my_Itm_OvrLy_Cls_destination);
		map_overlay.add(routeOverlay);

		// The loading label stays until FetchTask.onPostExecute. waitForThread delays that first
		// fetch until a position is known.
		loading.setVisibility(View.VISIBLE);
		stop_until_lat_long_null = true;
		waitForThread();		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CancelTrip returned RESULT_OK, so the trip is cancelled: stop the distance refresh,
		// clear the map, reset the flags and restart the screen.
		if(requestCode == 100 && resultCode == RESULT_OK){
			try{
				if(timer2 != null){
					timer2.cancel();
					timer2 = null;
				}
			}catch(Exception e){}

			routeOverlay.clear();
			map_overlay.clear();
			resetChecks_onCANCEL(myPreferencesForCheck);

			AvailabilityCheck.this.finish();
			HelperBean.setSaveRestartValueWhenMainActiRecall(true);
			Intent i = new Intent(getApplicationContext(), AvailabilityCheck.class);
			startActivity(i);
		}
	}

	/**
	 * Polls the static coordinates on a new thread until either is nonzero, then posts "me" so
	 * that myhandler starts FetchTask on the main thread. If no position ever arrives, the thread
	 * never ends.
	 */
	void waitForThread(){
		new Thread(){
			public void run() {
				while(stop_until_lat_long_null){
					if(!((Constant.LATITUDE_VALUE==0) && (Constant.LONGITUDE_VALUE==0))){
						stop_until_lat_long_null = false;					
					}
				}

				Message message = new Message();
				message.obj = "me";
				myhandler.sendMessage(message);
			}
		}.start();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Builds a Google Directions request for driving from start to dest and parses it into a
	 * Route. Microdegrees are turned back into degrees; for example, 40005000 becomes 40.005. The
	 * request goes over the network, so it is only called from the worker thread in reDrawPath.
	 */
	private Route directions(final GeoPoint start, final GeoPoint dest ){

		StringBuffer sBuf = new StringBuffer("http://maps.google.com/maps/api/directions/json?");
		sBuf.append("origin=");
		sBuf.append(start.getLatitudeE6() / 1E6);
		sBuf.append(',');
		sBuf.append(start.getLongitudeE6() / 1E6);
		sBuf.append("&destination=");
		sBuf.append(dest.getLatitudeE6() / 1E6 );
		sBuf.append(',');
		sBuf.append(dest.getLongitudeE6() / 1E6);
		sBuf.append("&sensor=true&mode=driving");
		Parserr parser = new GoogleParser(sBuf.toString());
		Route r = parser.parse();
		return r;
	}

	/**
	 * Clears the in-app flag, cancels the timers this screen owns, clears the request flags,
	 * unregisters both receivers and detaches drawables from the view tree.
	 */
	@Override
	protected void onDestroy() {
		Constant.PRESENT_IN_APPLICATION_CHANGE_MYPOSITION = false;
		try{
			if(mCountDownTimer_unload != null){
				mCountDownTimer_unload.cancel();
				mCountDownTimer_unload = null;
			}

			if(alert_timeOver != null){
				alert_timeOver.dismiss();
				alert_timeOver = null;
			}
		}catch(Exception e){}

		try{
			if(pick_up_img != null){
				pick_up_img = null;
			}

			if(reason1 != null){
				reason1 = null;
			}

			if(reason2 != null){
				reason2 = null;
			}

			if(reason3 != null){
				reason3 = null;
			}

			if(reason_noshow != null){
				reason_noshow = null;
			}
		}catch(Exception e){}

		if(CancelTrip.timer_not_show != null){
			CancelTrip.timer_not_show.cancel();
			CancelTrip.timer_not_show = null;
		}
		if(mCountDownTimerUnloadNoShow != null){
			mCountDownTimerUnloadNoShow.cancel();
			mCountDownTimerUnloadNoShow = null;
		}


		if(timer1 != null){
			timer1.cancel();
			timer1 = null;
		}
		// Clearing these on destroy means a new instance starts without a pending request unless a
		// fresh push or restore sets the flags again.
		myPreferencesForCheck.setREQUESTPUSHCOMES(false);
		myPreferencesForCheck.setAcceptCustomerRequest(false);
		unregisterReceiver(myBroadCast);
		unregisterReceiver(myBroadCast1);

		unbindDrawables(findViewById(R.id.mainLayout));				
		System.gc();
		super.onDestroy();
	}

	/**
	 * Depth-first walk: each view's background drawable drops its callback to the view, then the
	 * children are removed from every group.
	 */
	@SuppressWarnings("deprecation")
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	public void onBackPressed() {
		// Back does nothing while an accepted request is in progress, so the driver cannot leave
		// the trip screen that way.
		if(!myPreferencesForCheck.getAcceptCustomerRequest()){
			super.onBackPressed();
		}
	}

	/**
	 * Refreshes the map for the current state. onPreExecute clears the overlays and centres on the
	 * driver. doInBackground fetches the request or the nearby drivers, depending on the flags.
	 * onPostExecute draws the request countdown, a resumed trip or the other drivers.
	 */
	class FetchTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);

			try {
				if(Constant.START_MAIN_ACTIVITY && myPreferencesForCheck.getREQUESTPUSHCOMES()){
					current_location.setVisibility(View.GONE);

					// A resumed trip after a device switch-on. It is shown directly in the
					// accepted state, with the bounding-box zoom, blue route and 10-second
					// refresh, and the flag is consumed so that it happens once.
					if(myPreferences.getCURRENTTRIP()){
						layout_top_wit_hire_book.setVisibility(View.GONE);
						myPreferences.setCURRENTTRIP(false);
						myPreferencesForCheck.setAcceptCustomerRequest(true);
						resetChecks(myPreferencesForCheck);

						ArrayList<String> latList = new ArrayList<String>();
						ArrayList<String> longList = new ArrayList<String>();
						int late =  (int) (Double.parseDouble(customerRequestBean.getLat())*1E6);
						int longe = (int) (Double.parseDouble(customerRequestBean.getLng())*1E6);
						latList.add(String.valueOf(late));
						longList.add(String.valueOf(longe));

						new BeanClass(AvailabilityCheck.this).setOverLay(new BeanClass(AvailabilityCheck.this).getOverLayItem(latList, longList));

						int maxLat = Math.max((int)(Constant.LATITUDE_DEGREES*1E6),
								(int)(Double.parseDouble(customerRequestBean.getLat())*1E6));
						int minLat = Math.min((int)(Constant.LATITUDE_DEGREES*1E6),
								(int)(Double.parseDouble(customerRequestBean.getLat())*1E6));
						int maxLon = Math.max((int)(Constant.LONGITUDE_DEGREES*1E6),
								(int)(Double.parseDouble(customerRequestBean.getLng())*1E6));
						int minLon = Math.min((int)(Constant.LONGITUDE_DEGREES*1E6),
								(int)(Double.parseDouble(customerRequestBean.getLng())*1E6));

						map.getController().zoomToSpan(Math.abs(maxLat - minLat), Math.abs(maxLon - minLon));
						map.getController().animateTo(new GeoPoint( (maxLat + minLat)/2, 
								(maxLon + minLon)/2 ));


						if(customerRequestBean.getLat() != null || customerRequestBean.getLat() != "0.0" || customerRequestBean.getLng() != null || customerRequestBean.getLng() != "0.0"){ 

							reDrawPath(AvailabilityCheck.this,
									customerRequestBean.getLat(),
									customerRequestBean.getLng(), Color.BLUE);
						}

						getView_of_cust_req_acc();
						getView_of_cust_add_show();
						response = "1";

						RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.FILL_PARENT);
						params.rightMargin=6;
						params.leftMargin=6;
						layout_with_map.setLayoutParams(params);
						layout_bottom_with_acc_rej.setVisibility(View.GONE);

						new Thread(new Runnable() {
							public void run() {
								changeDistanceTimeContinue();
							}
						}).start();


					}else{

						current_location.setVisibility(View.GONE);
						// time_diff is the capped seconds since the request. At 5 s or less the
						// driver gets 40 s; otherwise 45 minus the elapsed time, so 12 s elapsed
						// leaves 33 s. The cap of 50 gives -5, which is below 3, so the request is
						// dropped and the screen restarts.
						long time_diff = getTimeDifference();
						if(time_diff <= 5){
							time_remaining = 40;
						}else{
							time_remaining = 45 - (int) time_diff;
						}

						if(time_remaining < 3){
							if(timer1 != null){
								timer1.cancel();
								timer1 = null;
							}

							myPreferencesForCheck.setREQUESTPUSHCOMES(false);
							AvailabilityCheck.this.finish();

							resetChecks_onCANCEL(myPreferencesForCheck);
							HelperBean.setSaveRestartValueWhenMainActiRecall(true);
							Intent i = new Intent(AvailabilityCheck.this, AvailabilityCheck.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);	

						}else{

							getView_of_cust_add();
						}

						// Clears any earlier no-show reply, so that no-show dialogs for this
						// request depend only on a later update of the shared value.
						Constant.CUSTOMER_NOSHOW_RESPONSE = "0";
						// Changes the button images to reject (profile) and accept (trip) while
						// the request is pending, matching what their click listeners do in that
						// state.
						profile.setBackgroundResource(R.drawable.trip_reject_selector);
						trip.setBackgroundResource(R.drawable.profile_accept_selector);
						layout_top_wit_hire_book.setVisibility(View.GONE);					


						try{
							if(Constant.mNotificationManager != null){
								Constant.mNotificationManager.cancelAll();						
							}
						}catch (Exception e) { }

						Constant.IMAGE_ON = true;

						ArrayList<String> latList = new ArrayList<String>();
						ArrayList<String> longList = new ArrayList<String>();
						int late = (int) (Double.parseDouble(customerRequestBean.getLat())*1E6);
						int longe = (int) (Double.parseDouble(customerRequestBean.getLng())*1E6);
						latList.add(String.valueOf(late));
						longList.add(String.valueOf(longe));
						new BeanClass(AvailabilityCheck.this).setOverLay(new BeanClass(AvailabilityCheck.this).getOverLayItem(latList, longList));						
						map.invalidate();
					}

				}else{

					// No request: show the hire/booked bar and rebuild the other-driver pins from
					// mOtherDriversList, converting each coordinate to microdegrees. A bad
					// coordinate stops the loop silently.
					layout_top_wit_hire_book.setVisibility(View.VISIBLE);
					Constant.IMAGE_ON = true;
					Constant.my_Itm_OvrLy_Cls1.clearList();
					lat_dri = new ArrayList<String>();
					lon_dri = new ArrayList<String>();

					try{
						if(mOtherDriversList != null && mOtherDriversList.size() > 0 ){
							for (int i = 0; i < mOtherDriversList.size(); i++) {
								int lat = (int) (Double.parseDouble(mOtherDriversList.get(i).getLatitu())*1E6);
								int lng = (int) (Double.parseDouble(mOtherDriversList.get(i).getLonge())*1E6);

								lat_dri.add(String.valueOf(lat));
								lon_dri.add(String.valueOf(lng));
							}

							new BeanClass(AvailabilityCheck.this).setOverLay(new BeanClass(mOtherDriversList,
									AvailabilityCheck.this).getOverLayItem(lat_dri, lon_dri));	
						}
					}catch (Exception e){}	

				}

			} catch (Exception e) {
				e.printStackTrace();
				myPreferencesForCheck.setAcceptCustomerRequest(false);
				resetChecks_onCANCEL(myPreferencesForCheck);
			}
		}

		@Override
		protected void onPreExecute() {

			loading.setVisibility(View.VISIBLE);

			Constant.my_Itm_OvrLy_Cls.clearList();
			Constant.my_Itm_OvrLy_Cls1.clearList();
			Constant.my_Itm_OvrLy_Cls2.clearList();
			Constant.my_Itm_OvrLy_Cls_destination.clearList();

			// A remembered current trip forces the request flag on, so doInBackground and
			// onPostExecute both take the request branches.
			if(myPreferences.getCURRENTTRIP()){
				myPreferencesForCheck.setREQUESTPUSHCOMES(true);
			}

			new BeanClass(AvailabilityCheck.this).setOverLay_ofCurrent(new BeanClass(AvailabilityCheck.this).getOverLayItem_ofCurrent(Constant.LATITUDE_VALUE, Constant.LONGITUDE_VALUE));
			map_controler.animateTo(new GeoPoint(Constant.LATITUDE_VALUE,
					Constant.LONGITUDE_VALUE));

			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {

			// Request recovered from the location listener's cached response. The flag is consumed
			// first, so this runs once. The cached response is only parsed when the not-parse flag
			// is set; otherwise customerRequestBean stays as it is.
			if(myPreferencesForCheck.getCheckForRequest_by_code_handle()){
				myPreferencesForCheck.setCheckForRequest_by_code_handle(false);							 
				if(myPreferencesForCheck.getCheckForRequest_for_not_parse_bcs_erlyparse()){
					String res = ((MyLocationListener)locListener).getResponceString();
					try {
						if(res != ""){
							customerRequestBean = new ParseInfo().getCustomer_request_by_isRequest(res,AvailabilityCheck.this);
							if(customerRequestBean != null){
								String lat = customerRequestBean.getLat();
								String lg = customerRequestBean.getLng();
								AvailabilityCheck.this.setCostomerLatLong(lat, lg);
								AvailabilityCheck.this.setDestiLatLong(customerRequestBean.getDestLat(), customerRequestBean.getDestLong());
							}
						}
					} catch (Exception e) {
					}
				}

			}else if(Constant.START_MAIN_ACTIVITY && myPreferencesForCheck.getREQUESTPUSHCOMES()){

				// Current trip: fetch the customer by the stored trip push id. Otherwise, the
				// customer is fetched by the new push id unless "notparse" cleared do_not_parse.
				if(myPreferences.getCURRENTTRIP()){
					String res = new ServerConnection().doPost_Customer_Info	(
							"https://dispatch.example/admin1/webservices/driver-pickup-location.php",
							myPreferences.getCURRENTTRIPPUSHID(),
							myPreferences.getDRIVERSESSION());

					if(res != null){
						customerRequestBean = new ParseInfo().getCustomer_Info(res);
						if(customerRequestBean != null){
							String lat = customerRequestBean.getLat();
							String lg = customerRequestBean.getLng();
							AvailabilityCheck.this.setCostomerLatLong(lat, lg);
							AvailabilityCheck.this.setDestiLatLong(customerRequestBean.getDestLat(), customerRequestBean.getDestLong());
						}
					}

				}else if(do_not_parse){
					do_not_parse = true;
					String push_id = myPreferencesForCheck.getRequestPushId();
					String res = new ServerConnection().doPost_Customer_Info	(
							"https://dispatch.example/admin1/webservices/driver-pickup-location.php", push_id,
							myPreferences.getDRIVERSESSION());

					if(res != null){

						customerRequestBean = new ParseInfo().getCustomer_Info(res);
						if(customerRequestBean != null){
							String lat = customerRequestBean.getLat();
							String lg = customerRequestBean.getLng();
							AvailabilityCheck.this.setCostomerLatLong(lat, lg);
							AvailabilityCheck.this.setDestiLatLong(customerRequestBean.getDestLat(), customerRequestBean.getDestLong());
						}
					}
				}

			}else if(myPreferencesForCheck.getREQUESTPUSHCOMES()){
				String push_id = myPreferencesForCheck.getRequestPushId();
				new ServerConnection().doPost_Customer_Info	(
						"https://dispatch.example/admin1/webservices/driver-pickup-location.php", push_id,
						myPreferences.getDRIVERSESSION());

			}else{

				// Posts the driver location without a request and loads nearby drivers. The
				// preference defaults to true and is committed false before the call, so once the
				// flag is false this branch does no network work.
				if(mSharedPreference.getBoolean("service_hit_to_get_drivers_once", true)){

					editor.putBoolean("service_hit_to_get_drivers_once", false);
					editor.commit();
					String resp = new ServerConnection().doPost_Location_Update(
							"https://dispatch.example/admin1/webservices/update-driver-location.php",
							String.valueOf(Constant.LONGITUDE_DEGREES),
							String.valueOf(Constant.LATITUDE_DEGREES),
							myPreferences.getDRIVERID(),"",
							myPreferences.getDRIVERSESSION(),
							"0", "0");

					if(resp != null){
						mOtherDriversList = new ParseInfo().getNearByTaxi_Info(resp, AvailabilityCheck.this, "","0.0",
								"0");
					}
				}
			}

			return null;
		}
	}

	/**
	 * Other-driver coordinates in microdegree strings, rebuilt on each onPostExecute and handed to
	 * BeanClass for the pins.
	 */
	public ArrayList<String> lat_dri, lon_dri;

	/**
	 * Handles the route-redraw broadcast and the trip pushes: new request, cancel, no-show reply,
	 * reached destination and on board. It runs on the main thread, so it updates views directly.
	 */
	class MyBrodCastClass extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals("drawMap")){

				// The sender supplies the target as string degrees under "lat" and "long" and the
				// route colour under "color". reDrawPath receives a null context.
				String lat = intent.getExtras().getString("lat");
				String longe = intent.getExtras().getString("long");
				int color = intent.getExtras().getInt("color");

				reDrawPath(null, lat, longe, color);
				
			}else if(intent.getAction().equals("fromC2DM")){
				if(alert_timeOver != null){
					alert_timeOver.dismiss();
					alert_timeOver = null;
				}

				loading.setVisibility(View.VISIBLE);
				myPreferencesForCheck.setREQUESTPUSHCOMES(true);

				new FetchTask().execute();

			}else if(intent.getAction().equals(Constant.BROADCAST_FOR_CUSTOMER_NO_SHOW)){
				myPreferencesForCheck.setPushNoShowResponse(false);
				if(timer_contacting_no_show != null){
					timer_contacting_no_show.cancel();
					timer_contacting_no_show = null;
				}
				if(mCountDownTimerUnloadNoShow != null){
					mCountDownTimerUnloadNoShow.cancel();
					mCountDownTimerUnloadNoShow = null;
				}
				if(CancelTrip.timer_not_show != null){
					CancelTrip.timer_not_show.cancel();
					CancelTrip.timer_not_show = null;
				}


				Constant.mNotificationManager.cancelAll();
				// The shared no-show reply decides the dialog: "0" means the trip is cancelled and
				// the screen restarts after OK; "1" means the customer is coming out and nothing
				// else changes.
				if(Constant.CUSTOMER_NOSHOW_RESPONSE.equals("0")){
					AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck.this);
					builder.setTitle(R.string.taxi_title);
					builder.setMessage(R.string.customer_cancel_trip)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();

							try{

								routeOverlay.clear();
								map_overlay.clear();
								new CancelTrip().stopTimerNoShow();

								if(mCountDownTimer_unload != null){
									mCountDownTimer_unload.cancel();
									mCountDownTimer_unload = null;
								}


								if(mCountDownTimerUnloadNoShow != null){
									mCountDownTimerUnloadNoShow.cancel();
									mCountDownTimerUnloadNoShow = null;
								}	

								if(timer2 != null){
									timer2.cancel();
									timer2 = null;
								}

							}catch(Exception e){}

							resetChecks_onCANCEL(myPreferencesForCheck);
							myPreferencesForCheck.setREQUESTPUSHCOMES(false);
							myPreferencesForCheck.setAcceptCustomerRequest(false);
							HelperBean.setSaveRestartValueWhenMainActiRecall(true);
							AvailabilityCheck.this.finish();
							Intent i = new Intent(AvailabilityCheck.this, AvailabilityCheck.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
					});

					AlertDialog alert = builder.create();
					alert.show();

				}else if(Constant.CUSTOMER_NOSHOW_RESPONSE.equals("1")){
					AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck.this);
					builder.setTitle(R.string.taxi_title);
					builder.setMessage(R.string.customer_coming_out)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();		

						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				}


			}else if(intent.getAction().equals(Constant.BROADCAST_FOR_CUSTOMER_CANCEL)){
				try{


					routeOverlay.clear();
					map_overlay.clear();
					map.invalidate();
					
					if(timer_contacting != null){
						timer_contacting.cancel();
						timer_contacting = null;
					}

					if(mCountDownTimer_unload != null){
						mCountDownTimer_unload.cancel();
						mCountDownTimer_unload = null;
					}							

					if(timer2 != null){
						timer2.cancel();
						timer2 = null;
					}

				}catch(Exception e){
					e.printStackTrace();
				}

				// Customer cancelled: timers and route are cleared at once. The OK button then
				// resets the flags and restarts the screen.
				myPreferencesForCheck.setCANCELTRIPPUSHCOMES(false);
				Constant.mNotificationManager.cancel(Constant.NOTIFICATION_ID_FOR_CUSTOMER_CANCEL_REQUEST);

				AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck.this);
				builder.setTitle(R.string.taxi_title);
				builder.setMessage(R.string.customer_cancel_trip)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						resetChecks_onCANCEL(myPreferencesForCheck);

						myPreferencesForCheck.setREQUESTPUSHCOMES(false);
						myPreferencesForCheck.setAcceptCustomerRequest(false);
						AvailabilityCheck.this.finish();

						HelperBean.setSaveRestartValueWhenMainActiRecall(true);
						Intent i = new Intent(AvailabilityCheck.this, AvailabilityCheck.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);

					}
				});

				AlertDialog alert = builder.create();
				alert.show();

			}else if(intent.getAction().equals(Constant.BROADCAST_FOR_CUSTOMER_REACHED_DESTINATION)){

				// Trip finished on the server: clear the map and timers, then, after OK, clear the
				// on-board and request flags and restart.
				routeOverlay.clear();
				map_overlay.clear();
				myPreferencesForCheck.setTripComplete(false);
				Constant.mNotificationManager.cancelAll();
				try{
					if(mCountDownTimer_unload != null){
						mCountDownTimer_unload.cancel();
						mCountDownTimer_unload = null;
					}

				if(timer2 != null){
					timer2.cancel();
					timer2 = null;
				}
				}catch(Exception e){}

				AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck.this);
				builder.setTitle(R.string.taxi_title);
				builder.setMessage(R.string.trip_completed)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						myPreferencesForCheck.setONBOARDC2DM(false);
						myPreferencesForCheck.setAcceptCustomerRequest(false);
						myPreferencesForCheck.setREQUESTPUSHCOMES(false);
						resetChecks_onCANCEL(myPreferencesForCheck);

						HelperBean.setSaveRestartValueWhenMainActiRecall(true);
						AvailabilityCheck.this.finish();
						Intent i = new Intent(AvailabilityCheck.this, AvailabilityCheck.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
				});

				AlertDialog alert = builder.create();
				alert.show();


			}else if(intent.getAction().equals(Constant.BROADCAST_FOR_CUSTOMER_ON_BOARD)){
				// Customer on board: the cancel button becomes the options-menu trigger, the
				// distance labels are hidden, and the 10-minute countdown to allow unloading
				// starts. Pending contacting and no-show timers are cancelled so that their
				// prompts never appear.
				cancel_Trip.setBackgroundResource(R.drawable.btn_list);
				cancel_Trip.setText("");	
				contacting.setVisibility(View.GONE);
				myPreferencesForCheck.setOnBoard(false);

				remaning_time.setVisibility(View.GONE);
				distance_Left.setVisibility(View.GONE);

				mCountDownTimer_unload = new CountDownTimer(600000, 1000){
					public void onTick(long millisUntilFinished) {}

					public void onFinish() {
						unload_activate = true;
					};
				};
				mCountDownTimer_unload.start();

				if(alert_noShowOrContinue != null){
					alert_noShowOrContinue.dismiss();
					alert_noShowOrContinue = null;
				}


				if(timer_contacting_no_show != null){
					timer_contacting_no_show.cancel();
					timer_contacting_no_show = null;
				}

				if(timer_contacting != null){
					timer_contacting.cancel();
					timer_contacting = null;
				}


				Constant.mNotificationManager.cancelAll();
				AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck.this);
				builder.setTitle(R.string.taxi_title);
				builder.setMessage(R.string.customer_coming_out)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						// After OK, a known destination gets its pin, the driver pin and a green
						// route. A missing destination ("0.0") only shows the driver's own
						// position.
						if(!customerRequestBean.getDestLat().equals("0.0") && !customerRequestBean.getDestLong().equals("0.0")){

							Constant.my_Itm_OvrLy_Cls1.clearList();
							Constant.my_Itm_OvrLy_Cls2.clearList();
							Constant.my_Itm_OvrLy_Cls_destination.clearList();
							routeOverlay.clear();

							ArrayList<String> latList = new ArrayList<String>();
							ArrayList<String> longList = new ArrayList<String>();
							final int late =(int) (Double.parseDouble(customerRequestBean.getDestLat())*1E6);
							final int longe = (int) (Double.parseDouble(customerRequestBean.getDestLong())*1E6);
							latList.add(String.valueOf(late));
							longList.add(String.valueOf(longe));						
							new BeanClass(AvailabilityCheck.this).setOverLay(new BeanClass(AvailabilityCheck.this).getOverLayItem(latList, longList));
							new BeanClass().setOverLay_ofCurrent(new BeanClass().getOverLayItem_ofCurrent(Constant.LATITUDE_VALUE, Constant.LONGITUDE_VALUE));
							reDrawPath(AvailabilityCheck.this, customerRequestBean.getDestLat(),
									customerRequestBean.getDestLong(), Color.GREEN);

						}else{

							new BeanClass(AvailabilityCheck.this).
							setOverLay_ofCurrent(new BeanClass(AvailabilityCheck.this).getOverLayItem_ofCurrent(Constant.LATITUDE_VALUE, Constant.LONGITUDE_VALUE));
							map_controler.animateTo(new GeoPoint(Constant.LATITUDE_VALUE,
									Constant.LONGITUDE_VALUE));
						}
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}


	/**
	 * Handles chat messages, forced logout, location-change refreshes, request pushes raised by
	 * code, and the "no_show" broadcast sent by the 30-second no-show timers.
	 */
	class MyBrodCastClass1 extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Constant.BROADCAST_FOR_MESSAGE)){
				myPreferences.setACTIVITYSTATE(false);
				Intent i = new Intent(AvailabilityCheck.this, MyChat.class);
				// getString with a default: sender_id is used when present, otherwise receiver_id.
				// The trip id is empty when no request is loaded.
				i.putExtra("receiver_id", intent.getExtras().getString("sender_id", intent.getExtras().getString("receiver_id")));
				i.putExtra("receiver_type", intent.getExtras().getString("sender_type", intent.getExtras().getString("receiver_type")));
				i.putExtra("trip_id", customerRequestBean != null ? customerRequestBean.getTripId() : "");
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

			}else if(intent.getAction().equals(Constant.BROADCAST_FOR_DRIVER_LOGOUT)){
				Constant.mNotificationManager.cancelAll();
				myPreferencesForCheck.setLogout(false);
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AvailabilityCheck.this);
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("login", false);
				edit.commit();

				try{
					stopService(serviceIntent);
					stopService(serviceIntentAutoGps);
					locManager.removeUpdates(locListener);
				}catch (Exception e){}
				
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(AvailabilityCheck.this);
				mBuilder.setTitle(R.string.taxi_title);	

				String msg;
				// "logout_msg" "0" selects the missed-order explanation. The OK button resets both
				// flag groups and leaves for DriverApp_TempActivity.
				if(intent.getExtras().getString("logout_msg").equals("0")){
					msg = getResources().getString(R.string.logout_miss_order);
				}else{
					msg = getResources().getString(R.string.logout_other_device);
				}
				
				mBuilder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						resetChecks(myPreferencesForCheck);
						resetChecks_onCANCEL(myPreferencesForCheck);
						myPreferences.setACTIVITYSTATE(false);
						Intent i = new Intent(AvailabilityCheck.this, DriverApp_TempActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						finish();
						startActivity(i);
					}						
				});                    	

				AlertDialog alert = mBuilder.create();                    
				alert.show();

			}else if(intent.getAction().equals(Constant.BROADCAST_FOR_LOCATION_CHANGE_SERVICE)){

				// Location updates refresh the nearby drivers only while no request is pending, so
				// they do not redraw over a request view.
				if(!myPreferencesForCheck.getREQUESTPUSHCOMES()){
					new FetchTask().execute();
				}

			}else if(intent.getAction().equals("fromC2DM_byCode")){
				try{
					if(alert_timeOver != null){
						alert_timeOver.dismiss();
						alert_timeOver = null;
					}
				}catch(Exception e){}

				loading.setVisibility(View.VISIBLE);
				new FetchTask().execute();

			}else if(intent.getAction().equals("no_show")){

				try {
					Constant.mNotificationManager.cancelAll();
					layout_top_wit_hire_book.setVisibility(View.GONE);
					// Reply to the driver's no-show report. "1" means the customer is coming out,
					// so only the CancelTrip timer is stopped. "0" ends the trip: timers and flags
					// are cleared and the screen restarts.
					if(Constant.CUSTOMER_NOSHOW_RESPONSE.equals("1")){
						AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck.this);
						builder.setTitle(R.string.taxi_title);
						builder.setMessage(R.string.customer_coming_out)
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();

								try{
									if(CancelTrip.timer_not_show != null){
										CancelTrip.timer_not_show.cancel();
										CancelTrip.timer_not_show = null;
									}
								}catch(Exception e)
								{}
							}
						});

						AlertDialog alert = builder.create();
						alert.show();

					}else if(Constant.CUSTOMER_NOSHOW_RESPONSE.equals("0")){
						AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck.this);
						builder.setTitle(R.string.taxi_title);
						builder.setMessage(R.string.customer_cancel_trip)
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try{ 
									notMenuWorking = false;

									if(mCountDownTimer_unload != null){
										mCountDownTimer_unload.cancel();
										mCountDownTimer_unload = null;
									}							

									if(timer2 != null){
										timer2.cancel();
										timer2 = null;
									}

									if(CancelTrip.timer_not_show != null){
										CancelTrip.timer_not_show.cancel();
										CancelTrip.timer_not_show = null;
									}

								}catch(Exception e){}

								resetChecks(myPreferencesForCheck);
								resetChecks_onCANCEL(myPreferencesForCheck);
								dialog.dismiss();
								routeOverlay.clear();
								map_overlay.clear();
								myPreferencesForCheck.setREQUESTPUSHCOMES(false);
								myPreferencesForCheck.setAcceptCustomerRequest(false);
								HelperBean.setSaveRestartValueWhenMainActiRecall(true);

								Intent i = new Intent(AvailabilityCheck.this, AvailabilityCheck.class);
								AvailabilityCheck.this.finish();
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
							}

						});

						AlertDialog alert = builder.create();
						alert.show();
					}
				}catch (Exception e) { }

			}
		}

	}

	/**
	 * Schedules "change_time_of_reach" at once and then every 10 s. The TimerTask runs on the
	 * Timer's own thread, so it only posts a Message and myhandlerAcceptReplyCheck changes the
	 * views.
	 */
	public void changeDistanceTimeContinue(){    	
		timer2 = new Timer();		
		timer2.schedule(new TimerTask() {
			Message msg;

			@Override
			public void run() {
				msg = new Message();                   
				msg.obj = "change_time_of_reach";
				myhandlerAcceptReplyCheck.sendMessage(msg);
			}
		}, 0, 10000);
	}

	/**
	 * Pending-request summary shown before acceptance. Distance is rounded to two decimals; for
	 * example, 1.23456 becomes 1.23. The phone, comment and pin images are hidden, and timer1
	 * starts the one-second accept countdown.
	 */
	public void getView_of_cust_add(){



		final double finalValue = Math.round(Double.parseDouble(customerRequestBean.getDistance()) *100.0)/100.0;
		custm_name.setText("");

		layout_with_cut_info.setVisibility(View.VISIBLE);
		line1.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
		TextView	estimated_top = (TextView)findViewById(R.id.estim_top);
		estimated_top.setVisibility(View.GONE);

		LinearLayout layout_with_ph = (LinearLayout)findViewById(R.id.linearLayout_ph);
		layout_with_ph.setVisibility(View.GONE);

		LinearLayout layout_with_comment = (LinearLayout)findViewById(R.id.linearLayout1_com);
		layout_with_comment.setVisibility(View.GONE);

		// An empty estimate shows N/A. A flat-rate flag of "1" labels the amount as a flat rate;
		// anything else, including null, labels it as an estimate.
		if(customerRequestBean.getEstimatedCost().trim().length() == 0){
			distance_Left.setText("Estimate: N/A");
		}else{

			if(customerRequestBean.getFlatRate() != null && customerRequestBean.getFlatRate().equalsIgnoreCase("1")){
				distance_Left.setText("Flat Rate: " + customerRequestBean.getEstimatedCost());
			}else{
				distance_Left.setText("Estimate: " + customerRequestBean.getEstimatedCost());
			}
		}

		ImageView drop_img = (ImageView)findViewById(R.id.imageView211);
		drop_img.setVisibility(View.GONE);
		pick_up_img.setVisibility(View.GONE);

		TextView drop_add = (TextView)findViewById(R.id.drop_add);
		drop_add.setText("Pick up= "+customerRequestBean.getTotalPickUp()+" times   No Show= "+customerRequestBean.getNoShow()+" times");

		address_et.setText("Distance= "+finalValue+" miles   Time= "+customerRequestBean.getDuration());
		timer1 = new Timer();
		timer1.schedule(new TimerTask() {
			Message msg;

			@Override
			public void run() {
				msg = Message.obtain();
				msg.obj = "time";
				myhandlerAcceptReplyCheck.sendMessage(msg);
			}
		}, 0, 1000);
	}

	public void getView_of_cust_add_gone(){
		layout_with_cut_info.setVisibility(View.GONE);
		layout_with_extr_info.setVisibility(View.GONE);
	}
	/**
	 * En-route view after acceptance. A blank drop-off becomes "Unknown", and a literal "null"
	 * duration becomes N/A.
	 */
	public void getView_of_cust_add_show(){
		drop_img.setVisibility(View.VISIBLE);
		distance_Left.setVisibility(View.VISIBLE);
		pick_up_img.setVisibility(View.VISIBLE);


		if(customerRequestBean.getDropUpLocation().trim().equals("")){
			drop_img.setBackgroundResource(R.drawable.destination_icon);
			drop_add.setText("Unknown");
		}else{

			drop_img.setBackgroundResource(R.drawable.destination_icon);
			drop_add.setText(customerRequestBean.getDropUpLocation());
		}


		if(customerRequestBean.getDuration().equals("null")){
			remaning_time.setText("Time Left=N/A");
		}else{
			remaning_time.setText("Time Left="+customerRequestBean.getDuration());
		}

		custm_name.setText(customerRequestBean.getFirstName()+" "+customerRequestBean.getLastName());
		address_et.setText(customerRequestBean.getPickUpLocation());
		distance_Left.setText("Distance Left="+customerRequestBean.getDistance());

	}

	/**
	 * Shows the full customer details once accepted: estimate, phone, comment (hidden with its
	 * divider when blank) and drop-off, which is always shown, as "Unknown" when blank.
	 */
	public void getView_of_cust_req_acc(){

		LinearLayout line1 = (LinearLayout)findViewById(R.id.linearLayout_line1);
		line1.setVisibility(View.VISIBLE);

		LinearLayout line2 = (LinearLayout)findViewById(R.id.linearLayout_line2);				
		line2.setVisibility(View.VISIBLE);

		TextView estimated_top = (TextView)findViewById(R.id.estim_top);
		estimated_top.setVisibility(View.VISIBLE);
		if(customerRequestBean.getEstimatedCost().trim().length() == 0){
			estimated_top.setText("Estimate: N/A");

		}else{
			if(customerRequestBean.getFlatRate() != null && customerRequestBean.getFlatRate().equalsIgnoreCase("1")){
				estimated_top.setText("Flat Rate: " + customerRequestBean.getEstimatedCost());
			}else{
				estimated_top.setText("Estimate: " + customerRequestBean.getEstimatedCost());
			}
		}

		LinearLayout layout_with_ph = (LinearLayout)findViewById(R.id.linearLayout_ph);
		layout_with_ph.setVisibility(View.VISIBLE);

		LinearLayout layout_with_comment = (LinearLayout)findViewById(R.id.linearLayout1_com);
		layout_with_comment.setVisibility(View.VISIBLE);

		layout_with_option.setVisibility(View.VISIBLE);
		layout_with_cut_info.setVisibility(View.VISIBLE);

		custm_ph_no.setText(customerRequestBean.getPhNo());
		if(customerRequestBean.getComment().trim().length() == 0){
			layout_with_comment.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}else{
			layout_with_comment.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			customer_comment.setText(customerRequestBean.getComment());
		}

		LinearLayout lay_with_drop = (LinearLayout)findViewById(R.id.linearLayout_drop);
		if(customerRequestBean.getDropUpLocation().trim().length() == 0){
			lay_with_drop.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			drop_add.setText("Unknown");
		}else{
			lay_with_drop.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			drop_add.setText(customerRequestBean.getDropUpLocation());
		}

		layout_with_extr_info.setVisibility(View.VISIBLE);
	}

	public void show_extra_info(){
		if(switch_ext_info == 0){
			switch_ext_info = 1;
			layout_with_extr_info.setVisibility(View.GONE);
		}else{
			switch_ext_info = 0;
			layout_with_extr_info.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Seconds since the request was made, capped at 50 and 0 when parsing fails. The current time
	 * is formatted in GMT and parsed back in the default zone, so it reads on the same clock as
	 * the request time string. For example, now 10:00:30 and request 10:00:12 give 18.
	 */
	public long getTimeDifference(){
		long l = 50;
		
		// get current time which is UTC and make it to local zone 
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 			    
		// The request time must hold date and time separated by one or more spaces; with fewer
		// than two tokens, time[1] throws out of this method.
		String time[] = customerRequestBean.getRequestTime().split("\\ +");

		try {
			Date date_current = formatter.parse(f.format(new Date()));
			Date date1 = formatter.parse(time[0] +" "+time[1]);

			long diff = date_current.getTime() - date1.getTime();
			diff = diff/1000;
			if(diff <= 50){
				l = diff;
			}

		} catch (ParseException e) {						
			l = 0;
		}
		return l;
	}

	/**
	 * Sends the cancel with reason and type on the caller's thread, so callers must not be on the
	 * main thread.
	 */
	public void cancel_Trip(String reason, String cancel_type){
		new ServerConnection().doPost_Cancel_Trip(
				"https://dispatch.example/admin1/webservices/driver-picup-cancel.php",
				customerRequestBean.getId(),
				reason,
				cancel_type,
				myPreferences.getDRIVERSESSION());
	}

	/**
	 * Ends a timed-out request: clears the request flags and restarts this screen at the top of
	 * the task with the restart marker set.
	 */
	public void goToFirstScreen(){

		myPreferencesForCheck.setREQUESTPUSHCOMES(false);
		myPreferencesForCheck.setAcceptCustomerRequest(false);
		HelperBean.setSaveRestartValueWhenMainActiRecall(true);
		AvailabilityCheck.this.finish();
		Intent i = new Intent(AvailabilityCheck.this, AvailabilityCheck.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * Fetches the missed-order data on a new thread with mode get ("1" on start, "0" after clear).
	 * Only the success or failure of the call is posted; the count shown comes from
	 * Constant.NO_OF_MISSED_ORDER.
	 */
	public void getTotalMissOrder(final String url, final String driverid, final String get){

		new Thread(){
			@Override
			public void run() {
				super.run();

				String responce = new ServerConnection().doPost_missed_order(url, driverid, get,
						myPreferences.getDRIVERSESSION());
				if(responce != null){
					Message me = new Message();
					me.obj = "order";
					myhandlerAcceptReplyCheck.sendMessage(me);
				}else{
					Message me = new Message();
					me.obj = "error";
					myhandlerAcceptReplyCheck.sendMessage(me);
				}
			}
		}.start();
	}

	public void callActivityForTap(int position){

		// The tapped driver's index comes from Constant.BALLOON_TAP, and it must be a valid index
		// into mOtherDriversList.
		int i = Constant.BALLOON_TAP;
		myPreferences.setACTIVITYSTATE(false);

		Intent i1 = new Intent(AvailabilityCheck.this, DriverInfo.class);
		i1.putExtra("name", mOtherDriversList.get(i).getFirstName()+" "+
				mOtherDriversList.get(i).getLastName());
		i1.putExtra("driver_photo", mOtherDriversList.get(i).getDriverPhoto());
		i1.putExtra("taxi_photo", mOtherDriversList.get(i).getTaxiPhotoSmall());
		i1.putExtra("taxi_type", mOtherDriversList.get(i).getTaxiType());
		i1.putExtra("company_type", mOtherDriversList.get(i).getCompanyName());
		i1.putExtra("rating", mOtherDriversList.get(i).getDriverRating());
		i1.putExtra("ph_no", mOtherDriversList.get(i).getPhNo());

		i1.putExtra("index", i);

		i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i1);
	}

	protected void onResume(){
		super.onResume();
	}

	/**
	 * Static entry points that let other components replace the shared nearby-driver list; each
	 * one only assigns the list.
	 */
	public static void mCheckCancelByDriver(ArrayList<OtherDriver> mOtherDriversList2, MyPreferencesForCheck mPreferencesForCheck, MyPreferences myPreferences, Context c){
		mOtherDriversList = mOtherDriversList2;
	}

	public static void cChangeOtherDriverList(ArrayList<OtherDriver> mOtherDriversList2) {
		mOtherDriversList = mOtherDriversList2;
	}

	public static void cCheckIfRequestComes(ArrayList<OtherDriver> mOtherDriversList2) {
		mOtherDriversList = mOtherDriversList2;
	}

	/**
	 * Reset used when a trip starts or the driver logs out: re-arms the on-board, cancel-push and
	 * no-show checks and clears the on-board state.
	 */
	public void resetChecks(MyPreferencesForCheck myPreferencesForCheck){
		myPreferencesForCheck.setCheckForOnBoard(true);
		myPreferencesForCheck.setCANCELTRIPPUSHCOMES(false);
		myPreferencesForCheck.setCheckBroadCastNoShow(true);
		myPreferencesForCheck.setCheckCancelTripPushComes(true);
		myPreferencesForCheck.setONBOARDC2DM(false);
		myPreferencesForCheck.setCheckForRequest_for_not_parse_bcs_erlyparse(true);
	}

	/**
	 * Reset used when a request or trip ends: marks a reset, clears the request and on-board
	 * flags, and re-arms request detection.
	 */
	public void resetChecks_onCANCEL(MyPreferencesForCheck myPreferencesForCheck){
		myPreferencesForCheck.setCheckReset(true);
		myPreferencesForCheck.setREQUESTPUSHCOMES(false);
		myPreferencesForCheck.setCheckForRequest(true);
		myPreferencesForCheck.setONBOARDC2DM(false);
		myPreferencesForCheck.setCheckForRequest_for_not_parse_bcs_erlyparse(true);
	}

	public void setDestiLatLong(String lat, String log){
		Double.parseDouble(log);
	}

	public void setCostomerLatLong(String lat, String log){
	}

	protected void onStart() {
		super.onStart();
		myPreferences.setACTIVITYSTATE(true);
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Consumes the restart marker set before a self-restart, so that the old instance stopping
	 * does not mark the app inactive. Any other stop clears ACTIVITYSTATE.
	 */
	protected void onStop() {
		super.onStop();

		if(HelperBean.isSaveRestartValueWhenMainActiRecall()){
			HelperBean.setSaveRestartValueWhenMainActiRecall(false);
		}else{
			myPreferences.setACTIVITYSTATE(false);
		}
	}

	/**
	 * Returning from the background with RESTART set replays events that happened while away: a
	 * request found by code, a pending push, the customer boarding, logout, customer cancel, trip
	 * completion and a no-show reply. Each replay consumes its own flag.
	 */
	protected void onRestart() {
		super.onRestart();	
		myPreferences.setACTIVITYSTATE(true);

		if(myPreferences.getRESTART()){
			myPreferences.setRESTART(false);

			// A request found by code: parse the location listener's cached response. "notparse"
			// then checks its age, and FetchTask draws it.
			if(myPreferencesForCheck.getCheckForRequest_by_code_handle()){

				try{
					if(alert_timeOver != null){
						alert_timeOver.dismiss();
						alert_timeOver = null;
					}
				}catch(Exception e){}

				try{ Constant.mNotificationManager.cancelAll(); }catch (Exception e){}

				myPreferencesForCheck.setCheckForRequest_for_not_parse_bcs_erlyparse(false);
				String res = ((MyLocationListener)locListener).getResponceString();					
				if(res != ""){
					customerRequestBean = new ParseInfo().getCustomer_request_by_isRequest(res, this);
					if(customerRequestBean != null){
						String lat = customerRequestBean.getLat();
						String lg = customerRequestBean.getLng();
						AvailabilityCheck.this.setCostomerLatLong(lat, lg);
						AvailabilityCheck.this.setDestiLatLong(customerRequestBean.getDestLat(), customerRequestBean.getDestLong());
					}
				}

				Message msg = new Message();
				msg.obj = "notparse";
				myhandler.sendMessage(msg);

				try{
					new FetchTask().execute();

				}catch(Exception e){}

			}else if(myPreferencesForCheck.getREQUESTPUSHCOMES() && myPreferencesForCheck.getCheckReset() && !myPreferencesForCheck.getCANCELTRIPPUSHCOMES()){
				myPreferencesForCheck.setCheckReset(false);

				try{
					if(alert_timeOver != null){
						alert_timeOver.dismiss();
						alert_timeOver = null;
					}
				}catch(Exception e){}

				layout_top_wit_hire_book.setVisibility(View.GONE);					
				try{

					Constant.mNotificationManager.cancelAll();	
					new Thread(){
						public void run() {

							String res = new ServerConnection().doPost_Customer_Info(
									"https://dispatch.example/admin1/webservices/driver-pickup-location.php",
									myPreferencesForCheck.getRequestPushId(),
									myPreferences.getDRIVERSESSION());
							if(res != null){
								customerRequestBean = new ParseInfo().getCustomer_Info(res);
								if(customerRequestBean != null){
									String lat = customerRequestBean.getLat();
									String lg = customerRequestBean.getLng();
									AvailabilityCheck.this.setCostomerLatLong(lat, lg);
								}
							}
							Message msg = new Message();
							msg.obj = "notparse";
							myhandler.sendMessage(msg);
						};
					}.start();

				}catch (Exception e) {
					myPreferencesForCheck.setREQUESTPUSHCOMES(false);
				}

				try{
					new FetchTask().execute();

				}catch(Exception e){}
			}


			try{

				if(myPreferencesForCheck.getOnBoard()){

					cancel_Trip.setBackgroundResource(R.drawable.btn_list);
					cancel_Trip.setText("");	

					contacting.setVisibility(View.GONE);
					remaning_time.setVisibility(View.GONE);
					distance_Left.setVisibility(View.GONE);

					myPreferencesForCheck.setOnBoard(false);
					// 10-minute countdown with 5-minute ticks, which are ignored. Only onFinish
					// matters, because it enables the unload menu item.
					mCountDownTimer_unload = new CountDownTimer(600000, 300000){
						public void onTick(long millisUntilFinished) {}

						public void onFinish() {
							unload_activate = true;
						};
					};
					mCountDownTimer_unload.start();

					if(timer_contacting_no_show != null){
						timer_contacting_no_show.cancel();
						timer_contacting_no_show = null;
					}

					if(timer_contacting != null){
						timer_contacting.cancel();
						timer_contacting = null;
					}

					Constant.mNotificationManager.cancelAll();
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.taxi_title);
					builder.setMessage(R.string.customer_coming_out)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();

							// A null or "0.0" destination shows only the driver's position;
							// otherwise the destination pin, driver pin and green route replace
							// the pickup view.
							if(customerRequestBean.getDestLat() == null || customerRequestBean.getDestLat().equals("0.0") || customerRequestBean.getDestLong() == null || customerRequestBean.getDestLong().equals("0.0")){
								
								new BeanClass(AvailabilityCheck.this).setOverLay_ofCurrent(new BeanClass(AvailabilityCheck.this).getOverLayItem_ofCurrent(Constant.LATITUDE_VALUE, Constant.LONGITUDE_VALUE));
								map_controler.animateTo(new GeoPoint(Constant.LATITUDE_VALUE,
										Constant.LONGITUDE_VALUE));

							}else{

								Constant.my_Itm_OvrLy_Cls1.clearList();
								Constant.my_Itm_OvrLy_Cls2.clearList();
								Constant.my_Itm_OvrLy_Cls_destination.clearList();
								routeOverlay.clear();

								ArrayList<String> latList = new ArrayList<String>();
								ArrayList<String> longList = new ArrayList<String>();
								final int late =(int) (Double.parseDouble(customerRequestBean.getDestLat())*1E6);
								final int longe = (int) (Double.parseDouble(customerRequestBean.getDestLong())*1E6);
								latList.add(String.valueOf(late));
								longList.add(String.valueOf(longe));						
								new BeanClass(AvailabilityCheck.this).setOverLay(new BeanClass(AvailabilityCheck.this).getOverLayItem(latList, longList));
								new BeanClass().setOverLay_ofCurrent(new BeanClass().getOverLayItem_ofCurrent(Constant.LATITUDE_VALUE, Constant.LONGITUDE_VALUE));
								reDrawPath(AvailabilityCheck.this, customerRequestBean.getDestLat(),
										customerRequestBean.getDestLong(), Color.GREEN);								
							}						
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				}
			}catch(Exception e){}

			if(myPreferencesForCheck.getLogout()){

				try{ Constant.mNotificationManager.cancelAll(); }catch (Exception e){}
				myPreferencesForCheck.setLogout(false);

				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("login", false);
				edit.commit();

				try{
					stopService(serviceIntent);
					stopService(serviceIntentAutoGps);
					locManager.removeUpdates(locListener);

				}catch (Exception e){}

				AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);	
				mBuilder.setTitle(R.string.taxi_title);

				String msg;
				if(LogoutMessage.getLogoutMessage().equals("0")){
					msg = getResources().getString(R.string.logout_miss_order);
				}else{
					msg = getResources().getString(R.string.logout_other_device);
				}

				mBuilder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						finish();
						myPreferences.setACTIVITYSTATE(false);
						Intent i = new Intent(AvailabilityCheck.this, DriverApp_TempActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}						
				});

				AlertDialog alert = mBuilder.create();
				alert.show();
			}


			if(myPreferencesForCheck.getCANCELTRIPPUSHCOMES()){
				myPreferencesForCheck.setCANCELTRIPPUSHCOMES(false);

				try{ Constant.mNotificationManager.cancelAll(); }catch (Exception e){e.printStackTrace();}

				try{
					routeOverlay.clear();
					map_overlay.clear();
					map.invalidate();

					if(timer_contacting != null){
						timer_contacting.cancel();
						timer_contacting = null;
					}

					if(mCountDownTimer_unload != null){
						mCountDownTimer_unload.cancel();
						mCountDownTimer_unload = null;
					}

					if(timer2 != null){
						timer2.cancel();
						timer2 = null;
					}
				}catch(Exception e){}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.taxi_title);
				builder.setMessage(R.string.customer_cancel_trip)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						resetChecks_onCANCEL(myPreferencesForCheck);
						dialog.cancel();
						AvailabilityCheck.this.finish();

						HelperBean.setSaveRestartValueWhenMainActiRecall(true);
						Intent i = new Intent(AvailabilityCheck.this, AvailabilityCheck.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}

			if(myPreferencesForCheck.getTripComplete()){
				myPreferencesForCheck.setTripComplete(false);
				routeOverlay.clear();
				map_overlay.clear();
				Constant.mNotificationManager.cancelAll();

				try{
					if(mCountDownTimer_unload != null){
						mCountDownTimer_unload.cancel();
						mCountDownTimer_unload = null;
					}

					if(timer2 != null){
						timer2.cancel();
						timer2 = null;
					}

				}catch(Exception e){}


				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.taxi_title);
				builder.setMessage(R.string.trip_completed)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						resetChecks_onCANCEL(myPreferencesForCheck);
						dialog.cancel();
						AvailabilityCheck.this.finish();

						HelperBean.setSaveRestartValueWhenMainActiRecall(true);
						Intent i = new Intent(AvailabilityCheck.this, AvailabilityCheck.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);

					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}

			// Replays a no-show reply pushed while away, using the same "0" = cancelled and "1" =
			// coming-out rule as the live receivers.
			if(myPreferencesForCheck.getPushNoShowResponse()){
				myPreferencesForCheck.setPushNoShowResponse(false);				
				Constant.mNotificationManager.cancelAll();
				if(Constant.CUSTOMER_NOSHOW_RESPONSE.equals("0")){

					try{

						routeOverlay.clear();
						map_overlay.clear();

						if(mCountDownTimer_unload != null){
							mCountDownTimer_unload.cancel();
							mCountDownTimer_unload = null;
						}							

						if(timer2 != null){
							timer2.cancel();
							timer2 = null;
						}

					}catch(Exception e){}

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.taxi_title);
					builder.setMessage(R.string.customer_cancel_trip)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();										

							myPreferencesForCheck.setREQUESTPUSHCOMES(false);
							myPreferencesForCheck.setAcceptCustomerRequest(false);
							AvailabilityCheck.this.finish();
							resetChecks_onCANCEL(myPreferencesForCheck); 
							HelperBean.setSaveRestartValueWhenMainActiRecall(true);
							Intent i = new Intent(AvailabilityCheck.this, AvailabilityCheck.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);

						}
					});

					AlertDialog alert = builder.create();
					alert.show();

				}else if(Constant.CUSTOMER_NOSHOW_RESPONSE.equals("1")){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.taxi_title);
					builder.setMessage(R.string.customer_coming_out)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();

						}
					});

					builder.create().show();
				}
			}

		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mInflater = getMenuInflater();
		mInflater.inflate(R.menu.options_menu, menu);		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps Android from showing the menu, so it opens only after the
		// cancel_Trip button sets notMenuWorking once the customer is on board.
		return notMenuWorking;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Reports a no-show, then waits 30 s in one CountDownTimer period before querying the
		// status and broadcasting "no_show". Any earlier wait is cancelled first.
		case R.id.noshow_menu:

			AlertDialog.Builder mBuilder4 = new AlertDialog.Builder(this);
			mBuilder4.setTitle(R.string.taxi_title);
			mBuilder4.setMessage(R.string.unload_noshow_msg)
			.setCancelable(false)
			.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					Thread mThread = new Thread(){
						public void run() {
							String responce = new ServerConnection().doPost_NoShow(
									"https://dispatch.example/admin1/webservices/driver-noshow-cancel.php", 
									customerRequestBean.getRequestId(),
									myPreferences.getDRIVERID(),
									myPreferences.getDRIVERSESSION());
							if(responce.equals("")){
								Message message = Message.obtain();
								message.obj = "error";
								myhandlerAcceptReplyCheck.sendMessage(message);
							}
						};
					};
					mThread.start();


					if(mCountDownTimerUnloadNoShow != null){
						mCountDownTimerUnloadNoShow.cancel();
						mCountDownTimerUnloadNoShow = null;
					}

					mCountDownTimerUnloadNoShow = new CountDownTimer(30000, 30000){
						public void onTick(long millisUntilFinished) {}
						public void onFinish() {
							new Thread(new Runnable() {
								public void run() {
							myPreferencesForCheck.setCheckBroadCastNoShow(false);
							new ServerConnection().doPost_Get_NOSHOW_Reply("https://dispatch.example/admin1/webservices/driver-noshow-status.php", 
									customerRequestBean.getRequestId(),
									myPreferences.getDRIVERID(),
									myPreferences.getDRIVERSESSION());
							Intent broadCastIntend = new Intent();
							broadCastIntend.setAction("no_show");
							sendBroadcast(broadCastIntend);
								}
							}).start();
						};
					};
					mCountDownTimerUnloadNoShow.start();
				}						
			})
			.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog alert4 = mBuilder4.create();
			alert4.show();
			break;	

		case R.id.unload_menu:
			// Does nothing until a 10-minute unload timer has finished. Confirming clears the gate
			// and posts journey-complete; the parsed reply reaches myhandler's "unload" branch.
			if(unload_activate){

				AlertDialog.Builder mBuilder1 = new AlertDialog.Builder(this);
				mBuilder1.setTitle(R.string.taxi_title);
				mBuilder1.setMessage(R.string.unload_msg)
				.setCancelable(false)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						unload_activate = false;
						Thread mThread = new Thread(){
							public void run() {
								super.run();
								String res = new ServerConnection().doPost_UnLoad(
										"https://dispatch.example/admin1/webservices/driver-journey-complete.php", 
										myPreferences.getDRIVERID(),
										customerRequestBean.getRequestId(),
										myPreferences.getDRIVERSESSION());
								if(res != null){
									String rep = new ParseInfo().getUnLoadResponce(res);
									if(rep != null){
										Message message = Message.obtain();
										message.obj = "unload";
										Bundle bundle = new Bundle();
										bundle.putString("unloadReply", rep);
										message.setData(bundle);
										myhandler.sendMessage(message);
									}

								}
							};
						};
						mThread.start();

					}						
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				AlertDialog alert1 = mBuilder1.create();
				alert1.show();
			}
			break;

		case R.id.cancel_menu:
			break;

		default:
			super.onOptionsItemSelected(item);
			break;
		}

		return true;
	}

	/**
	 * Deletes the children depth-first, then the directory itself. Returns whether the top path
	 * was deleted, false when it did not exist.
	 */
	public static boolean deleteDirectory(File path) {
		// this recursion method delete the folders files one by one

		if( path.exists() ) {
			File[] files = path.listFiles();

			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
					deleteDirectory(files[i]);

				} else {
					files[i].delete();
				}
			}
		}
		return( path.delete() );
	}		

	/**
	 * Logs out on a worker thread. A parsed reply of "1" stops the contacting timer, request
	 * detection and services, clears the stored login, deletes Constant.CHILD_FOLDER and opens
	 * DriverApp_TempActivity. Other replies post logout_error or check_ntwk to myhandler.
	 */
	private void logout() {
		Thread logout_thread=new Thread(){
			public void run() {
				Message msg=Message.obtain();				
				String resp=new ServerConnection().doPost_LogOut("https://dispatch.example/admin1/webservices/driver-logout.php", 
						myPreferences.getDRIVERID(),
						myPreferences.getDRIVERSESSION());
				if(resp!=null){
					String logout_success=new ParseInfo().getLogoutInfo(resp);
					if(logout_success!=null){	
						if(logout_success.equals("1")){

							try {
								if(timer_contacting != null){
									timer_contacting.cancel();
									timer_contacting = null;
								}
							} catch (Exception e) { }

							myPreferencesForCheck.setCheckForRequest(false);
							myPreferences.setCHECKTHREADFORLOGOUT(false);
							myPreferences.setTwitterLogout(true);
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor edit = sp.edit();
							edit.putBoolean("login", false);
							edit.commit();

							try{
								stopService(serviceIntent);
								stopService(serviceIntentAutoGps);
								locManager.removeUpdates(locListener);
							}catch (Exception e){}

							finish();
							myPreferences.setACTIVITYSTATE(false);
							final File f=new File(Constant.CHILD_FOLDER);
							deleteDirectory(f);
							Intent i = new Intent(getApplicationContext(), DriverApp_TempActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);	

						}else{
							msg.obj = "logout_error";
							myhandler.sendMessage(msg);
						}					
					}else{
						msg.obj = "check_ntwk";
						myhandler.sendMessage(msg);
					}									
				}else{
					msg.obj = "check_ntwk";
					myhandler.sendMessage(msg);
				}
			}
		};
		logout_thread.start();
	}

	/**
	 * Rebuilds the overlay list: own pin always; then, if a request is accepted, the destination
	 * pin (on board) or pickup pin (before pickup) and the route. The directions request starts
	 * only while Constant.reDraw is true. It is set false during the fetch and back to true in
	 * finally, so overlapping calls skip the network request.
	 */
	public void reDrawPath(final Context context, final String latitude, final String logitude, final int color) {

		if(logitude != null || latitude != null || !latitude.equals("0.0")|| !logitude.equals("0.0")){

			map_overlay.clear();
			Constant.my_Itm_OvrLy_Cls1.clearList();
			Constant.my_Itm_OvrLy_Cls2.clearList();
			Constant.my_Itm_OvrLy_Cls_destination.clearList();

			routeOverlay.clear();
			map_overlay.add(Constant.my_Itm_OvrLy_Cls);

			if(myPreferencesForCheck.getAcceptCustomerRequest()){
				if(myPreferencesForCheck.getONBOARDC2DM()){
					setDestinationPin();
					map_overlay.add(Constant.my_Itm_OvrLy_Cls_destination);
					
				}else{
					setPickupPin();
					map_overlay.add(Constant.my_Itm_OvrLy_Cls2);

				}

				map_overlay.add(routeOverlay);

				if(Constant.reDraw){
					new Thread() {
						public void run() {
							Constant.reDraw = false;
							Message message = Message.obtain();
							try {
								Route route = directions(new GeoPoint(Constant.LATITUDE_VALUE,
										Constant.LONGITUDE_VALUE), new GeoPoint((int)(Double.parseDouble(latitude)*1E6),
												(int)(Double.parseDouble(logitude)*1E6)));
								// RouteOverlay.setRoutePoints is called on the class, so the
								// points are shared at class level. The main thread redraws only
								// when "draw_Path" arrives, and a failed fetch leaves the previous
								// points in place.
								routeOverlay.setColour(color);
								RouteOverlay.setRoutePoints(route);
								message.obj = "draw_Path";
								myhandler.sendMessage(message);
								

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								Constant.reDraw = true;
							}
						}
					}.start();	

				}
			}
		}
	}

	/**
	 * Puts the destination in the overlay as microdegree strings through BeanClass. It does
	 * nothing when no request is loaded or a destination coordinate is null.
	 */
	private void setDestinationPin() {

		ArrayList<String> latList = new ArrayList<String>();
		ArrayList<String> longList = new ArrayList<String>();
		if(customerRequestBean != null){
			if(customerRequestBean.getDestLat() != null && customerRequestBean.getDestLong() != null){	
				
				final int late =(int) (Double.parseDouble(customerRequestBean.getDestLat())*1E6);
				final int longe = (int) (Double.parseDouble(customerRequestBean.getDestLong())*1E6);
				latList.add(String.valueOf(late));
				longList.add(String.valueOf(longe));						
				new BeanClass(AvailabilityCheck.this).setOverLay(new BeanClass(AvailabilityCheck.this).getOverLayItem(latList, longList));
			}
		}

	}

	/**
	 * Same as setDestinationPin but for the pickup coordinates, which reDrawPath shows before the
	 * customer boards.
	 */
	private void setPickupPin() {

		ArrayList<String> latList = new ArrayList<String>();
		ArrayList<String> longList = new ArrayList<String>();
		if(customerRequestBean != null){
			if(customerRequestBean.getLat() != null && customerRequestBean.getLng() != null){	

				final int late =(int) (Double.parseDouble(customerRequestBean.getLat())*1E6);
				final int longe = (int) (Double.parseDouble(customerRequestBean.getLng())*1E6);
				latList.add(String.valueOf(late));
				longList.add(String.valueOf(longe));						
				new BeanClass(AvailabilityCheck.this).setOverLay(new BeanClass(AvailabilityCheck.this).getOverLayItem(latList, longList));
			}
		}
	}

	/**
	 * Compares the exact class names of all services ActivityManager reports as running, with no
	 * limit on how many are listed.
	 */
	private boolean isServiceRunning(String serviceClassName){
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		final List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

		for (RunningServiceInfo runningServiceInfo : services) {
			if (runningServiceInfo.service.getClassName().equals(serviceClassName)){
				return true;
			}
		}
		return false;
	}
}
