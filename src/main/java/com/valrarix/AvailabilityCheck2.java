/*
 * Runs the driver's main screen, from waiting for a customer request through accepting it,
 * arriving, carrying the customer and handing off to payment. While the driver waits, a 30-second
 * timer asks the server for requests and zone orders, and a request brings up the accept/reject
 * panel with a 40-second countdown. Progress is stored as an order status string in MyPreferences:
 * "0" none, "1" accepted, "2" arrived, "3" trip started, and "4" on restore opens Payment. Worker
 * threads post string codes to myhandler or myhandlerAcceptReplyCheck, two receivers turn pushes
 * into dialogs, and goToFirstScreen clears all state and relaunches.
 */
package com.valrarix;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.connection.ServerConnection;
import com.driver.bean.ChatBean;
import com.driver.bean.CustomerRequestBean;
import com.driver.bean.HelperBean;
import com.driver.bean.NewOtherDriver;
import com.driver.bean.OtherDriver;
import com.driver.bean.ZoneBean;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.norbevik.ParseInfo;
import com.welnoVan.AudioPlayerSvc;
import com.welnoVan.AutoGpsStart;
import com.welnoVan.MyGPSService;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/**
 * Screen where a driver waits for customer requests. It shows the accept and reject panel and
 * reacts to message, logout and no-show broadcasts.
 */
public class AvailabilityCheck2 extends FragmentActivity {
    /**
     * Holds the stored check flags (request polling, accepted request, cancel, no-show, on board)
     * that the receivers, both handlers and the reset methods read and write. It is created in
     * onCreate from the application context, or by the Context constructor.
     */
    private MyPreferencesForCheck myPreferencesForCheck;
    /**
     * The 40-second answer countdown from timeLeft. Because it is static it outlives a single
     * screen. checkForOrderTimer and UpdatePosition treat a non-null value as a request being on
     * screen, so every path that cancels it also sets it to null.
     */
    static CountDownTimer countdownTimer;
    /**
     * Static, so these views stay reachable after the screen is finished, until the next onCreate
     * assigns them again.
     */
    public static LinearLayout layoutStartEndTrip, line2, layout_phone_call, layout_chatDialog, line1, layout_with_extr_info;

    /**
	 * Static fields are shared by every instance of this activity and outlive any single one.
	 */
    public static MyPreferences myPreferences;
    /**
     * Maps each other driver's id to that driver's map marker. cChangeOtherDriverList keeps it in
     * step with mOtherDriversList, and the marker click listener looks markers up here.
     * UpdatePosition and onDestroy clear it when the map is wiped or the screen ends.
     */
    public static HashMap<String, Marker> markersTracker = new HashMap<String, Marker>();
    private Button btnProfile, btnDriverArrived;
    CountDownTimer cancelBtnCountdown;
    private Button hire_me, booked, logout,taxi_home,clearMiss,cancel_Trip, accept_req, reject_req, current_location, start_trip, no_show, end_trip, info, order_info, trip, chatFromMain, cancel_chat, show_cust_ex_info, options_after_onboard, Chatting;
    private ImageView reason1, reason2, reason3, reason_noshow,drop_img,pick_up_img;

    /*
	 * TextViews to store total pickups done, total noshows, pickup time,
	 * request source, distance and time
	 */
    private TextView loading, custm_name, requestSource,distance_Left ,remaning_time,remaining_pick_time, total_pickups, total_noshows, miss_order, address_et,contacting, custm_ph_no, drop_add, estimated_cost, customer_comment, total_distance, total_time;
    // Layout to show Accept and Reject from correct location on screen
    // Layout to show Time left from correct location on screen
    private RelativeLayout layout_bottom_with_acc_rej, layout_pickup_info,layout_driver_arrived, layout_with_map, layout_top_wit_hire_book,layout_trip_profile, layout_info_slider, layout_with_miss, layout_with_cut_info, layout_with_option;
    // variables to hold information from server
    private CustomerRequestBean customerRequestBean;
    // Google map
    private static GoogleMap mMap;//google map object
    public static MapController map_controler;
    public static Drawable marker;
    public static Drawable marker1;
    Location location;
    private SharedPreferences mSharedPreference;
    GeoPoint point1, point2, geo_custmr, srcGeoPoint, destGeoPoint;
    private LocationManager locManager;
    /**
     * Fetches the route document and turns it into points. GetRouteTask calls it both in the
     * background and on the UI thread.
     */
    GMapV2GetRouteDirection v2GetRouteDirection;
    /**
     * Route endpoints read by GetRouteTask. Every caller sets both of them, and a fresh
     * markerOptions, just before it executes the task, so a task always draws the latest pair.
     */
    LatLng fromPosition;
    MarkerOptions markerOptions;
    LatLng toPosition;
    private LocationListener locListener;
    /**
     * Other drivers near this one, shared statically. It is replaced by the static setters below
     * and by the accepted-request location update. The marker click listener and
     * callActivityForTap index into it, so it must stay non-null; onCreate starts it empty.
     */
    private static ArrayList<OtherDriver> mOtherDriversList;
    /**
     * Online drivers for chat. GetDriversList fills it and hands it on to OnlineDrivers.
     */
    private static ArrayList<NewOtherDriver> mNewDriversList;
    public ArrayList<String> lat_dri, lon_dri;
    /**
     * Zones that currently have orders. updateOrdersInZones sets it to null at the start of each
     * run, so null means no zones. The camera listener in onCreate caps the zoom only while it is
     * null.
     */
    static ArrayList<ZoneBean> zones = null;
    /**
     * Polygons drawn for the current zones. Together with the zone markers and centres below, they
     * are removed and cleared before each redraw so that old zones do not pile up on the map.
     */
    ArrayList<Polygon> mapPolyZones = new ArrayList<Polygon>();
    ArrayList<Marker> mapZoneMarkers = new ArrayList<Marker>();
    /**
     * The driver's own marker. UpdatePosition removes the previous one before adding the next, so
     * only one is shown.
     */
    private static Marker markerYouAreHere;
    ArrayList<LatLng> polyCenters = new ArrayList<LatLng>();
    TextView driverChat, dispatcherChat;
    boolean isOnBoard = false;
    int switch_ext_info;
    /**
     * Seconds shown by the "time" message. Each message decrements it once, and the wait ends when
     * it drops below zero.
     */
    private int time_remaining;
    /**
     * Whether the extra customer details panel is open. The show_cust_ex_info button flips it, and
     * startTrip and "contacting" set it to false.
     */
    boolean detailsShown = true;
    /**
     * checkCurrentOrderStatus posts its success result only while this is true. goToFirstScreen
     * sets it back to true.
     */
    boolean onStart = true;

    boolean reqStatus = false;

    // boolean indicates if Accept screen is showing or not
    boolean inAcceptedRequest = false;
    /**
     * The one progress dialog in use. Each path that shows a new one cancels the old one first.
     * The handlers cancel it and null it when a server reply arrives, so no spinner is left over
     * from an earlier call.
     */
    private Dialog dialog = null;

    List<Overlay> mapOverlays;
    Drawable drawable;

    /**
     * Reply code sent with the driver reply post. acceptOrder sets "1" before the accept thread
     * posts it, and rejectOrder sets "3".
     */
    private String response = "0";
    // variables to contain distance and time to the customer
    private String distance = "0";
    /**
	 * Both start at "0". They are sent to the server on each location update until the distance
	 * task replaces them.
	 */
    private String time = "0";
    /**
     * Raw body of the last location-update poll. It is cleared after use and in every reset, so
     * old request data is not read again.
     */
    private String requestResponse = "";

    /**
     * Route document written by GetRouteTask in the background and read back in its onPostExecute.
     */
    Document document;


    //activate unload menu
    private boolean unload_activate = false;
    //activate onboard menu
    private boolean onboard_activate = false;
    //activate  for menu
    private boolean onclicked = false;

    /**
     * Both receivers are registered for several actions in onCreate and unregistered in onDestroy.
     * One unregisterReceiver call removes every filter a receiver was registered with.
     */
    private MyBrodCastClass myBroadCast = new MyBrodCastClass();
    private MyBrodCastClass1 myBroadCast1 = new MyBrodCastClass1();
    Timer timerUpdateRequest;
    /**
	 * Static, so the value is shared by every instance of this screen.
	 */
    private static boolean notMenuWorking = false;
    /**
     * When true, onPrepareOptionsMenu shows only the payment items. Every payment item sets it
     * back to false.
     */
    private static boolean paymentMenu = false;
    /**
     * timer1 is cancelled when the "time" countdown runs out and by accept and reject. timer2 is
     * the 35-second distance poll. timerOrderCheck is the 30-second order poll started from
     * onResume.
     */
    private Timer timer1 = null, timer2 = null,timerOrderCheck = null;
    private CountDownTimer timer_contacting = null, timer_contacting_no_show = null;
    /**
     * The 30-second wait after a no-show, after which the server is asked for the customer's
     * answer. Each new no-show cancels the earlier wait first.
     */
    private CountDownTimer mCountDownTimerUnloadNoShow = null;
    /**
     * Five-minute timer that starts once the customer is on board. When it finishes, the unload
     * (end trip) step is allowed.
     */
    private CountDownTimer mCountDownTimer_unload = null;
    /**
     * Three-minute delay before the no-show button appears. startTrip cancels it, so the button
     * stays hidden once the trip has started.
     */
    private CountDownTimer noshow_btn_timer = null;
    private AlertDialog alert_timeOver = null;
    private AlertDialog alert_noShowOrContinue = null;


    /*
	 * 
	 * The intent to start the service
	 */
    final Intent serviceIntentAudio = new Intent();
    /**
     * Intents for the GPS service and the auto-GPS service. The class name is set on each one
     * before every start or stop.
     */
    final Intent serviceIntent = new Intent();
    final Intent serviceIntentAutoGps = new Intent();

    /**
     * Created on the UI thread while the activity is built, so its messages are handled there and
     * may change views. Every sender sets msg.obj to one of the strings compared below, and an
     * unknown string leads to no action.
     */
    Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // A successful hire or booked change closes the spinner, swaps the button backgrounds
            // and stores the flag that onCreate and updateAvailability("2") read back.
            if (msg.obj.equals("success_booked")) {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    changeBackground("booked");
                } catch (Exception e) {
                    Log.e("Exception5", e.toString());
                }

                myPreferences.setISHIREME(false);
            } else if (msg.obj.equals("success_hire")) {

                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    changeBackground("hire");
                } catch (Exception e) {
                    Log.e("Exception4", e.toString());
                }

                myPreferences.setISHIREME(true);

            } else if (msg.obj.equals("tryagain")) {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e) {
                    Log.e("Exception3", e.toString());
                }
                Toast.makeText(AvailabilityCheck2.this, R.string.try_again, Toast.LENGTH_SHORT).show();
            } else if (msg.obj.equals("draw_Path")) {


            }
            else {


                if (msg.obj.toString().equals("error")) {// no Connection
                    if (dialog != null) {
                        dialog.cancel();
                        dialog = null;
                    }
                    Toast.makeText(AvailabilityCheck2.this, R.string.check_network, Toast.LENGTH_SHORT).show();

                } else if (msg.obj.toString().equals("unload")) {

					/*
                     * Unloading
					 */

                    notMenuWorking = false;


                    // Polling is re-armed and the accepted state dropped before the screen closes,
                    // so the next instance of this screen starts in waiting mode.
                    myPreferencesForCheck.setCheckForRequest(true);

                    myPreferencesForCheck.setREQUESTPUSHCOMES(false);

                    myPreferencesForCheck.setAcceptCustomerRequest(false);

                    inAcceptedRequest = false;
                    try {

                        // Stops the distance poll, which reads customerRequestBean.
                        if (timer2 != null) {
                            timer2.cancel();
                            timer2 = null;
                        }
                    } catch (Exception e) {
                    }
                    resetChecks_onCANCEL(myPreferencesForCheck);
                    Toast.makeText(AvailabilityCheck2.this, Constant.PAY_STATUS_RESP, Toast.LENGTH_SHORT).show();
                    // finish only schedules closing, so Payment still starts and receives the
                    // current request bean under "key".
                    finish();
                    Intent i = new Intent(AvailabilityCheck2.this, Payment.class);
                    Bundle bundleObject = new Bundle();
                    bundleObject.putSerializable("key", customerRequestBean);
                    i.putExtras(bundleObject);
                    startActivity(i);

                } else if (msg.obj.toString().equals("server_resp_accept_after_acc_req")) {

                    Log.e("Exc", "In accept 2");
                    try {

                        if (dialog != null) {
                            dialog.cancel();
                            dialog = null;
                        }
                    } catch (Exception e) {
                        Log.e("Exception2", e.toString());
                    }
                    // Starts the three-minute timer that hides the cancel button after acceptance.
                    timerHideCancel();
                    // The waiting panels are hidden before the map switches to the route view.
                    layout_trip_profile.setVisibility(View.GONE);
                    layout_bottom_with_acc_rej.setVisibility(View.GONE);
                    layout_pickup_info.setVisibility(View.GONE);
                    layout_top_wit_hire_book.setVisibility(View.GONE);
                    layout_with_miss.setVisibility(View.GONE);
                    Constant.reDraw = true;
                    // Status "0" becomes "1". A restored "2" or "3" is left as it is and is
                    // handled at the end of this branch.
                    if (myPreferences.getOrderStatus().equals("0")) {
                        myPreferences.setOrderStatus("1");
                    }
                    // Runs off the UI thread. It looks up distance and time to the pickup, reports
                    // them together with the driver's position, and passes the nearby drivers from
                    // the reply to showOtherDrivers, which posts back to the main thread.
                    Thread thread = new Thread() {
                        public void run() {
                            ArrayList<String> mListOfGoogleDisTime = new ArrayList<String>();
                            mListOfGoogleDisTime = new ServerConnection().getDistanceBetweenSourceandDestination(Constant.LATITUDE_DEGREES, Constant.LONGITUDE_DEGREES, Double.parseDouble(customerRequestBean.getLat()), Double.parseDouble(customerRequestBean.getLng()));
                            Message message = Message.obtain();
                            if (mListOfGoogleDisTime != null) {
                                String distance = "";
                                // Splits "value unit"; for example "2.5 km" gives "2.5" and "km".
                                // Miles are used as given, the other units go through the location
                                // listener's helper for that unit, and an unknown unit leaves
                                // distance empty.
                                String[] dis = mListOfGoogleDisTime.get(0).split(" ");
                                if (dis[1].equalsIgnoreCase("mi")) {
                                    distance = dis[0];
                                } else if (dis[1].equalsIgnoreCase("km")) {
                                    distance = String.valueOf((((MyLocationListener) locListener).contertKmToMiles(dis[0])));
                                } else if (dis[1].equalsIgnoreCase("ft")) {
                                    distance = String.valueOf((((MyLocationListener) locListener).contertfeetToMiles(dis[0])));
                                } else if (dis[1].equalsIgnoreCase("m")) {
                                    distance = String.valueOf((((MyLocationListener) locListener).contertMeterToMiles(dis[0])));
                                }
                                String time = mListOfGoogleDisTime.get(1);
                                Log.w("My locationssss", String.valueOf(Constant.LONGITUDE_DEGREES));
                                // Longitude is passed before latitude, the same order
                                // UpdateCustReqAsync uses for this call.
                                String resp = new ServerConnection().doPost_Location_Update("https://dispatch.example/admin1/webservices/update-driver-location.php", String.valueOf(Constant.LONGITUDE_DEGREES), String.valueOf(Constant.LATITUDE_DEGREES), myPreferences.getDRIVERID(), customerRequestBean.getRequestId(), myPreferences.getDRIVERSESSION(), distance, time);
                                if (resp != null) {
                                    mOtherDriversList = new ParseInfo().getNearByTaxi_Info(resp, AvailabilityCheck2.this, "1", distance, time);
                                    showOtherDrivers(mOtherDriversList);

                                } else {
                                    // With no reply, or no distance lookup, the "error" toast is
                                    // shown and the drivers on the map stay as they were.
                                    message.obj = "error";
                                    myhandler.sendMessage(message);
                                }
                            } else {
                                message.obj = "error";
                                myhandler.sendMessage(message);
                            }
                        }
                    };
                    thread.start();


                    // Starts the 35-second distance poll that keeps the time-to-reach labels
                    // current.
                    changeDistanceTimeContinue();


                    // Stored so that onBackPressed blocks back and onResume does not restart the
                    // order poll while the request is active.
                    myPreferencesForCheck.setAcceptCustomerRequest(true);


                    int north = Math.max((int) (Constant.LATITUDE_DEGREES * 1E6), (int) (Double.parseDouble(customerRequestBean.getLat()) * 1E6));
                    int south = Math.min((int) (Constant.LATITUDE_DEGREES * 1E6), (int) (Double.parseDouble(customerRequestBean.getLat()) * 1E6));
                    int east = Math.max((int) (Constant.LONGITUDE_DEGREES * 1E6), (int) (Double.parseDouble(customerRequestBean.getLng()) * 1E6));
                    int west = Math.min((int) (Constant.LONGITUDE_DEGREES * 1E6), (int) (Double.parseDouble(customerRequestBean.getLng()) * 1E6));
                    // Map controls and traffic are turned on for navigation, and the camera zooms
                    // to street level (15).
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setZoomControlsEnabled(true);
                    mMap.getUiSettings().setCompassEnabled(true);
                    mMap.getUiSettings().setMyLocationButtonEnabled(true);
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                    mMap.setTrafficEnabled(true);
                    mMap.animateCamera((CameraUpdateFactory.zoomTo(15)));
                    // draw route

                    markerOptions = new MarkerOptions();
                    // The route runs from the driver's last known position to the customer's
                    // pickup point. markerOptions is renewed so the route task starts from empty
                    // options.
                    fromPosition = new LatLng((Constant.LATITUDE_DEGREES), (Constant.LONGITUDE_DEGREES));


                    toPosition = new LatLng(Double.parseDouble(customerRequestBean.getLat()), Double.parseDouble(customerRequestBean.getLng()));

                    // When the document arrives, GetRouteTask clears the map and draws the route
                    // and both end markers.
                    GetRouteTask getRoute = new GetRouteTask();
                    getRoute.execute();


                    // Both methods fill the detail panels by dereferencing customerRequestBean,
                    // which must be set at this point.
                    getView_of_cust_req_acc();
                    getView_of_cust_add_show();
                    // The map fills the parent, with a 6-pixel margin on each side.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.rightMargin = 6;
                    params.leftMargin = 6;
                    layout_with_map.setLayoutParams(params);

                    // When an arrived or on-board order is restored, "contacting" rebuilds that
                    // view. For status "3" it then also starts the trip.
                    if (myPreferences.getOrderStatus().equals("2") || myPreferences.getOrderStatus().equals("3")) {
                        layout_trip_profile.setVisibility(View.GONE);
                        layout_bottom_with_acc_rej.setVisibility(View.GONE);
                        layout_pickup_info.setVisibility(View.GONE);
                        layout_top_wit_hire_book.setVisibility(View.GONE);
                        layout_with_miss.setVisibility(View.GONE);
                        Message message = Message.obtain();
                        message.obj = "contacting";
                        myhandlerAcceptReplyCheck.sendMessage(message);
                    }

                } else if (msg.obj.toString().equals("server_resp_reject_after_acc_req")) {

                    if (dialog != null) {
                        dialog.cancel();
                        dialog = null;
                    }
                    // The server refused the acceptance. After OK the screen resets and waits
                    // again.
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(AvailabilityCheck2.this);
                    mBuilder.setTitle(R.string.taxi_title);
                    mBuilder.setMessage(R.string.error_in_accept).setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    goToFirstScreen();
                                }

                            });
                    AlertDialog alert = mBuilder.create();
                    alert.show();

                } else if (msg.obj.toString().equals("logout_error")) {

                    Toast.makeText(AvailabilityCheck2.this, R.string.logout_error, Toast.LENGTH_SHORT).show();

                } else if (msg.obj.toString().equals("check_ntwk")) {

                    Toast.makeText(AvailabilityCheck2.this, R.string.check_network, Toast.LENGTH_SHORT).show();

                } else if (msg.obj.toString().equals("me")) {

                } else if (msg.obj.toString().equals("notparse")) {

                    // getTimeDifference returns seconds capped at 50, so only ages 43 to 50 pass.
                    // A request 45 s old is dropped and hire/book shown again; one 30 s old is
                    // kept. An unparsable time gives 0 and the request is kept.
                    try {

                        // the pending request is too old: allow new requests and show hire/book again
                        if (getTimeDifference() > 42) {


                            myPreferencesForCheck.setREQUESTPUSHCOMES(false);

                            myPreferencesForCheck.setCheckForRequest(true);
                            try {

                                // Clearing notifications may fail if the manager is not set. That
                                // failure is only logged, so the reset above still stands.
                                Constant.mNotificationManager.cancelAll();
                            } catch (Exception e) {

                                Log.v("Order Exception", e.getMessage());
                            }
                            layout_top_wit_hire_book.setVisibility(View.VISIBLE);

                        }
                    } catch (Exception e) {
                        Log.v("Order Excption outer", e.getMessage());
                        // Any failure in the age check, such as a missing request time, turns the
                        // by-code request check off.
                        myPreferencesForCheck.setCheckForRequest_by_code_handle(false);

                    }
                }
            }


        }


    };
	
	
	/**
	 * Android creates activities through this no-argument constructor. The fields are set up in
	 * onCreate.
	 */
	public AvailabilityCheck2(){
	}
	/**
	 * myPreferences is static, so each instance built this way replaces the one all instances
	 * share.
	 */
	AvailabilityCheck2(Context c){
		myPreferencesForCheck = new MyPreferencesForCheck(c);
		myPreferences = new MyPreferences(c);
	}
	
	
	
	
	/**
	 * Second UI-thread handler. It serves the answer countdown, the distance labels, the
	 * arrived/contacting view, missed orders and the results of a restored order.
	 */
	private Handler myhandlerAcceptReplyCheck = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			// Dispatch is by the string in msg.obj, so every message sent here needs a non-null
			// obj.
			if(msg.obj.equals("error"))
			{
				Toast.makeText(AvailabilityCheck2.this, R.string.check_network, Toast.LENGTH_SHORT).show();
			}
			
			else if(msg.obj.equals("order"))
			{
				// Shows the missed-order strip from Constant.NO_OF_MISSED_ORDER as it stands; for
				// example 3 gives "3 Missed Order". Zero or less hides the strip.
				if(Constant.NO_OF_MISSED_ORDER>0)
				{
					layout_with_miss.setVisibility(View.VISIBLE);
					miss_order.setText(Constant.NO_OF_MISSED_ORDER+" Missed Order");
				}
				else
					layout_with_miss.setVisibility(View.GONE);
			}
			else if(msg.obj.equals("setTimeDistance")) {
				// nothing to update for this event
			} else if(msg.obj.equals("time")) {
				remaning_time.setText("Time Left: "+time_remaining);
				
				// Shown before the decrement, so a start of 3 displays 3, 2, 1, 0, and the message
				// that displays 0 drops the count to -1 and ends the wait.
				time_remaining--;
				
				if(time_remaining <0){
					// timer1 is cleared on the first expiry, so later "time" messages cannot
					// repeat the reset and navigation.
					if(timer1 != null) {
						timer1.cancel();
						timer1 = null;
						
						myPreferencesForCheck.setREQUESTPUSHCOMES(false);
						myPreferencesForCheck.setAcceptCustomerRequest(false);
						
						resetChecks_onCANCEL(myPreferencesForCheck);
						
						// Failures are only logged so the return to the first screen still
						// happens.
						try {
							Constant.mNotificationManager.cancelAll();
						} catch(Exception e) {
							Log.e("Notification Cancel Exception ", e.getMessage());
						}
						
						goToFirstScreen();
					}
				}
			} else if(msg.obj.equals("change_time_of_reach")) {
				try {
					// Reads distance and time, which the 35-second poll writes from its timer
					// thread just before it posts this message.
					distance_Left.setText("customer "+distance+" away");
					remaning_time.setText(time+" remain to reach");
				} catch (Exception e) {
					Log.e("Time Reach Exception", e.toString());
				}
			} else if(msg.obj.equals("contacting")) {
				Log.v("", "open menu in contacting");
				// Status "3" is kept, and any other status becomes "2" on contact.
				if(!myPreferences.getOrderStatus().equals("3"))
					myPreferences.setOrderStatus("2");
				// Marks the order as in the on-board stage for the checks and for setUpMap, which
				// then routes to the destination instead of the pickup.
				myPreferencesForCheck.setONBOARDC2DM(true);
				
				// Switches to the at-pickup view. The reach labels, the cancel button and the
				// arrived panel go. Start trip and the phone link come in. The no-show button
				// stays hidden until its timer ends.
				remaning_time.setVisibility(View.GONE);
				distance_Left.setVisibility(View.GONE);
				cancel_Trip.setVisibility(View.GONE);
				options_after_onboard.setVisibility(View.VISIBLE);
				start_trip.setVisibility(View.VISIBLE);
				no_show.setVisibility(View.GONE);
				end_trip.setVisibility(View.GONE);
				layout_driver_arrived.setVisibility(View.GONE);
				layoutStartEndTrip.setVisibility(View.VISIBLE);
				options_after_onboard.setVisibility(View.GONE);
				layout_with_cut_info.setVisibility(View.GONE);
				layout_phone_call.setVisibility(View.VISIBLE);
				// These flags let the options menu open in its on-board mode.
				detailsShown = false;
				onboard_activate = true;
				notMenuWorking = true;
				Log.v("Contacting", "open menu");
				// the no-show button becomes available after three minutes
				noshow_btn_timer = new CountDownTimer((1000*60*3), 30000) {
			     	 public void onTick(long millisUntilFinished) {
			     		 Log.i("Noshow Timer", "Noshow Timer "+millisUntilFinished);
			         }

			         public void onFinish() {
			        	 Log.i("Noshow Timer", "Noshow Timer Finished!!!!");
			        	 // The field is cleared here, so later null checks see the timer as
			        	 // finished.
			        	 no_show.setVisibility(View.VISIBLE);
			        	 noshow_btn_timer = null;
			         }
		          };
		          Log.i("Noshow Timer", "Noshow Timer Started!!!!");
		          noshow_btn_timer.start();
				
				// Any failure here, such as an unparsable coordinate, is logged and stops the rest
				// of the map and start-trip setup.
				try {
					// Distance polling stops at pickup, since the route now runs to the
					// destination.
					if(timer2 != null) {
						timer2.cancel();
						timer2 = null;
					}
					
					// Only the exact string "0.0" counts as no destination, and then both the
					// route and the status-3 start-trip branch are skipped.
					if(!customerRequestBean.getDestLat().equals("0.0") && !customerRequestBean.getDestLong().equals("0.0")) {
						ArrayList<String> latList=new ArrayList<String>();
						ArrayList<String> longList=new ArrayList<String>();
						
						// Degrees scaled to whole microdegrees and truncated toward zero, e.g.
						// 51.5074 becomes 51507400.
						int late = (int) (Double.parseDouble(customerRequestBean.getDestLat())*1000000);
						int longe = (int)(Double.parseDouble(customerRequestBean.getDestLong())*1000000);
											
						latList.add(String.valueOf(late));
						longList.add(String.valueOf(longe));
						mMap.setMyLocationEnabled(true);
						mMap.getUiSettings().setZoomControlsEnabled(true);
						mMap.getUiSettings().setCompassEnabled(true);
						mMap.getUiSettings().setMyLocationButtonEnabled(true);
						mMap.getUiSettings().setAllGesturesEnabled(true);
						mMap.setTrafficEnabled(true);
						mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
						markerOptions = new MarkerOptions();
						// The route now runs from the driver's position to the drop-off point.
						fromPosition = new LatLng(Constant.LATITUDE_DEGREES, Constant.LONGITUDE_DEGREES);
						toPosition = new LatLng(Double.parseDouble(customerRequestBean.getDestLat()),Double.parseDouble(customerRequestBean.getDestLong()));
						
						GetRouteTask getRoute = new GetRouteTask();
						getRoute.execute();
						
						
						// A restored status "3" goes straight on to the trip view.
						if(myPreferences.getOrderStatus().equals("3")) {
							Log.v("Order status ", "start trip");
							layout_trip_profile.setVisibility(View.GONE);
							layout_bottom_with_acc_rej.setVisibility(View.GONE);
							layout_pickup_info.setVisibility(View.GONE);
							layout_top_wit_hire_book.setVisibility(View.GONE);
							layout_with_miss.setVisibility(View.GONE);
							
							startTrip();
						}
					}
					
				} catch (Exception e) {
					Log.e("", e.toString());
				}
			} else if(msg.obj.equals("cntcting_no_show_time_over")) {
				// A no-show timeout clears both sets of check flags before leaving.
				resetChecks(myPreferencesForCheck);
				resetChecks_onCANCEL(myPreferencesForCheck);
				goToFirstScreen();
			}
			else if(msg.obj.equals("success_order_status"))
			{
				// Statuses 1 to 3 all accept and post the same follow-up to myhandler, status 4
				// opens Payment with the bean under "key", and any other status does nothing.
				if(myPreferences.getOrderStatus().equals("1"))
				{
	        		Log.e("Exc", "In accept st 1");
	        		// acceptOrder rebuilds the accepted state (flags, timers, spinner) before the
	        		// accept message redraws the panels for the restored order.
	        		acceptOrder();
	        		
	        		Message message = Message.obtain();
	    			message.obj = "server_resp_accept_after_acc_req";
	    			myhandler.sendMessage(message);
				}
				else if(myPreferences.getOrderStatus().equals("2"))
				{
	        		Log.e("Exc", "In accept st 2");
	        		acceptOrder();
	        		
	        		Message message = Message.obtain();
	    			message.obj = "server_resp_accept_after_acc_req";
	    			myhandler.sendMessage(message);
				}
				else if(myPreferences.getOrderStatus().equals("3"))
				{
					
            		acceptOrder();
            		Log.e("Exc", "In accept st 3");
            		
            		Message message = Message.obtain();
	    			message.obj = "server_resp_accept_after_acc_req";
	    			myhandler.sendMessage(message);
				}
				else if(myPreferences.getOrderStatus().equals("4"))
				{
	        		Log.e("Exc", "In accept st 4");
	        		// finish() only schedules closing, so the Payment activity below still starts.
	        		finish();
	        		Intent i = new Intent(AvailabilityCheck2.this,
							Payment.class);
	        		Bundle bundleObject = new Bundle();
					bundleObject.putSerializable("key",customerRequestBean);
					i.putExtras(bundleObject);
					startActivity(i);
				}
			}
			
			else if(msg.obj.equals("failure_order_status"))
			{
				String msgg;
				// Known cancel and complete codes get their own text, and any other code shows
				// "Trip Cancelled".
				if(Constant.ORDER_STATUS == 11)
					msgg = "Order has been cancelled by Dispatcher.";
				else if(Constant.ORDER_STATUS == 5)
					msgg = "Order has been cancelled by customer.";
				else if(Constant.ORDER_STATUS == 17)
					msgg = "Order cancel request has been approved by dispatcher.";
				else if(Constant.ORDER_STATUS == 15)
					msgg = "Trip has been completed";
				else
					msgg = "Trip Cancelled";
				// The dialog cannot be dismissed without OK, and OK always resets to the first
				// screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck2.this);
				builder.setTitle(R.string.taxi_title);
				builder.setMessage(msgg)
				       .setCancelable(false)
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				        	   goToFirstScreen();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
			
		}
	};




	    /**
	     * Builds the waiting screen: it looks up views, resets the request flags to waiting, stops
	     * any request sound, registers both receivers, sets up the map and wires every button. The
	     * order matters: views are looked up after setContentView, and the map is obtained before
	     * the listeners that use mMap are attached.
	     */
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
	    	
	    	// Drops the static map of any earlier instance, so setUpMapIfNeeded fetches this
	    	// screen's map. On recreation, the retained fragment's map is taken again below.
	    	this.mMap=null;
			super.onCreate(savedInstanceState);		
			setContentView(R.layout.availability_check2);		
			
			v2GetRouteDirection= new GMapV2GetRouteDirection();
			// Replaces the shared static preferences object with one for this instance.
			myPreferences=new MyPreferences(this);
			
			// The activity-state flag is set true in onCreate, onStart, onResume and onRestart,
			// and set false before this screen leaves for another one.
			myPreferences.setACTIVITYSTATE(true);
			Log.v("Activity State", "On Create  "+String.valueOf(myPreferences.getACTIVITYSTATE()));
			
			this.time_remaining = 0 ;
			AvailabilityCheck2.notMenuWorking = false;
			Constant.PRESENT_IN_APPLICATION_CHANGE_MYPOSITION = true;
			
			myPreferencesForCheck=new MyPreferencesForCheck(this.getApplicationContext());
			
			// Held as a LocationListener. The accept thread and rejectOrder cast it back to
			// MyLocationListener to call its helpers.
			this.locListener = new MyLocationListener(this);
			// The lists start empty, so size() and the marker click loop work before any server
			// data arrives.
			mOtherDriversList = new ArrayList<OtherDriver>();
			mNewDriversList = new ArrayList<NewOtherDriver>();

			mSharedPreference = PreferenceManager
					.getDefaultSharedPreferences(AvailabilityCheck2.this
							.getApplicationContext());
			mSharedPreference.edit();
                  
			// Every findViewById below needs setContentView to have run first.
			layout_with_miss = (RelativeLayout) findViewById(R.id.layout_with_missorder);
			
			layout_top_wit_hire_book = (RelativeLayout) findViewById(R.id.layouthirebook);
			layout_trip_profile = (RelativeLayout) findViewById(R.id.linearLayout2);
			
			layout_bottom_with_acc_rej = (RelativeLayout) findViewById(R.id.layout_accept_reject);
			layout_with_cut_info = (RelativeLayout) findViewById(R.id.layoufor_cus_info);
			layout_with_extr_info = (LinearLayout) findViewById(R.id.lay_with_extrinfo);
			layout_with_option = (RelativeLayout) findViewById(R.id.layout_with_optioins);
		
	        layout_with_map =(RelativeLayout) findViewById(R.id.mapLay);
			
			
			layout_pickup_info = (RelativeLayout) findViewById(R.id.layoutfor_pickup_info);
			layout_info_slider = (RelativeLayout) findViewById(R.id.layout_slider);
			line1= (LinearLayout) findViewById(R.id.linearLayout_line1);
			line2= (LinearLayout) findViewById(R.id.linearLayout_line2);
			layout_chatDialog = (LinearLayout) findViewById(R.id.layChat_dialog);
		
			layout_phone_call=(LinearLayout) findViewById(R.id.linearLayout_ph);
			
			layoutStartEndTrip =( LinearLayout) findViewById(R.id.LayoutStartEndTrip);
			layout_driver_arrived = (RelativeLayout) findViewById(R.id.LayoutDriverArrived);
			contacting = (TextView) findViewById(R.id.contacting);
			address_et = (TextView) findViewById(R.id.address_et);

			loading = (TextView) findViewById(R.id.loading);

			custm_name = (TextView) findViewById(R.id.cust_name);
			custm_ph_no = (TextView) findViewById(R.id.cust_ph);

			remaning_time = (TextView) findViewById(R.id.remainingtime);
			miss_order = (TextView) findViewById(R.id.missorder);
			distance_Left = (TextView) findViewById(R.id.distanceleft);
			customer_comment = (TextView) findViewById(R.id.cust_comment);


			drop_add = (TextView) findViewById(R.id.drop_add);




			total_distance=(TextView)findViewById(R.id.txtDistance);
			total_time=(TextView)findViewById(R.id.txtTime);
			total_pickups=(TextView)findViewById(R.id.txtPickup);
			total_noshows=(TextView)findViewById(R.id.txtNoshow);
			remaining_pick_time=(TextView)findViewById(R.id.txtRemainingPickupTime);
			estimated_cost=(TextView)findViewById(R.id.txtEstimatedCost);
			
			driverChat=(TextView)findViewById(R.id.txtDriverChat);
			dispatcherChat=(TextView)findViewById(R.id.txtDispatcherchat);
			requestSource= (TextView) findViewById(R.id.txtReqSrcB4Accept);
			
			trip = (Button) findViewById(R.id.trip);
			btnProfile = (Button) findViewById(R.id.profile);
			accept_req= (Button) findViewById(R.id.btn_accept);
			reject_req= (Button) findViewById(R.id.btn_reject);
			show_cust_ex_info=(Button) findViewById(R.id.btn_push_cusinfo);
			current_location=(Button) findViewById(R.id.currentLocation);
			clearMiss=(Button) findViewById(R.id.clear);
			chatFromMain=(Button) findViewById(R.id.btnChat);
			options_after_onboard=(Button)findViewById(R.id.option);
			Chatting = (Button) findViewById(R.id.message_chat);
			cancel_chat=(Button) findViewById(R.id.btnCancelChat);
			taxi_home = (Button) findViewById(R.id.taxi_logo);
			
			start_trip = (Button) findViewById(R.id.btnStartTrip);
			end_trip=(Button)findViewById(R.id.btnEndTrip);
			no_show = (Button) findViewById(R.id.btnNoShow);
			info = (Button) findViewById(R.id.button1_i);
			logout = (Button) findViewById(R.id.logout);
			hire_me = (Button) findViewById(R.id.hire);
			booked = (Button) findViewById(R.id.booked);
			order_info = (Button) findViewById(R.id.btn_info_order);
			cancel_Trip = (Button) findViewById(R.id.cancel);
			btnDriverArrived = (Button) findViewById(R.id.btnDriverArrived);

			pick_up_img = (ImageView)findViewById(R.id.pickup_image);
			drop_img = (ImageView)findViewById(R.id.imageView211);
			drop_img.setBackgroundResource(R.drawable.destination_icon);


			marker=getResources().getDrawable(R.drawable.pin1);
			marker1=getResources().getDrawable(R.drawable.passenger_icon);

			// Initial waiting layout: the hire/book bar and the trip/profile tabs are visible, and
			// every request and trip panel is hidden.
			remaning_time.setVisibility(View.VISIBLE);
			distance_Left.setVisibility(View.VISIBLE);
			layout_trip_profile.setVisibility(View.VISIBLE);
			layout_top_wit_hire_book.setVisibility(View.VISIBLE);
			
			contacting.setVisibility(View.GONE);
			layout_with_miss.setVisibility(View.GONE);
			layout_with_option.setVisibility(View.GONE);
			layout_with_cut_info.setVisibility(View.GONE);
			layout_bottom_with_acc_rej.setVisibility(View.GONE);
			layoutStartEndTrip.setVisibility(View.GONE);
			layout_info_slider.setVisibility(View.GONE);
			layout_pickup_info.setVisibility(View.GONE);
			current_location.setVisibility(View.VISIBLE);
			chatFromMain.setVisibility(View.VISIBLE);
			layout_driver_arrived.setVisibility(View.GONE);
			
		
			// Clears any accepted-request state left from before, so the order poll may run.
			switch_ext_info=0;
			myPreferencesForCheck.setAcceptCustomerRequest(false);
			myPreferencesForCheck.setCheckForRequest(true);
			inAcceptedRequest = false;
			myPreferencesForCheck.setCheckCancelTripPushComes(false);
			
			// Stops the request sound if it is still playing from an earlier request.
			serviceIntentAudio.setClassName(getPackageName(),AudioPlayerSvc.class.getName());
			
			if(isServiceRunning("com.welnoVan.AudioPlayerSvc")){
				stopService(serviceIntentAudio);
			}
			
			registerReceiver(myBroadCast, new IntentFilter("fromC2DM"));
			registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_CUSTOMER_CANCEL));
			registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_DISPATCHER_CANCEL));
			registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_ACCEPTED_REJECTED_DRIVER_CANCEL));
			registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_CUSTOMER_NO_SHOW));
			
			registerReceiver(myBroadCast1, new IntentFilter(Constant.BROADCAST_FOR_LOCATION_CHANGE_SERVICE));
			registerReceiver(myBroadCast1, new IntentFilter("fromC2DM_byCode"));
			registerReceiver(myBroadCast1, new IntentFilter("no_show"));
			registerReceiver(myBroadCast1, new IntentFilter(Constant.BROADCAST_FOR_DRIVER_LOGOUT));

			registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_CUSTOMER_REACHED_DESTINATION));
			registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_CUSTOMER_ON_BOARD));
			registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_CALLBACK));
			registerReceiver(myBroadCast, new IntentFilter("drawMap"));


			registerReceiver(myBroadCast1, new IntentFilter(Constant.BROADCAST_FOR_MESSAGE));
			registerReceiver(myBroadCast1, new IntentFilter(Constant.BROADCAST_FOR_DISPATCHER_MESSAGE));


			Constant.IMAGE_ON = false;

			Constant.START_MAIN_ACTIVITY = true;
			
			// Clears the payment values of a previous order.
			resetFinancialParameters();
			
			MapFragment mapFragment = ((MapFragment)getSupportFragmentManager().findFragmentById(R.id.map));
			
			// On a fresh start the map fragment is retained across configuration changes. When the
			// screen is recreated, the existing map is reused.
			if(savedInstanceState==null)
			{
				System.out.println("savedInstanceState == null");
				 mapFragment.setRetainInstance(true);
			}
			else
			{
				System.out.println("savedInstanceState not null");
				this.mMap=mapFragment.getMap();
			}
			
			// Obtains the map if it is still missing and runs setUpMap, which centres on the
			// driver and starts the GPS services.
			setUpMapIfNeeded();

		
			trip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The screen is marked as not in front before another screen opens. The other
					// navigation buttons follow the same pattern.
					myPreferences.setACTIVITYSTATE(false);
					
					Intent i = new Intent(getApplicationContext(), TripsInfoCompleted.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);

				}

			});

			clearMiss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Clears the missed-order count at once and reports it to the server with "0"
					// as the last argument. setUpMap sends "1" in the same place.
					Constant.NO_OF_MISSED_ORDER = 0;
					layout_with_miss.setVisibility(View.GONE);
					
					getTotalMissOrder("https://ride-dispatch.example/admin1/webservices/driver-missed-pickup.php",
					        myPreferences.getDRIVERID(), "0");
				}
			});

			taxi_home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToFirstScreen();
				}
			});

			btnProfile.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					myPreferences.setACTIVITYSTATE(false);
					Intent i = new Intent(getApplicationContext(), MyProfile.class);

					startActivity(i);
				}
			});


			show_cust_ex_info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(detailsShown){
						detailsShown=false;
						layout_with_cut_info.setVisibility(View.GONE);
					}else{
						detailsShown=true;
						layout_with_cut_info.setVisibility(View.VISIBLE);
					}
				}
			}); 
			
			accept_req.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("Exc", "In accept");
					   // Cancels the pending alarm for AlarmManagerBroadcastReceiver. A
					   // PendingIntent matches only with the same request code (1010) and an
					   // equivalent intent, so both must equal the ones used when the alarm was
					   // set.
					   AlarmManager am=
					     (AlarmManager)getSystemService(ALARM_SERVICE);
					    Intent in = new Intent(AvailabilityCheck2.this, 
					      AlarmManagerBroadcastReceiver.class);
					    PendingIntent pi = PendingIntent.getBroadcast(
					      AvailabilityCheck2.this, 1010, in, 0);
					    
					    try{
					     pi.cancel();
					     am.cancel(pi);
					     Log.v("Alarm", "Cancelled");
					    }catch(Exception e){
					     // ignored
					    }
					// acceptOrder sets reply code "1" and shows the spinner before the reply
					// thread starts.
					acceptOrder();
					try{
						orderDialogViewer();
						// The reply post runs off the UI thread, and its result is turned into a
						// handler message.
						Thread mThread2 = new Thread() {

							public void run() {

								// The reply carries distance and time as they stand when the post
								// is made. The distance task started just before may not have
								// replaced them yet.
								new getDistanceAndTime().execute();

								String responce = new ServerConnection().doPost_DriverReply(
										"https://ride-dispatch.example/admin1/webservices/driver-picup-responce.php",
										myPreferences.getDRIVERID(),
										customerRequestBean.getCustomerId(),
										response,
										customerRequestBean.getId(),
										customerRequestBean.getRequestId(), myPreferences.getDRIVERSESSION(),
										distance, time);

								if (responce != null) {

									Log.v("Accept Response", responce);
									// A parsed "1" means the server confirmed the acceptance. Any
									// other parsed value leads to the refusal dialog.
									String resp = new ParseInfo()
											.getAcceptRequestResponce(responce);

									if (resp != null) {

										Message message = Message.obtain();

										if (resp.equals("1")) {
											Log.e("Exc", "In accept 1");
											message.obj = "server_resp_accept_after_acc_req";

											myhandler.sendMessage(message);

										} else {
											message.obj = "server_resp_reject_after_acc_req";
											myhandler.sendMessage(message);

										}

									} else {
										dialog.dismiss();
									}
								}

							}

						};
						mThread2.start();
					} catch ( Exception e2 ) {
					    Log.e("", e2.toString());
					}
					
					
				}
			});

			reject_req.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rejectOrder();

				}
			});

			
			chatFromMain.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					layout_chatDialog.setVisibility(View.VISIBLE);
					
				}
			});


			cancel_chat.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) {

					layout_chatDialog.setVisibility(View.GONE);
					
				}
			});


			info.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					myPreferences.setACTIVITYSTATE(false);
					Intent i = new Intent(getApplicationContext(), AppInfo.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			});

			logout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logout happens only after the driver confirms. "No" just closes the dialog.
					AlertDialog.Builder mBuilder = new AlertDialog.Builder(AvailabilityCheck2.this);
					mBuilder.setTitle(R.string.taxi_title);
					mBuilder.setMessage(R.string.logout_msg)
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
											logout();

										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();

										}
									});

					AlertDialog alert = mBuilder.create();
					alert.show();
				}
			});

			// The button backgrounds follow the stored hire/booked choice from the last session.
			if (myPreferences.getISHIREME()) {
				hire_me.setBackgroundResource(R.drawable.hireme_btn_active);
				booked.setBackgroundResource(R.drawable.booked_btn_normal);
			} else {
				hire_me.setBackgroundResource(R.drawable.hireme_normal_active);
				booked.setBackgroundResource(R.drawable.booked_btn_active);
			}
			
			btnProfile = (Button) findViewById(R.id.profile);
			try {
				btnProfile
						.setBackgroundResource(R.drawable.profile_tab_selector);
			} catch (Exception e) {

			}
			trip.setBackgroundResource(R.drawable.trip_tab_selector);

			Chatting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myPreferences.setACTIVITYSTATE(false);
					Intent i = new Intent(getApplicationContext(), MyChat.class);

					// Marks the request as active before chat opens, so the order poll and
					// onResume do not bring up another request meanwhile.
					inAcceptedRequest = true;
					
					myPreferencesForCheck.setCheckForRequest(false);
					myPreferencesForCheck.setAcceptCustomerRequest(true);
					myPreferencesForCheck.setREQUESTPUSHCOMES(true);

					String receiverId;
					String receiverType;

					try {
						// The chat target follows the request source: "1" chats with the customer
						// by id, and anything else with the dispatcher. A null bean throws here
						// and is logged, and chat does not open.
						if (customerRequestBean.getRequestSource().equals("1")) 
						{
							receiverId = customerRequestBean.getCustomerId();
							receiverType = "3"; // 3 for customer
						} 
						else 
						{
							receiverId = "0"; // 0 for dispatcher
							receiverType = "1"; // 1 for dispatcher
						}

						i.putExtra("receiver_id", receiverId);
						i.putExtra("receiver_type", receiverType);
						i.putExtra("trip_id", customerRequestBean.getTripId());
						Log.e("Receiver Type", receiverType);
						Log.e("Receiver Id", receiverId);
						Log.v("Chat Info : ",
								"receiver_id: " + receiverId
										+ "  receiver_type: " + receiverType
										+ "  trip_id: "
										+ customerRequestBean.getTripId());

						// Set before the chat screen starts, so the flag is already up when it
						// opens.
						ChatBean.setIn_chat_activity(true);
						startActivity(i);

					} catch (Exception e) {
						Log.e("Chatting", e.toString());
					}

				}
			});

			cancel_Trip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.v("Cancel", "In Cancel Button Listener");
					try {

						// Stops the no-show timer kept statically on CancelTrip before CancelTrip
						// is opened again.
						if (CancelTrip.timer_not_show != null) {
							CancelTrip.timer_not_show.cancel();
							CancelTrip.timer_not_show = null;
						}

					} catch (Exception e) {
						Log.e("Cancel Trip Exc", e.toString());
					}
					System.out.println("in onClick on Menu Button else part");
					myPreferences.setACTIVITYSTATE(false);
					Intent in = new Intent(getApplicationContext(),
							CancelTrip.class);
					in.putExtra("id", customerRequestBean.getId());
					in.putExtra("req_id", customerRequestBean.getRequestId());
					
					// Request code 1 is handled in onActivityResult, which resets the order when
					// CancelTrip returns RESULT_OK.
					startActivityForResult(in, 1);
				}
			});
			
			options_after_onboard.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) {
					layoutStartEndTrip.setVisibility(View.VISIBLE);
					
					
				}
			});

			hire_me.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes any spinner that is still open before a new one is shown, so the
					// handler's dismiss acts on this one.
					if (dialog != null) {

						dialog.cancel();
						dialog = null;

					}

					// The choice is stored before the server answers. The handler message then
					// sets the backgrounds.
					myPreferences.setISHIREME(true);

					dialog = ProgressDialog.show(AvailabilityCheck2.this, null,
							getResources().getString(R.string.loading_msg), false);

					dialog.show();

					// "1" is hire me. The reply arrives in myhandler as success_hire, tryagain or
					// error.
					updateAvailability("1");

				}
			});

			booked.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null) {

						dialog.cancel();
						dialog = null;

					}

					myPreferences.setISHIREME(false);
					
					dialog = ProgressDialog.show(AvailabilityCheck2.this, null,
							getResources().getString(R.string.loading_msg), false);

					dialog.show();

					// "0" is booked. The reply arrives as success_booked, tryagain or error.
					updateAvailability("0");

				}
			});

			current_location.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// With a request open, the map keeps its route. Otherwise it is cleared before
					// setUpMap re-centres on the driver.
					if(!inAcceptedRequest){
						mMap.clear();
					}
					setUpMap();

				}
			});
			
			driverChat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Fetches online drivers in the background, then either opens the driver list
					// or shows that none are online.
					new GetDriversList().execute();
					
				}
			});
			
			dispatcherChat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					layout_chatDialog.setVisibility(View.GONE);
					myPreferences.setACTIVITYSTATE(false);
					Intent i = new Intent(getApplicationContext(), MyChat.class);

					String receiverId = "0"; // 0 for dispatcher
					String receiverType = "1"; // 1 for dispatcher

					i.putExtra("receiver_id", receiverId);
					i.putExtra("receiver_type", receiverType);
					i.putExtra("trip_id", "");
					Log.e("Receiver Type", receiverType);
					Log.e("Receiver Id", receiverId);
					Log.v("Chat Info : ",
							"receiver_id: " + receiverId
									+ "  receiver_type: " + receiverType
									+ "  trip_id: "
									);

					startActivity(i);

				}
			});
			
			btnDriverArrived.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					driverArrived();
					
				}
			});
			
			start_trip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					// Status "3" is stored before the server is told, so a restart restores the
					// trip view even if the post fails.
					myPreferences.setOrderStatus("3");
					Thread mThread = new Thread() {

						public void run() {

							super.run();
							// The on-board post runs off the UI thread, and a reply enables the
							// unload step.
							String res = new ServerConnection()
									.doPost_OnBoard(
											"https://ride-dispatch.example/admin1/webservices/ng_customer_set_status.php",
											myPreferences.getDRIVERID(),
											customerRequestBean.getRequestId(),
											myPreferences.getDRIVERSESSION());

							if (res != null) {
								new ParseInfo().getUnLoadResponce(res);
								unload_activate = true;
							}

						}
					};

					mThread.start();

					// startTrip switches the view at once, without waiting for the server.
					startTrip();
					
				}
			});
			
			end_trip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// End trip responds only once unloading is enabled: by the on-board reply, by
					// startTrip at once, or by the five-minute timer.
					if (unload_activate) 
					{
						AlertDialog.Builder mBuilder = new AlertDialog.Builder(AvailabilityCheck2.this);
						mBuilder.setTitle(R.string.taxi_title);
						mBuilder.setMessage(R.string.unload_msg)
						.setCancelable(false)
						.setPositiveButton("YES",
								new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int id) 
							{
								 new Thread(new Runnable() 
								    { 
								      public void run() 
								      {
								    	  ServerConnection connect=new ServerConnection();
								    	  // The change to payment status is posted in the
								    	  // background, and the screen moves on without waiting
								    	  // for the reply.
								    	  connect.update_status_toPayment(
												"https://ride-dispatch.example/admin1/webservices/update_status_to_payment.php",
												myPreferences.getDRIVERID(),
												customerRequestBean.getRequestId());
								      }   

								    }).start(); 
								
								dialog.dismiss();
								unload_activate = false;
								// "unload" re-arms request polling and opens Payment with the
								// request bean.
								Message message = Message.obtain();
								message.obj = "unload";
								myhandler.sendMessage(message);
								
							}
						})
						.setNegativeButton("NO",
								new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog,int which) 
							{
								dialog.dismiss();
							}
						});

				AlertDialog alert = mBuilder.create();
				alert.show();


					}
					
				}
			});
			no_show.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View arg0) 
				{
					
					AlertDialog.Builder mBuilder = new AlertDialog.Builder(AvailabilityCheck2.this);
					mBuilder.setTitle(R.string.taxi_title);
					mBuilder.setMessage(R.string.unload_noshow_msg)
					.setCancelable(false)
					.setPositiveButton("YES",
							new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int id) 
						{
							dialog.dismiss();
							
							Thread mThread = new Thread() {

					                  public void run() {

							// Posts the no-show cancel with the stored request source. An empty
							// reply shows the network toast.
							String res1 = new ServerConnection().doPost_NoShow(
									"https://ride-dispatch.example/admin1/webservices/driver-noshow-cancel.php",
									customerRequestBean.getRequestId(),
									myPreferences.getDRIVERID(),
									myPreferences.getRequestSource());

							if (res1.equals("")) {
								Message message = Message.obtain();
								message.obj = "error";
								myhandlerAcceptReplyCheck.sendMessage(message);
							}
			
					                  }
			                 };

			        mThread.start();

				    // Only customer requests (source "1") wait 30 seconds and then ask the server
				    // for the customer's answer, which comes back through the "no_show" broadcast.
				    if (myPreferences.getRequestSource().equals("1")) {
					     	
							    
							    if (mCountDownTimerUnloadNoShow != null) {

								mCountDownTimerUnloadNoShow.cancel();
								mCountDownTimerUnloadNoShow = null;
							     }

							    // Ask the server for the no-show result once 30 seconds have passed
							    mCountDownTimerUnloadNoShow = new CountDownTimer(30000,
									30000) {

								// Interval and duration are both 30 seconds, so onTick does
								// nothing and only onFinish acts.
								@Override
								public void onTick(long millisUntilFinished) {

								}

								@Override
								public void onFinish() {

									new Thread(new Runnable() {
										public void run() {

											// The no-show broadcast check is turned off before the
											// status is fetched.
											myPreferencesForCheck
													.setCheckBroadCastNoShow(false);

											new ServerConnection()
													.doPost_Get_NOSHOW_Reply(
											                      "https://ride-dispatch.example/admin1/webservices/driver-noshow-status.php",
															customerRequestBean.getRequestId(),
															myPreferences.getDRIVERID(),
															myPreferences
																	.getDRIVERSESSION());

											// The broadcast is handled by MyBrodCastClass1, which
											// picks the dialog from
											// Constant.CUSTOMER_NOSHOW_RESPONSE.
											Intent broadCastIntend = new Intent();
											broadCastIntend.setAction("no_show");
											sendBroadcast(broadCastIntend);
										}
									}).start();
								}
							};

							mCountDownTimerUnloadNoShow.start();

						}	

					}
				})
				.setNegativeButton("NO",
						new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog,
							int which) 
					{

						dialog.dismiss();

					}
				});

			AlertDialog alert = mBuilder.create();
					alert.show();
					
					
		
				}
			});


			order_info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					orderDialogViewer();
				}
			});
			
			layout_phone_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// A customer request (source "1") opens the dialer with the customer's number,
					// or with a bare tel: when there is none. A dispatcher request asks the server
					// to call out and shows a notice.
					if(customerRequestBean.getRequestSource().equals("1")){
						if(customerRequestBean.getPhNo().equalsIgnoreCase("")){
							makeCall("");
						}else{
							makeCall(customerRequestBean.getPhNo());
						}
					}else{
						
						 new Thread(new Runnable() 
					     { 
					      public void run() 
					     {

					        new ServerConnection().doPost_Driver_MakeCall_Status(myPreferences.getDRIVERID(),customerRequestBean.getRequestId());
					     }   

					 }).start(); 
						
						
					
						AlertDialog.Builder mBuilder = new AlertDialog.Builder(AvailabilityCheck2.this);
	                    mBuilder.setTitle(R.string.taxi_title);
	                    mBuilder.setMessage(R.string.call_out_requested).setCancelable(false)
	                    .setPositiveButton("Ok",
	                     new DialogInterface.OnClickListener() {
	                      @Override
	                      public void onClick(DialogInterface dialog, int id) {
	                    
	                       dialog.dismiss();
	                      }
	                     }); 
	                     
	                    AlertDialog alert = mBuilder
	                     .create();
	                    alert.show();
					}
					
				}
			});
			
			

			// Keep the map zoomed out while no zones are loaded and no request is accepted
			mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition position) {
					
					// While the driver waits with no zones, any zoom above 13 is pulled back to
					// 13. With zones shown or a request accepted, the driver may zoom freely.
					if(position.zoom > 13 && zones==null&&!inAcceptedRequest){
						mMap.animateCamera(CameraUpdateFactory.zoomTo(13));
					}

				}
				
				
			});

		}

	/**
	 * Replays, as broadcasts, any push that arrived while the screen was away. Each flag is
	 * cleared after sending and its notifications removed, so each push is shown once and is
	 * handled by the receivers registered in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("In On Resume", "On Resume");
		myPreferences.setACTIVITYSTATE(true);
		try {
			// Notification id 1 is removed every time the screen comes back.
			Constant.mNotificationManager.cancel(1);
		} catch (Exception e) {
		}
		if (Constant.NOTIFY_FOR_ACCEPTED_REJECTED_DRIVER_CAnCEL) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCAST_FOR_ACCEPTED_REJECTED_DRIVER_CANCEL);
			sendBroadcast(broadCastIntend);
			Constant.NOTIFY_FOR_ACCEPTED_REJECTED_DRIVER_CAnCEL = false;
			try {
				Constant.mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}
		if (Constant.NOTIFY_FOR_CANCEL) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCAST_FOR_CUSTOMER_CANCEL);
			sendBroadcast(broadCastIntend);
			Constant.NOTIFY_FOR_CANCEL = false;
			try {
				Constant.mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}

		if (Constant.NOTIFY_FOR_CUSTOMER_ONBOARD) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCAST_FOR_CUSTOMER_ON_BOARD);
			sendBroadcast(broadCastIntend);
			Constant.NOTIFY_FOR_CUSTOMER_ONBOARD = false;
			try {
				Constant.mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}
		if (Constant.NOTIFY_FOR_DISPATCHER_CANCEL_REQUESt) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCAST_FOR_DISPATCHER_CANCEL);
			sendBroadcast(broadCastIntend);
			Constant.NOTIFY_FOR_DISPATCHER_CANCEL_REQUESt = false;
			try {
				Constant.mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}

		if (Constant.NOTIFY_FOR_DRIVER_LOgOUT) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCAST_FOR_DRIVER_LOGOUT);
			sendBroadcast(broadCastIntend);
			Constant.NOTIFY_FOR_DRIVER_LOgOUT = false;
			try {
				Constant.mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}

		if (Constant.NOTIFY_CUSTOMER_REACHED_DESTINATION) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCAST_FOR_CUSTOMER_REACHED_DESTINATION);
			sendBroadcast(broadCastIntend);
			Constant.NOTIFY_CUSTOMER_REACHED_DESTINATION = false;
			try {
				Constant.mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}

		if (Constant.NOTIFY_CUSTOMER_NO_SHOW) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCAST_FOR_CUSTOMER_NO_SHOW);
			sendBroadcast(broadCastIntend);
			Constant.NOTIFY_CUSTOMER_NO_SHOW = false;
			try {
				Constant.mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}

		if (Constant.NOTIFY_FOR_DISPATCHER_MESSAGE) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.BROADCAST_FOR_DISPATCHER_MESSAGE);
			sendBroadcast(broadCastIntend);
			Constant.NOTIFY_FOR_DISPATCHER_MESSAGE = false;
			try {
				Constant.mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}

		// The request sound is stopped whenever the screen comes back.
		serviceIntentAudio.setClassName(this, AudioPlayerSvc.class.getName());
		if (isServiceRunning("com.welnoVan.AudioPlayerSvc")) {
			stopService(serviceIntentAudio);
		}
		Log.d("In On Resume", "On Resume.....");
		// The order poll starts only while the driver is waiting: no request in hand, none
		// accepted in storage, updates allowed (rejectOrder turns them off) and status "0".
		if (!inAcceptedRequest) {
			if (!myPreferencesForCheck.getAcceptCustomerRequest()) {
				if (Constant.doUpdate) {
					if (myPreferences.getOrderStatus().equals("0")) {
						Log.d("In On Resume", "On Resume.....inside if...");
						checkForOrderTimer();
					}
				}
			}
		}
	}

	/**
	 * The order poll stops whenever the screen leaves the foreground, so onResume can start a
	 * fresh one without two running.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.v("Activity State", "Pause  " + String.valueOf(myPreferences.getACTIVITYSTATE()));
		myPreferences.setACTIVITYSTATE(false);
		try {
			if (timerOrderCheck != null) {
				timerOrderCheck.cancel();
				timerOrderCheck.purge();
				timerOrderCheck = null;
			}
		} catch (Exception e) {
			Log.e("Exception", "onPause...." + e.toString());
		}
	}

	/**
	 * A stored order other than "0" or "" is checked with the server so it can be restored.
	 * Otherwise the stored hire/booked choice is sent again with "2".
	 */
	@Override
	protected void onStart() {
		super.onStart();
		myPreferences.setACTIVITYSTATE(true);
		serviceIntentAudio.setClassName(this, AudioPlayerSvc.class.getName());
		if (isServiceRunning("com.welnoVan.AudioPlayerSvc")) {
			stopService(serviceIntentAudio);
		}
		Log.v("Activity State", "On Start  " + String.valueOf(myPreferences.getACTIVITYSTATE()));
		Log.v("Restore Order", "Order Status:: " + myPreferences.getOrderStatus());
		if (!myPreferences.getOrderStatus().equals("0") && !myPreferences.getOrderStatus().equals("")) {
			Log.v("Restore Order", "On start....restoreOrderToPreviousState");
			checkCurrentOrderStatus();
		} else {
			updateAvailability("2");
			Log.v("Activity State", "On Start.....No Order");
		}
	}

	@Override
	protected void onStop() {
		if (timerUpdateRequest != null) {
			timerUpdateRequest.cancel();
			timerUpdateRequest = null;
		}
		Log.v("Activity State", "Stop  " + String.valueOf(myPreferences.getACTIVITYSTATE()));
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		myPreferences.setACTIVITYSTATE(true);
		Log.v("Activity State", "On Restart " + String.valueOf(myPreferences.getACTIVITYSTATE()));
	}

	/**
	 * Stops every timer and service this screen started and unregisters both receivers. The static
	 * marker map is cleared, since its markers belonged to this map.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		markersTracker.clear();
		Constant.PRESENT_IN_APPLICATION_CHANGE_MYPOSITION = false;

		try {
			if (timerOrderCheck != null) {
				timerOrderCheck.cancel();
				timerOrderCheck.purge();
				timerOrderCheck = null;
			}

			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}

			if (mCountDownTimer_unload != null) {
				mCountDownTimer_unload.cancel();
				mCountDownTimer_unload = null;
			}
			if (alert_timeOver != null) {
				alert_timeOver.dismiss();
				alert_timeOver = null;
			}
		} catch (Exception e) {
		}

		try {
			if (pick_up_img != null) {
				pick_up_img = null;
			}
			if (reason1 != null) {
				reason1 = null;
			}
			if (reason2 != null) {
				reason2 = null;
			}
			if (reason3 != null) {
				reason3 = null;
			}
			if (reason_noshow != null) {
				reason_noshow = null;
			}
		} catch (Exception e) {
		}

		// CancelTrip's no-show timer is static and would outlive this screen, so it is stopped
		// here too.
		if (CancelTrip.timer_not_show != null) {
			CancelTrip.timer_not_show.cancel();
			CancelTrip.timer_not_show = null;
		}

		if (mCountDownTimerUnloadNoShow != null) {
			mCountDownTimerUnloadNoShow.cancel();
			mCountDownTimerUnloadNoShow = null;
		}

		if (timer1 != null) {
			timer1.cancel();
			timer1 = null;
		}
		if (inAcceptedRequest) {
			if (myPreferencesForCheck.getAcceptCustomerRequest()) {
				Log.v("Activity State", "On Destroy ..... inside if" + String.valueOf(myPreferences.getACTIVITYSTATE()));
			}
		}

		// Both receivers were registered in onCreate, so each is unregistered exactly once here.
		unregisterReceiver(myBroadCast);
		unregisterReceiver(myBroadCast1);
		Log.v("Activity State", "On Destroy " + String.valueOf(myPreferences.getACTIVITYSTATE()));

		serviceIntentAudio.setClassName(this, AudioPlayerSvc.class.getName());
		if (isServiceRunning("com.welnoVan.AudioPlayerSvc")) {
			stopService(serviceIntentAudio);
		}
		// The GPS services started by setUpMap end with this screen.
		serviceIntent.setClassName(this, MyGPSService.class.getName());
		if (isServiceRunning("com.welnoVan.MyGPSService")) {
			stopService(serviceIntent);
		}
		serviceIntentAutoGps.setClassName(this, AutoGpsStart.class.getName());

		if (isServiceRunning("com.welnoVan.AutoGpsStart")) {
			stopService(serviceIntentAutoGps);

		}

	}

	@Override
	public void onBackPressed() {
		// Back is blocked while a customer request is accepted
		if (!myPreferencesForCheck.getAcceptCustomerRequest()) {
			super.onBackPressed();
		}
	}

	/**
	 * Request code 1 comes from the cancel trip button. RESULT_OK means the trip was cancelled, so
	 * the status returns to "0" and the screen is rebuilt.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (timer2 != null) {
					timer2.cancel();
					timer2 = null;
				}
				myPreferences.setACTIVITYSTATE(true);
				Log.v("Activity State", "On Result  " + String.valueOf(myPreferences.getACTIVITYSTATE()));
				myPreferences.setOrderStatus("0");
				finish();
				goToFirstScreen();
			}
		}
	}

	/**
	 * Obtains the map and sets it up if the map has not already been
	 * instantiated.
	 */
	@SuppressWarnings("deprecation")
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			// Try to obtain the map from the MapFragment.
			mMap = ((MapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				// A tap on another driver's marker opens DriverInfo; other markers keep their default.
				mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						// Each listed driver's marker is fetched by id and compared with the
						// tapped one. The matching index is stored in Constant.BALLOON_TAP, which
						// callActivityForTap reads.
						for (int i = 0; i < mOtherDriversList.size(); i++) {
							if (marker.equals(markersTracker.get(mOtherDriversList.get(i).getDriverId()))) {
								Constant.BALLOON_TAP = i;
								callActivityForTap(i);
								return true;
							}
						}
						return false;
					}
				});
				setUpMap();
			}
		}
	}

	/**
	 * Centres the map on the driver's best last known location and starts the GPS services. While
	 * the driver waits, it then handles a pending push, missed orders and a stored logout. With a
	 * request accepted, it instead asks for the route of that order.
	 */
	@SuppressWarnings("deprecation")
	private void setUpMap() {

		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		Log.w("LocationManager object", "" + locationManager);

		// With GPS off, the location settings screen opens, and setup still continues with
		// whatever providers are on.
		boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!enabled) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		}

		Criteria criteria = new Criteria();
		Log.w("criteria object", "" + criteria);

		// Among the enabled providers, the fix with the smallest accuracy radius wins; for example
		// 20 m beats 500 m. Providers without a fix are skipped.
		List<String> providers = locationManager.getProviders(true);

		Location myLocation = null;
		for (String provider : providers) {
			Location l = locationManager.getLastKnownLocation(provider);
			Log.d("last known location, provider: %s, location: %s", provider + " " + l);

			if (l == null) {
				continue;
			}
			if (myLocation == null || l.getAccuracy() < myLocation.getAccuracy()) {
				Log.d("found best last known location: %s", "" + l);
				myLocation = l;
			}
		}

		Log.w("Current Location", "" + myLocation);

		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		if (myLocation != null) {

			Constant.LATITUDE_DEGREES = myLocation.getLatitude();
			Constant.LONGITUDE_DEGREES = myLocation.getLongitude();

			// Whole microdegrees, truncated toward zero; for example 12.3456789 becomes 12345678.
			Constant.LATITUDE_VALUE = (int) (myLocation.getLatitude() * 1E6);
			Constant.LONGITUDE_VALUE = (int) (myLocation.getLongitude() * 1E6);
			double latitude = myLocation.getLatitude();
			Log.w("latitude", "" + latitude);

			double longitude = myLocation.getLongitude();
			Log.w("longitude", "" + longitude);

			LatLng latLng = new LatLng(latitude, longitude);
			Log.w("latLng", "" + latLng);

			// The camera jumps to the driver and then animates to zoom 15.
			mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
			BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.pin1);

			mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
			markerYouAreHere = mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title("You are here!")
					.icon(icon));

			Log.w("Size of mOtherDriversList: ", String.valueOf(mOtherDriversList.size()));
			Log.w("Contents of mOtherDriversList: ", mOtherDriversList.toString());
		} else {
			// With no fix, a fixed fallback point is marked, and the Constant coordinates keep
			// their earlier values.
			mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
			mMap.addMarker(new MarkerOptions().position(new LatLng(41.878114, -87.629798)).title("You are here!"));
		}

		// Each GPS service is started only if it is not running, so repeated calls do not start it
		// twice.
		serviceIntent.setClassName(this, MyGPSService.class.getName());
		if (!isServiceRunning("com.welnoVan.MyGPSService")) {
			startService(serviceIntent);
		}

		serviceIntentAutoGps.setClassName(this, AutoGpsStart.class.getName());
		if (!isServiceRunning("com.welnoVan.AutoGpsStart")) {
			startService(serviceIntentAutoGps);
		}

		// No accepted request: handle pending pushes, missed orders and logout
		if (!inAcceptedRequest) {
			// After a device switch-on, the pending push id becomes the current trip and the flag
			// is cleared, so this happens only once.
			final boolean isDeviceSwitchOn = HelperBean.isDeviceSwitchOn();
			Log.v("isDeviceSwitchOn....", "." + isDeviceSwitchOn);
			Log.v("myPreferencesForCheck.getREQUESTPUSHCOMES()....", "." + myPreferences.getCURRENTTRIP());
			if (isDeviceSwitchOn) {
				myPreferences.setCURRENTTRIPPUSHID(myPreferencesForCheck.getRequestPushId());
				HelperBean.setDeviceSwitchOn(false);
				myPreferences.setCURRENTTRIP(true);
			} else {
				// A push arrived before this screen was ready. The customer is fetched, and the
				// parsed request goes to "notparse", where its age decides whether to keep it.
				if (myPreferencesForCheck.getREQUESTPUSHCOMES()) {
					Log.v("RES....", "");
					try {
						final Thread t = new Thread() {

							@Override
							public void run() {
								String res;
								try {
									String reqUrl = "https://dispatch.example/admin1/webservices/driver-pickup-location.php";
									res = new ServerConnection().doPost_Customer_Info(reqUrl,
											myPreferencesForCheck.getRequestPushId(), myPreferences.getDRIVERSESSION());

									if (res != null) {
										Log.v("RES....", "" + res);
										// The bean is written from this thread and then read by
										// the handler on the UI thread.
										customerRequestBean = new ParseInfo().getCustomer_Info(res);
										if (customerRequestBean != null) {
											String lat = customerRequestBean.getLat();
											String lg = customerRequestBean.getLng();
											setCostomerLatLong(lat, lg);
											Message msg = new Message();
											msg.obj = "notparse";
											myhandler.sendMessage(msg);
										} else {
											// if data does not parse proper
											myPreferencesForCheck.setREQUESTPUSHCOMES(false);
										}
									} else {
										// No reply: the push is dropped, polling is re-armed and
										// the network toast is shown.
										Log.v("RES....", " null ");
										myPreferencesForCheck.setCheckForRequest(true);
										myPreferencesForCheck.setREQUESTPUSHCOMES(false);
										Message msg = Message.obtain();
										msg.obj = "error";
										myhandler.sendMessage(msg);
									}
								} catch (Exception e) {
									Log.e("Exception1", e.toString());
								}
							}
						};
						t.start();
					} catch (Exception e) {
						myPreferencesForCheck.setREQUESTPUSHCOMES(false);
					}
				} else {
					// With no pending push, only the missed-order count is fetched.
					getTotalMissOrder("https://dispatch.example/admin1/webservices/driver-missed-pickup.php",
							myPreferences.getDRIVERID(), "1");
				}
			}

			// Handle logout
			if (myPreferences.getLoggedOut()) {
				// A logout stored while the screen was away is completed the same way as the
				// logout broadcast: login flag off, services stopped, checks reset, then the first
				// app screen.
				Log.e("Logout", "IN MAP ....");
				Constant.NOTIFY_FOR_DRIVER_LOgOUT = false;
				try {
					Constant.mNotificationManager.cancelAll();
				} catch (Exception e) {
					Log.e("Notif Cancel Exc", e.toString());
				}
				myPreferences.setLoggedOut(true);
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AvailabilityCheck2.this)
						.edit();
				editor.putBoolean("login", false);
				editor.commit();

				try {

					stopService(serviceIntent);
					stopService(serviceIntentAutoGps);

					locManager.removeUpdates(locListener);
				} catch (Exception e) {
					Log.e("Exc", "Logout in map...." + e.toString());
				}
				resetChecks(myPreferencesForCheck);
				resetChecks_onCANCEL(myPreferencesForCheck);

				myPreferences.setACTIVITYSTATE(false);

				Intent i = new Intent(getApplicationContext(), DriverApp_TempActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(i);

			}
		} else {
			// check for onboard
			if (myPreferencesForCheck.getONBOARDC2DM()) {
				// Once on board, the route goes to the destination unless both coordinates are
				// "0.0". Before that it goes to the pickup. The drawing is done by MyBrodCastClass
				// through the "drawMap" broadcast.
				if (!customerRequestBean.getDestLat().equals("0.0") || !customerRequestBean.getDestLong().equals("0.0")) {
					Intent broadCastIntend = new Intent();
					broadCastIntend.setAction("drawMap");
					broadCastIntend.putExtra("lat", customerRequestBean.getDestLat());
					broadCastIntend.putExtra("long", customerRequestBean.getDestLong());
					broadCastIntend.putExtra("color", Color.GREEN);
					sendBroadcast(broadCastIntend);
				}
			} else {
				Intent broadCastIntend = new Intent();
				broadCastIntend.setAction("drawMap");
				broadCastIntend.putExtra("lat", customerRequestBean.getLat());
				broadCastIntend.putExtra("long", customerRequestBean.getLng());
				broadCastIntend.putExtra("color", Color.BLUE);
				sendBroadcast(broadCastIntend);
			}
		}

	}

	// check if running or not
	private boolean isServiceRunning(String serviceClassName) {
		// Lists all running services, with no upper limit, and compares class names exactly, so
		// callers must pass the full package-qualified name.
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		final List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

		boolean isServiceRunning = false;

		// The loop keeps going after a match. The result only records whether any service matched.
		for (RunningServiceInfo runningServiceInfo : services) {
			if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
				isServiceRunning = true;
			}
		}
		return isServiceRunning;
	}

	// It will delete all the file and folder in a directory/folder
	public static boolean deleteDirectory(File path) {
		// Works depth first, deleting children before their parent. Only the result of deleting
		// the top path is returned, so a child that could not be removed shows up as false, and a
		// missing path also returns false.
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		}
		return (path.delete());
	}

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
								"https://api.example/admin1/webservices/driver-logout.php",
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
							// Polling and the logout check are stopped before the preferences are
							// cleared.
							myPreferencesForCheck.setCheckForRequest(false);
							myPreferences.setCHECKTHREADFORLOGOUT(false);
							SharedPreferences sp = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor edit = sp.edit();
							edit.putBoolean("login", false);
							edit.commit();
							// The "login" flag is written with commit before the preferences are
							// cleared, so the next start sees the driver as logged out.
							myPreferences.clearPreferences();
							myPreferences.setTwitterLogout(true);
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
							// The local data folder is removed with everything in it.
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

	/**
	 * Resets every per-request flag and timer, then restarts this activity so it waits for a new
	 * request.
	 */
	public void goToFirstScreen() {
		requestResponse = "";
		onStart = true;
		customerRequestBean = null; // no info now available, reset it
		// The order poll is stopped here, and the relaunched screen starts it again in onResume.
		if (timerOrderCheck != null) {
			timerOrderCheck.cancel();
			timerOrderCheck.purge();
			timerOrderCheck = null;
		}

		// Nulling the static countdown lets the next poll run, since the poll skips while a
		// countdown exists.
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

		// Sets the waiting location-update values in changeFrequencyOfLocationUpdates: 30000 ms
		// and 100 as the minimum distance.
		changeFrequencyOfLocationUpdates(Constant.Casual);

		// This screen finishes and a fresh one starts, so onCreate rebuilds the waiting layout.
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
			// The task runs on the Timer's own thread and touches views only through the handler
			// message.
			timer2 = new Timer();
			timer2.schedule(new TimerTask() {
				Message msg;

				@Override
				public void run() {
					try {
						ArrayList<String> mListOfGoogleDistTime = new ServerConnection()
								.getDistanceBetweenSourceandDestination(
										Constant.LATITUDE_DEGREES,
										Constant.LONGITUDE_DEGREES,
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
							// Also stored on the bean, so getView_of_cust_add_show shows the same
							// text.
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

	/**
	 * Fills the accepted-request detail panel: rate line, baby seats, request source, phone,
	 * comment and drop-off. customerRequestBean must be set, and a null field throws out to the
	 * caller.
	 */
	public void getView_of_cust_req_acc() {

		// Local lookups of the same separator views that the static line1 and line2 fields hold.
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

		// "0" baby seats shows "No". Any other value is shown as given; for example "2" gives
		// "Baby Seat : 2".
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

		// The phone link stays hidden until the driver arrives.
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

	/**
	 * Fills the pickup summary: drop-off ("Unknown" when blank), time left ("N/A" when the
	 * duration is the text "null"), customer name, pickup address and distance left.
	 */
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
		// The default, returned when the request is more than 50 seconds old.
		long time_difference = 50;

		// f formats in GMT, and formatter parses in the device's zone.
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

	/**
	 * mMap must be set before this is called. Each driver id keeps one marker under its key: the
	 * earlier one is taken off the map when the fresh one is put.
	 */
	public static void cChangeOtherDriverList(
			ArrayList<OtherDriver> mOtherDriversList2) {

		mOtherDriversList = mOtherDriversList2;
		System.out.println("AvailabilityCheck2 2074" + mOtherDriversList.size());
	
		System.out.println("ArrayList of mOtherDriversList2: " + mOtherDriversList2.size());
		System.out.println("ArrayList of mOtherDriversList: " + mOtherDriversList.size());
		for (int i=0; i < mOtherDriversList.size(); i++) {
			// put returns the marker it replaced for the same id, or null for a new driver.
			Marker earlier = markersTracker.put(mOtherDriversList.get(i).getDriverId(),mMap.addMarker(new MarkerOptions()
			.position(new LatLng(Double.parseDouble(mOtherDriversList.get(i).getLatitu()), Double.parseDouble(mOtherDriversList.get(i).getLonge())))
			.icon(BitmapDescriptorFactory
			.fromResource(R.drawable.pin1))));
			if (earlier != null) {
				earlier.remove();
			}
		}
		
		// remove map markers of drivers that are no longer in the list
		Set<String> keys = markersTracker.keySet();
		// Entries are dropped through the key-set iterator because removing them from the map
		// directly while looping would make the iteration fail.
		for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				
			String key = i.next();
			System.out.println(key);
			boolean drvFlag = false;
			for (int j =0; j < mOtherDriversList.size(); j++) {
				if ( key.equalsIgnoreCase(mOtherDriversList.get(j).getDriverId())) { 
					drvFlag = true;
				}
			}
			
			// Driver ids are matched ignoring case. The marker leaves the map and its key the tracker.
			if (drvFlag == false) {
				markersTracker.get(key).remove();
				i.remove();
			}

		}
		System.out.println("Hashmap size: " + markersTracker.size());
		

	}

	/** Hands a list of other drivers from update-driver-location to cChangeOtherDriverList on the main thread. */
	static void showOtherDrivers(final ArrayList<OtherDriver> list) {
		// A null list is skipped, and errors such as bad coordinates are logged.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					if (list != null) {
						cChangeOtherDriverList(list);
					}
				} catch (Exception e) {
					Log.e("Other drivers", e.toString());
				}
			}
		});
	}

	/**
	 * Like the other static setters, it only replaces the shared list.
	 */
	public static void cCheckIfRequestComes(
			ArrayList<OtherDriver> mOtherDriversList2) {
		mOtherDriversList = mOtherDriversList2;
		System.out.println("AvailabilityCheck2 2079" + mOtherDriversList.size());
	}
  @Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflates every item. onPrepareOptionsMenu decides which ones are visible.
	getMenuInflater().inflate(R.menu.options_menu, menu);
    return true;
}

	
	/**
	 * Picks one item set in priority order: payment, then unload, then the onclicked state, then
	 * on board. The return value decides whether the menu opens at all, since Android shows it
	 * only when this returns true, so it stays closed until notMenuWorking is set.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.v("", "in open menu");
		   
		   if(paymentMenu==true)
			{
				Toast.makeText(AvailabilityCheck2.this, "in payment condition item", Toast.LENGTH_SHORT).show();
				 MenuItem item = menu.findItem(R.id.cash_menu);
				    if(item!=null){
				     // Set the visibility
				     item.setVisible(true);
				    }
				    item = menu.findItem(R.id.credit_menu);
				    if(item!=null){
				     // Set the visibility
				     item.setVisible(true);
				    }
				    item = menu.findItem(R.id.swipe_menu);
				    if(item!=null){
				     // Set the visibility
				     item.setVisible(true);
				    }
				    item = menu.findItem(R.id.corporate_account_menu);
				    if(item!=null){
				     // Set the visibility
				     item.setVisible(true);
				    }
				    item = menu.findItem(R.id.coupon_menu);
				    if(item!=null){
				     // Set the visibility
				     item.setVisible(true);
				    }
				    item = menu.findItem(R.id.unload_menu);
				    if(item!=null){
				     // Set the visibility
				     item.setVisible(false);
				    }
				    item = menu.findItem(R.id.onboard_menu);
				    if(item!=null){
				     // Set the visibility
				     item.setVisible(false);
				    }
				    item = menu.findItem(R.id.noshow_menu);
				    if(item!=null){
				     // Set the visibility
				     item.setVisible(false);
				    }
				    item = menu.findItem(R.id.cancel_menu);
				    if(item!=null){
				     // Set the visibility
				     item.setVisible(false);
				    }
			}
			else
			{
			

		   // Unload mode: only the unload item is shown.
		   if(unload_activate==true)
		   {
			   Log.v("", "open menu unload");
			   
			   MenuItem item = menu.findItem(R.id.unload_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(true);
			    }
			    item = menu.findItem(R.id.onboard_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.noshow_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.cash_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.credit_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.swipe_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.corporate_account_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.coupon_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.cancel_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
		   }
		   else if(onclicked==true)
		   {
			   // Onclicked mode: the no-show, on-board and cancel items are shown.
			   Log.v("", "open menu onclick");
			   
			   MenuItem item = menu.findItem(R.id.noshow_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(true);
			    }
			    item = menu.findItem(R.id.onboard_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(true);
			    }
			    
			    item = menu.findItem(R.id.cancel_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(true);
			    }
			    
			    
			    item = menu.findItem(R.id.unload_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    
			    item = menu.findItem(R.id.cash_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.credit_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.swipe_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.corporate_account_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.coupon_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
		   }
		   else if(onboard_activate)
		   {
			   
			   // On-board mode: only the on-board item is shown.
			   Log.v("", "open menu onboard");
			   
			  MenuItem item = menu.findItem(R.id.unload_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.onboard_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(true);
			    }
			    item = menu.findItem(R.id.noshow_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.cash_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.credit_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.swipe_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.corporate_account_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    item = menu.findItem(R.id.coupon_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
			    
			    item = menu.findItem(R.id.cancel_menu);
			    if(item!=null){
			     // Set the visibility
			     item.setVisible(false);
			    }
		   }
			}
		   
		   return notMenuWorking;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are handled on the UI thread, and the server calls run on their own threads.
		switch (item.getItemId()) {
		case R.id.unload_menu:
			
			// Unloading is offered only once it has been enabled. Otherwise the tap does nothing.
			if(unload_activate)
			{
			AlertDialog.Builder mBuilder1 = new AlertDialog.Builder(AvailabilityCheck2.this);				  
			  mBuilder1.setTitle(R.string.taxi_title);

			    // set dialog message
			    mBuilder1
			            .setMessage(R.string.unload_msg)
			            .setCancelable(false)
			            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int id) {
			                	
			                	dialog.dismiss();
			                	
			                	unload_activate=false;
			                	
			                	Message message = Message.obtain();
								message.obj = "unload";
								myhandler.sendMessage(message);
			                }
			            })
			            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int id) {
			                    dialog.dismiss();
			                }
			            });
			 
			        AlertDialog alert1 = mBuilder1.create();

			        
			       alert1. show();
			}
			
			break;
			
		case R.id.onboard_menu:
			
			// Posts the on-board status. A reply enables unloading at once. Otherwise the
			// five-minute timer below enables it and reopens the menu.
			Thread onboardThread = new Thread() {
				@Override
				public void run() {
					super.run();

					final ServerConnection dataConnection = new ServerConnection();

					String status = dataConnection.doPost_OnBoard(

					"https://dispatch.example/admin1/webservices/ng_customer_set_status.php",

					myPreferences.getDRIVERID(),customerRequestBean.getRequestId(),

					myPreferences.getDRIVERSESSION());

					if (status != null) {

						ParseInfo parser = new ParseInfo();
						parser.getUnLoadResponce(status);

						unload_activate=true;
					}
				}

			};

			onboardThread.start();
			
			mCountDownTimer_unload = new CountDownTimer(300000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					Log.v("Unload", "Unload timer complete, showing unload button");
					unload_activate=true;
					openOptionsMenu();

				}
			};
			mCountDownTimer_unload.start();
			// Location updates switch to the on-board values.
			changeFrequencyOfLocationUpdates(Constant.OnBoard);
		
			break;
			
		case R.id.noshow_menu:
			
			AlertDialog.Builder mBuilder4 = new AlertDialog.Builder(AvailabilityCheck2.this);				  
			  mBuilder4.setTitle(R.string.taxi_title);

			    // set dialog message
			    mBuilder4
			            .setMessage(R.string.unload_noshow_msg)
			            .setCancelable(false)
			            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int id) {
			                	
			                	dialog.dismiss();

			  			  Thread myThread = new Thread() {

			  				@Override
			  				public void run() {
			  					ServerConnection dataConnection = new ServerConnection();

			  					String loginStatus = dataConnection
			  							.doPost_NoShow(
			  									"https://dispatch.example/admin1/webservices/driver-noshow-cancel.php",
			  									customerRequestBean
			  											.getRequestId(),
			  									myPreferences
			  											.getDRIVERID(),
			  									myPreferences
			  											.getRequestSource());
			  					
			  					if (loginStatus.equals("")) {
			  						Message message = Message.obtain();
			  						message.obj = "error";
			  						myhandlerAcceptReplyCheck.sendMessage(message);
			  					}
			  				}

			  			};

			  			myThread.start();
			  			
			  			// As with the no-show button, only customer requests wait 30 seconds and
			  			// then ask for the customer's answer.
			  			if(myPreferences.getRequestSource().equals("1"))
							{
	  						
	  						if (mCountDownTimerUnloadNoShow != null) 
	  						{
	  							mCountDownTimerUnloadNoShow.cancel();
	  							mCountDownTimerUnloadNoShow = null;

	  						}
	  						
	  						mCountDownTimerUnloadNoShow = new CountDownTimer(30000, 30000) {
	  							
	  							@Override
	  							public void onTick(long millisUntilFinished) {

	  							}

	  							@Override
	  							public void onFinish() 
	  							{
	  								new Thread(new Runnable() {
	  									public void run() {
	  								myPreferencesForCheck.setCheckBroadCastNoShow(false);
	  								ServerConnection dataConnection = new ServerConnection();

	  								dataConnection.doPost_Get_NOSHOW_Reply(
	  										"https://dispatch.example/admin1/webservices/driver-noshow-status.php",
	  										customerRequestBean.getRequestId(),
	  										myPreferences.getDRIVERID(),
	  										myPreferences.getDRIVERSESSION());
	  								
	  								Intent broadCastIntend=new Intent();
	  								broadCastIntend.setAction("no_show");
	  								sendBroadcast(broadCastIntend);
	  									}
	  								}).start();
	  							}
	  						};
	  						mCountDownTimerUnloadNoShow.start();
	  					}
			                }
			            })
			            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int id) {
			                    dialog.dismiss();
			                }
			            });
			 
			        AlertDialog alert4 = mBuilder4.create();

			        
			       alert4. show();
			
			break;
		
			
		case R.id.cancel_menu:
			
			// Leaving the onclicked state and reopening the menu shows the next mode in priority
			// order.
			onclicked=false;
			
			openOptionsMenu();
			
			break;
			
		case R.id.cash_menu:
			
			 // All five payment items do the same thing: close both menu modes, finish this screen
			 // and open Payment.
			 notMenuWorking=false;
			 paymentMenu=false;
			 
			   finish();
			  
			  Intent i1 = new Intent(getApplicationContext(), Payment.class); 
			  startActivity(i1);
			
			break;
			
		case R.id.credit_menu:
			
			notMenuWorking=false;
			paymentMenu=false;
			
			  finish();
			   
			  Intent i2 = new Intent(getApplicationContext(), Payment.class); 
			  startActivity(i2);
			
			break;
			
		case R.id.swipe_menu:
			
			notMenuWorking=false;
			paymentMenu=false;
			
			  finish();
			   
			  Intent i3 = new Intent(getApplicationContext(), Payment.class); 
			  startActivity(i3);
			
			break;
			
		case R.id.corporate_account_menu:
			
			notMenuWorking=false;
			paymentMenu=false;
			
			  finish();
			   
			  Intent i4 = new Intent(getApplicationContext(), Payment.class); 
			  startActivity(i4);
			
			break;
			
		case R.id.coupon_menu:
			
			notMenuWorking=false;
			paymentMenu=false;
			
			  finish();
			   
			  Intent i5 = new Intent(getApplicationContext(), Payment.class); 
			  startActivity(i5);
			
			break;
		
		default:
			
			super.onOptionsItemSelected(item);
			
		}
		// Every item, including unknown ones, reports the selection as handled.
		return true;

	}
	
	
	/**
	 * Gives the driver 40 seconds to answer a request and shows the seconds left each second; for
	 * example 39500 ms left shows 39. With no answer, the sound stops, the request is dropped, and
	 * goToFirstScreen rebuilds the screen and nulls the countdown so polling resumes.
	 */
	private void timeLeft() {
		
		// Only one countdown runs at a time.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}

		countdownTimer = new CountDownTimer(40000, 1000) {

			public void onTick(long millisUntilFinished) 
			{
				
				 remaining_pick_time.setText("Time Left: " + millisUntilFinished / 1000);
				 Log.v("Timer", "Availibilty Time left: " + millisUntilFinished/ 1000);
			}

			public void onFinish() 
			{
				serviceIntentAudio.setClassName(getPackageName(), AudioPlayerSvc.class.getName());
				if (isServiceRunning("com.welnoVan.AudioPlayerSvc")) 
					stopService(serviceIntentAudio);
				
				inAcceptedRequest = false;
				
				myPreferencesForCheck.setREQUESTPUSHCOMES(false);
				
				myPreferencesForCheck.setCheckForRequest(true);
				
				requestResponse = "";
				layout_bottom_with_acc_rej.setVisibility(View.GONE);
				layout_top_wit_hire_book.setVisibility(View.VISIBLE);
				layout_trip_profile.setVisibility(View.VISIBLE);
				layout_pickup_info.setVisibility(View.GONE);
				current_location.setVisibility(View.VISIBLE);
				
				customerRequestBean = null;
				
				myPreferencesForCheck.setAcceptCustomerRequest(false);
				
				goToFirstScreen();
			}
		}.start();

	}
	
	
	/**
	 * A single three-minute timer after acceptance. The interval equals the duration, so only
	 * onFinish acts, and it hides the cancel button.
	 */
	private void timerHideCancel() {

		long hideCancel = 180000;
		
		cancelBtnCountdown = new CountDownTimer(hideCancel, hideCancel) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				cancel_Trip.setVisibility(View.GONE);
			}
		}.start();
	}
	
	/**
	 * Feet to miles by a fixed factor; for example 1000 ft gives 0.189. A non-numeric string
	 * throws NumberFormatException.
	 */
	public double contertfeetToMiles(String feet) {

		Double value = Double.parseDouble(feet);
		double multi = 0.000189;
		return value * multi;
	}

	/**
	 * Kilometres to miles; for example 10 km gives 6.21371.
	 */
	public double contertKmToMiles(String km) {

		Double value = Double.parseDouble(km);
		double multi = .621371;
		return value * multi;
	}

	/**
	 * Metres to miles; for example 1000 m gives 0.621.
	 */
	public double contertMeterToMiles(String met) {

		Double value = Double.parseDouble(met);
		double multi = 0.000621;
		return value * multi;
	}


/**
 * Shows the order details of customerRequestBean in a dialog that closes only with Ok. Rows for
 * "0" values or an empty comment are hidden. A future order ("1") shows its pickup time, and any
 * other order its request time. Any error, such as a null bean, is logged and no dialog appears.
 */
void orderDialogViewer() {

		AlertDialog.Builder orderDetailsDialog = new AlertDialog.Builder(this);
		try {
			LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.order_details, null);
			// tell alert dialog to load the custom view
			orderDetailsDialog.setView(view);
			TextView tvPickLoc = (TextView) view
					.findViewById(R.id.txtPickLocValue);
			TextView tvDropLoc = (TextView) view
					.findViewById(R.id.txtDropLocValue);
			TextView tvDueTime = (TextView) view
					.findViewById(R.id.txtDueTimeVal);
			TextView tvNotes = (TextView) view.findViewById(R.id.txtNotes);
			TextView tvPayMethod = (TextView) view
					.findViewById(R.id.txtPayMethod);
			TextView tvTripId = (TextView) view.findViewById(R.id.txtTripId);
			TextView tvAccountNo = (TextView) view
					.findViewById(R.id.txtAccountNumber);
			TextView tvBabySeats = (TextView) view
					.findViewById(R.id.txtBabySeats);
			TextView tvStops = (TextView) view.findViewById(R.id.txtStops);
			TextView tvRoundTrip = (TextView) view
					.findViewById(R.id.txtRoundTrip);

			tvPickLoc.setText(customerRequestBean.getPickUpLocation()
					.toString());
			tvDropLoc.setText(customerRequestBean.getDropUpLocation()
					.toString());

			if (customerRequestBean.getIsFuture().equals("1")) {
				tvDueTime.setText(customerRequestBean.getPickUpTime());
			} else {
				tvDueTime.setText(customerRequestBean.getRequestTime());
			}
			if (customerRequestBean.getBabySeats().equals("0")) {
				tvBabySeats.setVisibility(View.GONE);
			} else {
				tvBabySeats.setText("Baby Seat : "
						+ customerRequestBean.getBabySeats());
			}

			if (customerRequestBean.getStops().equals("0")) {
				tvStops.setVisibility(View.GONE);
			} else {
				tvStops.setText("Stops : Yes");
			}

			if (customerRequestBean.getComment().equalsIgnoreCase("")) {
				tvNotes.setVisibility(View.GONE);
			} else {
				tvNotes.setText("Comments: " + customerRequestBean.getComment());
			}

			if (customerRequestBean.getRoundTrip().equals("0")) {
				tvRoundTrip.setVisibility(View.GONE);

			} else {
				tvRoundTrip.setText("Round Trip: Yes");
			}
			tvPayMethod.setText("Payment Method: "
					+ customerRequestBean.getPayMethod());
			tvTripId.setText("Trip ID : " + customerRequestBean.getTripId());
			// The account number is shown only for the exact payment method "Account".
			if (customerRequestBean.getPayMethod().equals("Account")) {
				tvAccountNo.setVisibility(View.VISIBLE);
				tvAccountNo.setText("Account # : "
						+ customerRequestBean.getAccountNo());

			}

			orderDetailsDialog
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

			// finally display the alert dialog
			AlertDialog orderDetailsAlert = orderDetailsDialog.create();
			orderDetailsAlert.show();
		} catch (Exception e) {
			Log.e("Order Dialog", e.toString());
		}

	}

	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in. The driver still places the call, so
	 * no call permission is needed. An empty number gives a bare "tel:".
	 */
	private void makeCall(String number) {

		Intent callIntent = new Intent(Intent.ACTION_DIAL);

		callIntent.setData(Uri.parse("tel:" + number));

		startActivity(callIntent);

	}
	

	/**
	 * Starts both GPS services if needed, then sets Constant.minTimeForGpsUpdates and
	 * minDistanceForGpsUPdates: 240000 ms and 0 on board, 30000 ms and 0 towards the customer, and
	 * 30000 ms and 100 otherwise. It then removes this screen's listener from the service's
	 * manager and calls MyGPSService.updateRequests. Failures are only logged.
	 */
	private void changeFrequencyOfLocationUpdates(String newCase) {

		try {

			serviceIntent.setClassName(getPackageName(),
					MyGPSService.class.getName());
			if (!isServiceRunning("com.welnoVan.MyGPSService"))
				startService(serviceIntent);

			serviceIntentAutoGps.setClassName(getPackageName(),
					AutoGpsStart.class.getName());
			if (!isServiceRunning("com.welnoVan.AutoGpsStart"))
				startService(serviceIntentAutoGps);

			if (newCase.equalsIgnoreCase(Constant.OnBoard)) {

				MyGPSService.locManager.removeUpdates(locListener);

				Constant.minDistanceForGpsUPdates = 0;
				Constant.minTimeForGpsUpdates = 240000;

				MyGPSService.updateRequests();
			
			} else if (newCase.equalsIgnoreCase(Constant.TowardsCustomer)) {
				Constant.minDistanceForGpsUPdates = 0;
				Constant.minTimeForGpsUpdates = 30000; 

				MyGPSService.locManager.removeUpdates(locListener);

				MyGPSService.updateRequests();

			} else {

				Constant.minDistanceForGpsUPdates = 100;
				Constant.minTimeForGpsUpdates = 30000; 

				MyGPSService.locManager.removeUpdates(locListener);

				MyGPSService.updateRequests();
			}
			
		} catch (Exception ex) {
			Log.e("Exception 1",
					"changeFrequencyOfLocationUpdates::: " + ex.toString());
		}
	}

	/**
     * The update in avaiablity is consist of the following thread which is assigned against Hire me / booked feature
     * Furthermore,this will help to check the reply from the response and then return a simple simple string against the case
     * update belongs to
     */
    private void updateAvailability(String status)
    {
        // Hire me ("1") also clears any request state, so the driver is back to waiting.
        if (status.equals("1")) //hire me
        {
            myPreferencesForCheck.setCheckForRequest(true);

            inAcceptedRequest = false;
            myPreferencesForCheck.setAcceptCustomerRequest(false);
            myPreferencesForCheck.setREQUESTPUSHCOMES(false);

            //Update new driver status with hire me
            try
            {
                Thread mThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Message message = Message.obtain();
                        String responce = null;
                        ServerConnection connection = new ServerConnection();

                        responce = connection.doPost_Update_Availability("https://dispatch.example/admin1/webservices/update_driver_status_avail.php", myPreferences.getDRIVERID(), "1", myPreferences.getDRIVERSESSION());
                        if (responce != null)
                        {
                            Log.v("RESPONCE", responce);
                            ParseInfo info = new ParseInfo();
                            // A parsed "1" is success and any other parsed value is "tryagain". An
                            // unparsable reply, or none at all, is "error".
                            String resp = info.getUpdateStatus_Info(responce);
                            if (resp != null)
                            {
                                if (resp.equals("1"))
                                {
                                    message.obj = "success_hire";
                                } else
                                {
                                    message.obj = "tryagain";
                                }

                            } else
                            {
                                message.obj = "error";
                            }
                        } else
                        {
                            message.obj = "error";
                        }
                        myhandler.sendMessage(message);
                    }
                });
                mThread.start();
            } catch (Exception e)
            {
                Log.e("Exception7", e.toString());
            }
        } else if (status.equals("0")) //booked
        {
            try
            {
                Thread mThread = new Thread(new Runnable()
                {
                    String responce = null;

                    @Override
                    public void run()
                    {
                        Message message = Message.obtain();
                        ServerConnection connection = new ServerConnection();
                        responce = connection.doPost_Update_Availability("https://dispatch.example/admin1/webservices/update_driver_status_avail.php", myPreferences.getDRIVERID(), "0", myPreferences.getDRIVERSESSION());
                        if (responce != null)
                        {
                            Log.v("RESPONCE", responce);
                            ParseInfo info = new ParseInfo();
                            String resp = info.getUpdateStatus_Info(responce);
                            if (resp != null)
                            {

                                if (resp.equals("1"))
                                {
                                    message.obj = "success_booked";
                                } else
                                {
                                    message.obj = "tryagain";

                                }

                            } else
                            {
                                message.obj = "error";

                            }

                        } else
                        {
                            message.obj = "error";

                        }
                        myhandler.sendMessage(message);
                    }
                });
                mThread.start();
            } catch (Exception e)
            {
                Log.e("Exception6", e.toString());
            }
        } else if(status.equals("2"))
        {
            try
            {
                Thread mThread = new Thread(new Runnable()
                {
                    String responce = null;
                    @Override
                    public void run()
                    {
                        Message message = Message.obtain();
                        ServerConnection connection = new ServerConnection();
                        String st;
                        // "2" resends the stored choice to a different endpoint and reports it as
                        // the matching success message, so the buttons agree with the stored
                        // choice.
                        if(myPreferences.getISHIREME())
                        {
                            st = "1";
                        }
                        else
                        {
                            st = "0";
                        }
                        responce = connection.doPost_Update_Availability("https://dispatch.example/admin1/webservices/update-driver-status.php", myPreferences.getDRIVERID(), st, myPreferences.getDRIVERSESSION());
                        if (responce != null)
                        {
                            Log.v("Availability Res", "from 2....." + "" + responce);
                            ParseInfo info = new ParseInfo();
                            String resp = info.getUpdateStatus_Info(responce);
                            if (resp != null)
                            {
                                if (resp.equals("1"))
                                {
                                    if(myPreferences.getISHIREME())
                                    {
                                        message.obj = "success_hire";
                                    }
                                    else
                                    {
                                        message.obj = "success_booked";
                                    }
                                } else
                                {
                                    message.obj = "tryagain";

                                }
                            } else
                            {
                                message.obj = "error";

                            }
                        } else
                        {
                            message.obj = "error";
                        }
                        myhandler.sendMessage(message);
                    }
                });
                mThread.start();
            } catch (Exception e)
            {
                Log.e("Exception6", e.toString());
            }
        }
    }

    /**
     * Any value other than "hire", ignoring case, shows the booked look.
     */
    private void changeBackground(String active)
    {
        if (active.equalsIgnoreCase("hire"))
        {
            booked.setBackgroundResource(R.drawable.booked_btn_normal);
            hire_me.setBackgroundResource(R.drawable.hireme_btn_active);
        } else
        {
            booked.setBackgroundResource(R.drawable.booked_btn_active);
            hire_me.setBackgroundResource(R.drawable.hireme_normal_active);
        }
    }

    /**
     * Update the current position of the mobile
     */
    public void UpdatePosition()
    {
        // Does nothing while an answer countdown runs, so the customer marker stays. With no
        // zones, the map is cleared and redrawn around the driver. With zones shown, only the
        // driver's marker is replaced, so the zone drawings stay.
        if (countdownTimer == null)
        {
            LatLng latLng = new LatLng(Constant.LATITUDE_DEGREES, Constant.LONGITUDE_DEGREES);
            Log.w("Location", "Updating Current Position with  " + latLng);

            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.pin1);
            if (zones == null || zones.size() == 0)
            {
                mMap.clear();
                // The other drivers' markers went with the clear: they are put back from the list.
                markersTracker.clear();
                cChangeOtherDriverList(mOtherDriversList);

                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
            }
            if (markerYouAreHere != null)
            {
                markerYouAreHere.remove();
            }
            markerYouAreHere = mMap.addMarker(new MarkerOptions().position(new LatLng(Constant.LATITUDE_DEGREES, Constant.LONGITUDE_DEGREES)).
                    title("You are here!")
                    .icon(icon));
        }
    }

    /**
     * Empties the payment values kept in Constant, so a new order does not see those of the last
     * one. onCreate calls it.
     */
    public static void resetFinancialParameters()
    {
        Constant.ORDER_CUSTOMER_ID = "";
        Constant.ORDER_REQUEST_ID = "";
        Constant.ORDER_REQUEST_SRC = "";
        Constant.PAYMENT_METHOD = "";
        Constant.ESTIMATED_AMOUNT = "";
        Constant.FLAT_AMOUNT = "";
        Constant.COUPON_BALANCE = "";
        Constant.COUPON_VERIFICATION_RESPONSE = "";
    }

    /**
     * Restores the order saved in preferences and asks the server whether it is still active. "1"
     * posts success_order_status, but only while onStart is true. Any other result posts
     * failure_order_status. With no saved order, the lookup throws in the thread and is only
     * logged, so nothing is posted.
     */
    void checkCurrentOrderStatus()
    {
        try
        {
            customerRequestBean = myPreferences.getOrderInfo();
            Log.v("Restore Order", "Order Status:: " + myPreferences.getOrderStatus());
            Thread mThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Message msg = Message.obtain();
                    try
                    {
                        ServerConnection conn = new ServerConnection();
                        String resp = conn.checkTripStatus("https://dispatch.example/admin1/webservices/check_trip_status.php", myPreferences.getDRIVERID(), customerRequestBean.getRequestId(), myPreferences.getOrderStatus());
                        ParseInfo pinfo = new ParseInfo();
                        String result = pinfo.getTripStatus(resp);

                        if (result.equals("1"))
                        {
                            if (onStart)
                            {
                                msg.obj = "success_order_status";
                                myhandlerAcceptReplyCheck.sendMessage(msg);
                            }
                        } else
                        {
                            msg.obj = "failure_order_status";
                            myhandlerAcceptReplyCheck.sendMessage(msg);
                        }

                    } catch (Exception e)
                    {
                        Log.e("Order Status1", e.toString());
                    }
                }
            });
            mThread.start();
        } catch (Exception ex)
        {
            Log.e("Restoring Order Exception", "Restoring Order....." + ex.toString());
        }
    }

    /**
     * Takes the current request. It stops the sound and every request timer, marks the request
     * accepted (status "0" becomes "1"), switches location updates to the towards-customer values,
     * sets reply code "1" and shows the spinner that the server's answer closes. The view then
     * changes to the arrived panel.
     */
    void acceptOrder()
    {
        serviceIntentAudio.setClassName(AvailabilityCheck2.this.getPackageName(), AudioPlayerSvc.class.getName());
        if (isServiceRunning("com.welnoVan.AudioPlayerSvc"))
        {
            stopService(serviceIntentAudio);
        }

        try
        {
            if (timerOrderCheck != null)
            {
                timerOrderCheck.cancel();
                timerOrderCheck.purge();
                timerOrderCheck = null;

            }
            if (timer1 != null)
            {
                timer1.cancel();
                timer1 = null;
            }
            if (countdownTimer != null)
            {
                countdownTimer.cancel();
                countdownTimer = null;
            }

            requestResponse = "";
            inAcceptedRequest = true;
            if (myPreferences.getOrderStatus().equals("0"))
            {
                myPreferences.setOrderStatus("1");
            }
            chatFromMain.setVisibility(View.GONE);
            changeFrequencyOfLocationUpdates(Constant.TowardsCustomer);
            new getDistanceAndTime().execute();
            myPreferencesForCheck.setAcceptCustomerRequest(true);
            myPreferencesForCheck.setCheckForRequest(false);
            // resetChecks runs after the accepted flags are set and re-arms the on-board, cancel
            // and no-show checks for this trip.
            resetChecks(myPreferencesForCheck);
            myPreferencesForCheck.setCheckTripComplete(true);
            myPreferencesForCheck.setCheckCancelTripPushComes(true);
            response = "1";
            if (dialog != null)
            {
                dialog.cancel();
                dialog = null;
            }
            dialog = ProgressDialog.show(AvailabilityCheck2.this, null, getResources().getString(R.string.loading_msg), false);
            layout_trip_profile.setVisibility(View.GONE);
            layout_bottom_with_acc_rej.setVisibility(View.GONE);
            layout_pickup_info.setVisibility(View.GONE);
            layout_top_wit_hire_book.setVisibility(View.GONE);
            layout_with_miss.setVisibility(View.GONE);
            layout_info_slider.setVisibility(View.VISIBLE);
            layout_phone_call.setVisibility(View.GONE);
            layout_driver_arrived.setVisibility(View.VISIBLE);
        } catch (Exception e)
        {
            Log.e("Accept", e.toString());
        }
    }

    /**
     * Declines the request. It stops the sound and timers, turns off automatic polling, resets the
     * status to "0" and the view to waiting, then sends reply code "3" with zero distance and time
     * before resetting and rebuilding the screen.
     */
    void rejectOrder()
    {
        try
        {
            serviceIntentAudio.setClassName(AvailabilityCheck2.this.getPackageName(), AudioPlayerSvc.class.getName());
            if (isServiceRunning("com.welnoVan.AudioPlayerSvc"))
            {
                stopService(serviceIntentAudio);
            }

            Log.e("Reject", "Rejected Request");
            if (timer1 != null)
            {
                timer1.cancel();
                timer1 = null;
            }
            if (countdownTimer != null)
            {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            if (timerUpdateRequest != null)
            {
                timerUpdateRequest.cancel();
                timerUpdateRequest = null;
            }
            // With Constant.doUpdate false, onResume does not start the order poll again.
            Constant.doUpdate = false;
            myPreferences.setOrderStatus("0");
            layout_bottom_with_acc_rej.setVisibility(View.GONE);
            layout_top_wit_hire_book.setVisibility(View.VISIBLE);
            layout_trip_profile.setVisibility(View.VISIBLE);
            layout_pickup_info.setVisibility(View.GONE);
            current_location.setVisibility(View.VISIBLE);
            response = "3";
            ((MyLocationListener) locListener).setResponseString("");
            requestResponse = "";
            Thread mThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        ServerConnection connection = new ServerConnection();
                        connection.doPost_DriverReply("https://dispatch.example/admin1/webservices/driver-picup-responce.php", myPreferences.getDRIVERID(), customerRequestBean.getCustomerId(), response, customerRequestBean.getId(), customerRequestBean.getRequestId(), myPreferences.getDRIVERSESSION(), "0", "0");
                        resetChecks_onCANCEL(myPreferencesForCheck);
                        goToFirstScreen();
                    } catch (Exception ex)
                    {
                        Log.e("Reject Response", ex.toString());
                    }
                }
            });
            mThread.start();
        } catch (Exception e)
        {
            Log.e("Reject", e.toString());
        }
    }

    /**
     * Runs only while the one-time flag is set, and clears it, so a second tap does nothing. It
     * stops distance polling, stores status "2", tells the server in the background, confirms with
     * a dialog and switches to the contacting view.
     */
    void driverArrived()
    {
        if (myPreferencesForCheck.getOneTimeViewContacting())
        {
            myPreferencesForCheck.setOneTimeViewContacting(false);
            if (timer2 != null)
            {
                timer2.cancel();
                timer2 = null;
            }
            Log.w("Arrived", "Arrived Button Clicked!!");
            myPreferences.setOrderStatus("2");
            Thread mThread = new Thread()
            {
                public void run()
                {
                    super.run();
                    ServerConnection conn = new ServerConnection();
                    conn.doPost_Driver_Arrived_Status("https://dispatch.example/admin1/webservices/ng_driver_arrived_status.php", myPreferences.getDRIVERID(), customerRequestBean.getRequestId(), myPreferences.getDRIVERSESSION());
                }
            };
            mThread.start();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.taxi_title);
            builder.setMessage(R.string.pickup_location_reached).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

            Message message = Message.obtain();
            message.obj = "contacting";
            myhandlerAcceptReplyCheck.sendMessage(message);

            Log.v("", "open menu timer start");
        }
    }

    /**
     * Moves to the on-board view: status "3", end trip shown, start trip and no-show hidden,
     * unload allowed at once, and the no-show timers stopped. A five-minute timer later shows the
     * start/end buttons again, and location updates switch to the on-board values.
     */
    void startTrip()
    {
        myPreferences.setOrderStatus("3");
        Log.v("Order status", "start trippp");
        options_after_onboard.setVisibility(View.VISIBLE);
        start_trip.setVisibility(View.GONE);
        no_show.setVisibility(View.GONE);
        end_trip.setVisibility(View.VISIBLE);
        layoutStartEndTrip.setVisibility(View.GONE);
        layout_with_cut_info.setVisibility(View.GONE);
        layout_info_slider.setVisibility(View.GONE);
        layout_trip_profile.setVisibility(View.GONE);
        layout_bottom_with_acc_rej.setVisibility(View.GONE);
        layout_pickup_info.setVisibility(View.GONE);
        layout_top_wit_hire_book.setVisibility(View.GONE);
        layout_with_miss.setVisibility(View.GONE);
        detailsShown = false;
        unload_activate = true;
        myPreferencesForCheck.setONBOARDC2DM(true);
        if (timer_contacting_no_show != null)
        {
            timer_contacting_no_show.cancel();
            timer_contacting_no_show = null;
        }
        if (noshow_btn_timer != null)
        {
            noshow_btn_timer.cancel();
            noshow_btn_timer = null;
        }

        mCountDownTimer_unload = new CountDownTimer(300000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            @Override
            public void onFinish()
            {
                Log.v("Unload", "Unload timer complete, showing unload button");
                unload_activate = true;
                layoutStartEndTrip.setVisibility(View.VISIBLE);
            }
        };

        mCountDownTimer_unload.start();
        changeFrequencyOfLocationUpdates(Constant.OnBoard);
    }

    /**
     * Polls every 30 seconds, starting now. While no answer countdown runs, each tick fetches
     * requests and zone orders. onPause, acceptOrder and goToFirstScreen cancel the timer.
     */
    public void checkForOrderTimer()
    {
        try
        {
            timerOrderCheck = new Timer();
            timerOrderCheck.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    Log.v("timerOrderCheck", "Deciding to check order!!!!");
                    if (countdownTimer == null)
                    {
                        new UpdateCustReqAsync().execute();
                        new updateOrdersInZones().execute();
                        Log.v("timerOrderCheck", "Now cheking order!!!!");
                    }
                }

            }, 0, 30000);
        } catch (Exception e)
        {

            Log.e("Exception", "checkForOrder...." + e.toString());
        }

    }

    /**
     * Fetches the online drivers. A non-empty list opens OnlineDrivers with the list under "key"
     * and closes this screen. Otherwise a dialog says that no drivers are online.
     */
    class GetDriversList extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            mNewDriversList = new ServerConnection().getOnlineDrivers("https://dispatch.example/admin1/webservices/get_drivers_list.php", myPreferences.getDRIVERID());
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            layout_chatDialog.setVisibility(View.GONE);
            if (mNewDriversList != null && mNewDriversList.size() != 0)
            {
                myPreferences.setACTIVITYSTATE(false);
                Intent i = new Intent(getApplicationContext(), OnlineDrivers.class);
                Bundle bundleObject = new Bundle();
                bundleObject.putSerializable("key", mNewDriversList);
                i.putExtras(bundleObject);
                finish();
                startActivity(i);
            } else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck2.this);
                builder.setTitle(R.string.taxi_title);
                builder.setMessage("No Drivers Online !!!!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Draws the road route between fromPosition and toPosition. A progress dialog shows while the
     * document loads. On success the map is cleared and the route, a passenger marker at
     * toPosition and a pin at fromPosition are drawn; otherwise a network toast shows. The dialog
     * closes in both cases.
     */
    private class GetRouteTask extends AsyncTask<String, Void, String>
    {
        private ProgressDialog Dialog;

        /**
         * This task's own result flag, separate from the activity's reply code of the same name.
         */
        String response = "";

        @Override
        protected void onPreExecute()
        {
            Dialog = new ProgressDialog(AvailabilityCheck2.this);
            Dialog.setMessage("Loading route...");
            Dialog.show();
        }

        @Override
        protected String doInBackground(String... urls)
        {
            //Get All Route values
            try
            {
                document = v2GetRouteDirection.getDocument(fromPosition, toPosition, "driving");
                Log.v("Document", "Document:: " + document.toString());
                response = "Success";
            } catch (Exception ex)
            {
                Log.e("Route Exception1", ex.toString());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (response.equalsIgnoreCase("Success"))
            {
                try
                {
                    // Clearing removes every earlier drawing on the map, including other drivers'
                    // markers and zones.
                    mMap.clear();
                    ArrayList<LatLng> directionPoint = v2GetRouteDirection.getDirection(document);
                    PolylineOptions rectLine = new PolylineOptions().width(8).color(Color.GREEN);

                    for (int i = 0; i < directionPoint.size(); i++)
                    {
                        rectLine.add(directionPoint.get(i));
                    }
                    mMap.addPolyline(rectLine);
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.passenger_icon);

                    // The same options object is reused, so each addMarker takes the icon and
                    // position set just before it.
                    markerOptions.icon(icon);

                    markerOptions.position(toPosition);
                    markerOptions.draggable(true);
                    mMap.addMarker(markerOptions);

                    BitmapDescriptor icon1 = BitmapDescriptorFactory.fromResource(R.drawable.pin1);
                    markerOptions.icon(icon1);
                    markerOptions.position(fromPosition);
                    markerOptions.draggable(true);
                    mMap.addMarker(markerOptions);
                } catch (Exception ex)
                {
                    Log.e("Route Exception", ex.toString());
                }
            } else
            {
                Toast.makeText(AvailabilityCheck2.this, "Problem in network connection...", Toast.LENGTH_SHORT).show();
            }
            Dialog.dismiss();
        }
    }
	
	/*
	 * Handles broadcasts received while a trip is in progress: drawing the route,
	 * cancellations, no-shows, on-board and completion notices, and callbacks.
	 */
	class MyBrodCastClass extends BroadcastReceiver{

		/**
		 * Dispatches on the intent action string; getAction() must be non-null, since equals is
		 * called on it directly.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("drawMap")) {
				try {
					Log.v("In MyBrodCastClass drwaMap ", "");
					String lat = intent.getExtras().getString("lat");
					String longe = intent.getExtras().getString("long");
					// The color extra is read but its value is not kept.
					intent.getExtras().getInt("color");
					
					// mMap is static and must already be set; if it is null, or lat/long are
					// missing or not numbers, the catch only logs and no route is started.
					mMap.setMyLocationEnabled(true);
					mMap.getUiSettings().setZoomControlsEnabled(true);
					mMap.getUiSettings().setCompassEnabled(true);
					mMap.getUiSettings().setMyLocationButtonEnabled(true);
					mMap.getUiSettings().setAllGesturesEnabled(true);
					mMap.setTrafficEnabled(true);
					mMap.animateCamera(CameraUpdateFactory.zoomTo(15f));

					markerOptions = new MarkerOptions();
					System.out.println("fromPosition: " + Constant.LATITUDE_DEGREES + ", " + Constant.LONGITUDE_DEGREES);
					System.out.println("toPosition: " + Double.parseDouble(lat)+ ", " + Double.parseDouble(longe));
					// Both endpoints are assigned before the route task is started.
					fromPosition = new LatLng(Constant.LATITUDE_DEGREES,Constant.LONGITUDE_DEGREES);
					toPosition = new LatLng(Double.parseDouble(lat),Double.parseDouble(longe));
					GetRouteTask getRoute = new GetRouteTask();
				    	getRoute.execute();
					
				} catch (Exception e) {
					Log.e("DrawMapBroad",e.toString() );
				}
			}
			else if(intent.getAction().equals("fromC2DM")){
				// A new request push. It closes any time-over alert, stores the flag and fetches
				// the request at once instead of waiting for the next poll.
				Log.v("In MyBrodCastClass", " BROADCAST_FOR_REQUEST ");
				if(alert_timeOver!=null){
					alert_timeOver.dismiss();
					alert_timeOver=null;
				}
				loading.setVisibility(View.VISIBLE);
				// The request flag is stored before the update task is started.
				myPreferencesForCheck.setREQUESTPUSHCOMES(true);
				UpdateCustReqAsync updateReqAsync=new UpdateCustReqAsync();
				updateReqAsync.execute();
				// The indicator is hidden in the same call that starts the task, right after
				// execute returns.
				loading.setVisibility(View.GONE);
			}
			
			else if(intent.getAction().equals(Constant.BROADCAST_FOR_CUSTOMER_NO_SHOW)){
				Log.v("In MyBrodCastClass", " BROADCAST_FOR_CUSTOMER_NO_SHOW ");
				// The no-show push flag is cleared first, before any timer is touched.
				myPreferencesForCheck.setPushNoShowResponse(false);
				// Each timer is cancelled and then nulled, so a repeated broadcast finds null and
				// skips it instead of cancelling twice.
				if(timer_contacting_no_show!=null){
					timer_contacting_no_show.cancel();
					timer_contacting_no_show=null;
				}
				if(mCountDownTimerUnloadNoShow!=null){
					mCountDownTimerUnloadNoShow.cancel();
					mCountDownTimerUnloadNoShow=null;
				}
				if(CancelTrip.timer_not_show!=null){
					CancelTrip.timer_not_show.cancel();
					CancelTrip.timer_not_show=null;
				}
				
				//removing notification
				Constant.mNotificationManager.cancelAll();
				// "0" ends the trip and returns to the first screen, "1" only shows a notice, and
				// any other value shows no dialog at all.
				if(Constant.CUSTOMER_NOSHOW_RESPONSE.equals("0")){
					AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck2.this);
					builder.setTitle(R.string.taxi_title);
					builder.setMessage(R.string.customer_cancel_trip)
						    .setCancelable(false)
						    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
						    	public void onClick(final DialogInterface dialog, final int id) {
						        dialog.cancel();
						        // Failures while stopping timers are swallowed so the reset, order
						        // status and navigation below still run.
						        try{
						        	new CancelTrip().stopTimerNoShow();
						        	if(mCountDownTimer_unload!=null){
										mCountDownTimer_unload.cancel();
										mCountDownTimer_unload=null;
									}
						        	if(mCountDownTimerUnloadNoShow!=null){
										mCountDownTimerUnloadNoShow.cancel();
										mCountDownTimerUnloadNoShow=null;
									}
						        	if(timer2!=null){
										timer2.cancel();
										timer2=null;
									}
				
								}catch(Exception e){
					
								}
						        // Timers are stopped before the checks are reset and the order
						        // status goes back to "0".
						        resetChecks_onCANCEL(myPreferencesForCheck);
						        myPreferences.setOrderStatus("0");
						        goToFirstScreen();
						           
						    }
						});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else if(Constant.CUSTOMER_NOSHOW_RESPONSE.equals("1")){
					AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck2.this);
					builder.setTitle(R.string.taxi_title);
					builder.setMessage(R.string.customer_coming_out)
						    .setCancelable(false)
						    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
						    	public void onClick(final DialogInterface dialog, final int id) {
						        dialog.cancel();
						           
						    }
						});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
			else if(intent.getAction().equals(Constant.BROADCAST_FOR_CUSTOMER_CANCEL)){
				// A customer cancel stops the contacting, unload and distance timers and removes
				// only that notification. The order resets after OK.
				Log.v("In MyBrodCastClass", " BROADCAST_FOR_CUSTOMER_CANCEL ");
				//on customer cancel we will cancel the timers
				try{
					if(timer_contacting!=null){
						timer_contacting.cancel();
						timer_contacting=null;
					}
					if(mCountDownTimer_unload!=null){
						mCountDownTimer_unload.cancel();
						mCountDownTimer_unload=null;
					}
					if(timer2!=null){
						timer2.cancel();
						timer2=null;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// The cancel-push flag is cleared before the dialog, so it is already false even
				// if OK is never tapped.
				myPreferencesForCheck.setCANCELTRIPPUSHCOMES(false);
				//removing notification
				Constant.mNotificationManager.cancel(Constant.NOTIFICATION_ID_FOR_CUSTOMER_CANCEL_REQUEST);
				AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck2.this);
				builder.setTitle(R.string.taxi_title);
				builder.setMessage(R.string.customer_cancel_trip)
					    .setCancelable(false)
					    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					    	public void onClick(final DialogInterface dialog, final int id) {
					        dialog.cancel();
					        resetChecks_onCANCEL(myPreferencesForCheck);
					        requestResponse="";
					        myPreferences.setOrderStatus("0");
					        goToFirstScreen();
					    }
					});
				AlertDialog alert = builder.create();
				alert.show();
				
			}
			else if(intent.getAction().equals(Constant.BROADCAST_FOR_DISPATCHER_CANCEL)){
				// Same as the customer cancel, with the dispatcher's text and notification.
				Log.v("In MyBrodCastClass", " BROADCAST_FOR_DISPATCHER_CANCEL ");
				try{
					if(timer_contacting!=null){
						timer_contacting.cancel();
						timer_contacting=null;
					}
					if(mCountDownTimer_unload!=null){
						mCountDownTimer_unload.cancel();
						mCountDownTimer_unload=null;
					}
					if(timer2!=null){
						timer2.cancel();
						timer2=null;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				myPreferencesForCheck.setCANCELTRIPPUSHCOMES(false);
				//removing notification
				Constant.mNotificationManager.cancel(Constant.NOTIFICATION_ID_FOR_DISPATCHER_CANCEL_REQUEST);
				AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck2.this);
				builder.setTitle(R.string.taxi_title);
				builder.setMessage(R.string.dispatcher_cancel_trip)
					    .setCancelable(false)
					    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					    	public void onClick(final DialogInterface dialog, final int id) {
					        dialog.cancel();
					        resetChecks_onCANCEL(myPreferencesForCheck);
					        requestResponse="";
					        myPreferences.setOrderStatus("0");
					        goToFirstScreen();
					    }
					});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else if(intent.getAction().equals(Constant.BROADCAST_FOR_CUSTOMER_REACHED_DESTINATION)){
				// The destination was reached. The timers stop, and OK clears the on-board flag,
				// resets the status and rebuilds the screen.
				Log.v("In MyBrodCastClass", " BROADCAST_FOR_CUSTOMER_REACHED_DESTINATION ");
				// The trip-complete flag is cleared as soon as the broadcast is handled, ahead of
				// the dialog.
				myPreferencesForCheck.setTripComplete(false);
				//removing notification
				Constant.mNotificationManager.cancelAll();
				
				try{
					if(mCountDownTimer_unload!=null){
						mCountDownTimer_unload.cancel();
						mCountDownTimer_unload=null;
					}
					if(timer2!=null){
						timer2.cancel();
						timer2=null;
					}
				}catch(Exception e){
					
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck2.this);
				builder.setTitle(R.string.taxi_title);
				builder.setMessage(R.string.trip_completed)
					    .setCancelable(false)
					    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					    	public void onClick(final DialogInterface dialog, final int id) {
					        dialog.cancel();
					        // The on-board flag is cleared only after OK, just before the order
					        // status is reset.
					        myPreferencesForCheck.setONBOARDC2DM(false);
					        myPreferences.setOrderStatus("0");
					        goToFirstScreen();
					    }
					});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else if(intent.getAction().equals(Constant.BROADCAST_FOR_ACCEPTED_REJECTED_DRIVER_CANCEL)){
				Log.v("In MyBrodCastClass", " BROADCAST_FOR_ACCEPTED_DRIVER_CANCEL ");
				// "1" means the cancel was approved and the trip ends; any other value keeps the
				// trip and only sets the cancel-push check again when OK is tapped.
				if(Constant.CANCEL_APPROVED_STATUS.equals("1")){
					try{
						if(timer_contacting!=null){
							timer_contacting.cancel();
							timer_contacting=null;
						}
						if(mCountDownTimer_unload!=null){
							mCountDownTimer_unload.cancel();
							mCountDownTimer_unload=null;
						}
						if(timer2!=null){
							timer2.cancel();
							timer2=null;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
					// The cancel-push check turns off once the cancel is approved.
					myPreferencesForCheck.setCheckCancelTripPushComes(false);
					//removing notification
					Constant.mNotificationManager.cancel(Constant.NOTIFICATION_ID_FOR_DISPATCHER_CANCEL_REQUEST);
					AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck2.this);
					builder.setTitle(R.string.taxi_title);
					builder.setMessage(R.string.accepted_cancel_trip)
						    .setCancelable(false)
						    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
						    	public void onClick(final DialogInterface dialog, final int id) {
						        dialog.cancel();
						        resetChecks_onCANCEL(myPreferencesForCheck);
						        requestResponse="";
						        myPreferences.setOrderStatus("0");
						        goToFirstScreen();
						    }
						});
					AlertDialog alert = builder.create();
					alert.show();	
				}
				else{
					//rejected
					AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck2.this);
					builder.setTitle(R.string.taxi_title);
					builder.setMessage(R.string.rejected_cancel_trip)
						    .setCancelable(false)
						    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
						    	public void onClick(final DialogInterface dialog, final int id) {
						    		myPreferencesForCheck.setCheckCancelTripPushComes(true);
						        dialog.cancel();
						    }
						});
					AlertDialog alert = builder.create();
					alert.show();	
				}
				
			}
			else if(intent.getAction().equals(Constant.BROADCAST_FOR_CUSTOMER_ON_BOARD)){
				Log.v("In MyBrodCastClass", " BROADCAST_FOR_CUSTOMER_ON_BOARD ");
				// After on-board the cancel button is hidden and replaced by the post-onboard
				// options.
				cancel_Trip.setVisibility(Button.GONE);
				options_after_onboard.setVisibility(Button.VISIBLE);
				myPreferencesForCheck.setOnBoard(false);
				remaning_time.setVisibility(View.GONE);
				distance_Left.setVisibility(View.GONE);
				
				//timer for unload start here
				mCountDownTimer_unload=new CountDownTimer(300000, 1000) 
				{
					
					@Override
					public void onTick(long millisUntilFinished) {
				    }
				
				    @Override
					public void onFinish() {
				    	unload_activate=true;
				    }
					
				};
				// This five-minute timer only sets unload_activate, and nothing is shown when it
				// ends.
				mCountDownTimer_unload.start();
				
				//customer coming out alert.
				if(alert_noShowOrContinue!=null){
					// The no-show question and the contacting timers end once the customer is
					// aboard.
					alert_noShowOrContinue.dismiss();
					alert_noShowOrContinue=null;
				}
				if(timer_contacting_no_show!=null){
					timer_contacting_no_show.cancel();
					timer_contacting_no_show=null;
				}
				if(timer_contacting!=null){
					timer_contacting.cancel();
					timer_contacting=null;
				}
				//removing notification
				Constant.mNotificationManager.cancelAll();
				AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck2.this);
				builder.setTitle(R.string.taxi_title);
				builder.setMessage(R.string.customer_coming_out)
					    .setCancelable(false)
					    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					    	public void onClick(final DialogInterface dialog, final int id) {
					        dialog.cancel();
							   
					        // These flags are set only after the driver taps OK, not when the
					        // on-board broadcast arrives.
					        onboard_activate=true;
					        notMenuWorking = true;
							
							Log.v("Options Menu", "Options");
							// The destination is compared as text, so only the exact string "0.0"
							// on either coordinate skips the route; "0" or "0.00" still gets
							// parsed and drawn.
							if(!customerRequestBean.getDestLat().equals("0.0") && !customerRequestBean.getDestLong().equals("0.0")){
								ArrayList<String> latList = new ArrayList<String>();
						    	ArrayList<String> longList = new ArrayList<String>();
						    	// Scales degrees to integer micro-degrees, e.g. 12.3456789 becomes
						    	// 12345678; the int cast drops the rest of the fraction and rounds
						    	// toward zero.
						    	final int late = (int) (Double.parseDouble(customerRequestBean.getDestLat()) * 1000000);
								final int longe = (int) (Double.parseDouble(customerRequestBean.getDestLong()) * 1000000);
								latList.add(String.valueOf(late));
								longList.add(String.valueOf(longe));
								// mOtherDriversList must be non-null here; this click handler has
								// no try, so a null list throws out of onClick.
								System.out.println("AvailabilityCheck2 2055"+	mOtherDriversList.size());
						        
						        mMap.setMyLocationEnabled(true);
								mMap.getUiSettings().setZoomControlsEnabled(true);
								mMap.getUiSettings().setCompassEnabled(true);
								mMap.getUiSettings().setMyLocationButtonEnabled(true);
								mMap.getUiSettings().setAllGesturesEnabled(true);
								mMap.setTrafficEnabled(true);
								mMap.animateCamera(CameraUpdateFactory.zoomTo(15f));

								markerOptions = new MarkerOptions();
								fromPosition = new LatLng(Constant.LATITUDE_DEGREES,Constant.LONGITUDE_DEGREES);
								toPosition = new LatLng(Double.parseDouble(customerRequestBean.getDestLat()),Double.parseDouble(customerRequestBean.getDestLong()));
								GetRouteTask getRoute = new GetRouteTask();
							    	getRoute.execute();
							}
					            
					    }
					});
				AlertDialog alert = builder.create();
				alert.show();
				
			}
			else if(intent.getAction().equals(Constant.BROADCAST_FOR_CALLBACK)){
				// A plain acknowledgement dialog; any exception while showing it is only logged.
				try {
					AlertDialog.Builder mBuilder = new AlertDialog.Builder(AvailabilityCheck2.this);
					mBuilder.setTitle(R.string.taxi_title);
					mBuilder.setMessage("CALL BACK")
						    .setCancelable(false)
						    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
						    	public void onClick(final DialogInterface dialog, final int id) {
						        dialog.dismiss();
					        }
					    });
					AlertDialog alert = mBuilder.create();
					alert.show();
					Log.v("BROADCAST_FOR_CALLBACK ", "CALL BACK");
				} catch (Exception e) {
					Log.e("Exc BROADCAST_FOR_CALLBACK", e.toString());
				}
			   
			}
			
		}//end of onReceive
		
	}//end of MyBrodCastClass class

	/*
	 *Class to query customer request from server. Successfully returned data is
	 * used to populate the screen
	 */
	public class UpdateCustReqAsync extends AsyncTask<Object, Object, Boolean> {
		/**
		 * Counts and cost are taken from the request in the background and shown in onPostExecute.
		 */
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

				// Sends the driver's position with an empty request id and the last distance and
				// time. The reply also serves as the request check.
				String res = conn.doPost_Location_Update(
						"https://dispatch.example/admin1/webservices/update-driver-location.php",

				String.valueOf(Constant.LONGITUDE_DEGREES), String
						.valueOf(Constant.LATITUDE_DEGREES), myPreferences
						.getDRIVERID(), "",
						myPreferences.getDRIVERSESSION(), distance, // distance
																	// to
																	// customer
						time); // time to customer

				requestResponse = res;

				if (!"".equals(requestResponse)) {
					// The bean is only replaced when the status is "1". Any other status means no
					// request now, whatever an earlier run stored, and the task reports false.
					if (new ParseInfo().getRequestStatus(AvailabilityCheck2.this.requestResponse)
							.equals("1"))
						customerRequestBean = new ParseInfo()
								.getCustomer_request_by_isRequest(
										AvailabilityCheck2.this.requestResponse,
										AvailabilityCheck2.this);
					else
						return false;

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

					// The request source is stored for the no-show calls, which read it back from
					// preferences.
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

						// Starts the 40-second answer countdown. While it runs, the order poll and
						// UpdatePosition stand aside.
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

				// Reads customerRequestBean. If it is null, the lookup throws and is logged, and
				// the labels keep their earlier values.
				ArrayList<String> mListOfGoogleDistTime = new ServerConnection()
						.getDistanceBetweenSourceandDestination(
								Constant.LATITUDE_DEGREES,
								Constant.LONGITUDE_DEGREES, 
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

			// A chat message. The driver can open chat with the sender or dismiss it.
			if (intent.getAction().equals(Constant.BROADCAST_FOR_MESSAGE)) {
				// The sender id and type are copied into the chat intent only if the driver
				// presses OK. Dispatcher chat sends them as "receiver_id" and "receiver_type".
				final String sid = intent.getExtras().getString("sender_id",
						intent.getExtras().getString("receiver_id"));
				final String stype = intent.getExtras().getString(
						"sender_type", intent.getExtras().getString("receiver_type"));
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
										// Opening chat resets the request checks first, as when a
										// request is cancelled.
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
				// Forced logout: it clears notifications, stores the logged-out state, stops the
				// services and opens the first app screen.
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

				// A request-by-code push only closes the time-over alert.
				try {
					if (alert_timeOver != null) {
						alert_timeOver.dismiss();
						alert_timeOver = null;
					}
				} catch (Exception ex) {

				}

			}

			else if (intent.getAction().equals("no_show")) {
				// Result of the 30-second no-show query. The hire/book bar is hidden either way.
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
													// The customer is coming out, so after OK the static
													// CancelTrip timer stops.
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
				// Shows the dispatcher's text from Constant.DISPATCHER_MESSGAE. Errors are logged.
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

	/**
	 * Refreshes the zones with pending orders on each poll. The fetch runs in the background only
	 * while the driver waits, and the drawing replaces the polygons and centre markers of the last
	 * run. With zones, the camera fits every zone centre and the driver's position. Without zones,
	 * UpdatePosition re-centres on the driver.
	 */
	public class updateOrdersInZones extends AsyncTask<Void, MarkerOptions,Void>
	{

		@Override
		protected Void doInBackground(Void... params) {

			// Reset on every run so that a skipped fetch reaches onPostExecute as null and falls
			// through to UpdatePosition().
			zones = null;

			// Zone orders are fetched only while no customer request is accepted, checked both by
			// the flag and by the stored preference.
			if(!inAcceptedRequest && !myPreferencesForCheck.getAcceptCustomerRequest()) {


				// The reply is passed straight to the zone parser.
				ServerConnection sc = new ServerConnection();
				String response = sc.doPost_check_zone_orders();
				Log.e("resp", response);

				zones = new ParseInfo().getZoneOrdersResponse(response);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The zones of the last run leave the map before the current ones are drawn.
			for (Polygon polygon : mapPolyZones) {
				polygon.remove();
			}
			for (Marker marker : mapZoneMarkers) {
				marker.remove();
			}
			mapPolyZones.clear();
			mapZoneMarkers.clear();
			polyCenters.clear();

			// A null or empty list, whether parsed or skipped, means no zones with orders.
			if(zones != null && zones.size() >0) {
				Log.e("Zones", "Zones with orders: " + zones.size() );
				for (int i = 0; i < zones.size(); i++) {

					ArrayList<LatLng> locs = new ArrayList<>();
					locs = zones.get(i).getLocations();
					String title = zones.get(i).getZoneName();
					// The order count becomes the marker snippet and the number drawn on its icon.
					String snippet = "" + zones.get(i).getOrders();


					drawZone(title, snippet, locs);

					// The marker sits at the centre of the zone's bounding box.
					LatLng center = getPolygonCenterPoint(locs);
					mapZoneMarkers.add(mMap.addMarker(new MarkerOptions().position(center).title(title)
							.snippet(snippet)
							.icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.cell_mid_grey, title, snippet)))));

					polyCenters.add(center);

				}

				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (LatLng point : polyCenters) {
					builder.include(point);
				}

				// The constant point is always included, so the camera frames it together with the
				// zones.
				builder.include(new LatLng(Constant.LATITUDE_DEGREES, Constant.LONGITUDE_DEGREES));
				LatLngBounds bounds = builder.build();

				// 100 pixels of padding keep the edge markers inside the view.
				mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
			}
			else {
				// No Zones -> no orders
				UpdatePosition();
			}
		}

		/**
		 * Outlines a zone in red, 5 pixels wide, and keeps the polygon so the next refresh can
		 * remove it.
		 */
		private void drawZone(String title, String snippet, ArrayList<LatLng> locs)
		{

			PolygonOptions rectOptions = new PolygonOptions().addAll(locs);
			Polygon polygon = mMap.addPolygon(rectOptions.strokeColor(Color.RED).strokeWidth(5));

			mapPolyZones.add(polygon);

			Log.d("PLACE", " added to map");
		}

		private LatLng getPolygonCenterPoint(ArrayList<LatLng> polygonPointsList){
			LatLng centerLatLng = null;

			//create boundary by using polygon bounds
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0 ; i < polygonPointsList.size(); i++)
			{
				builder.include(polygonPointsList.get(i));
			}

			// build() throws IllegalStateException when no point was included, so locs must not be
			// empty. The result is the bounding-box center, not the polygon centroid.
			LatLngBounds bounds = builder.build();
			centerLatLng =  bounds.getCenter();

			return centerLatLng;
		}

		/**
		 * Builds a 50x50 marker icon from a drawable, with sni drawn on it in red, bold and
		 * centred. The decoded bitmap is first copied as a mutable ARGB_8888 bitmap. The zone name
		 * appears only as the marker title.
		 */
		private Bitmap writeTextOnDrawable(int drawableId, String text, String sni) {

			Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

			Bitmap scaled = Bitmap.createScaledBitmap(bm, 50,50, false);

			Typeface tf = Typeface.create("Times New Roman", Typeface.BOLD);

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.RED);
			paint.setTypeface(tf);
			paint.setTextAlign(Paint.Align.CENTER);
			// The text is 15 dp, converted to pixels for this screen's density.
			paint.setTextSize(convertToPixels(15));


			Rect textRect = new Rect();
			paint.getTextBounds(sni, 0, sni.length(), textRect);

			Canvas canvas = new Canvas(scaled);

			// On a 50-pixel canvas this gives x = 23, and CENTER alignment centres the text on
			// that x.
			int xPos = (canvas.getWidth() / 2) - 2;     //-2 is for regulating the x position offset

			// ascent is negative, so this centers the text vertically, e.g. height 50, ascent -14,
			// descent 4 gives 25 + 5 = 30.
			int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;

			canvas.drawText(sni, xPos, yPos, paint);

			return scaled;

		}

		private int convertToPixels(int nDP)

		{

			final float conversionScale = getResources().getDisplayMetrics().density;

			// Rounds to the nearest pixel, e.g. 15 dp at density 1.5 gives 22.5 + 0.5, so 23.
			return (int) ((nDP * conversionScale) + 0.5f) ;

		}

	}

}
