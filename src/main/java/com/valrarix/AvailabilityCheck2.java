package com.valrarix;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.connection.ServerConnection;
import com.driver.bean.CustomerRequestBean;
import com.driver.bean.NewOtherDriver;
import com.driver.bean.OtherDriver;
import com.driver.bean.ZoneBean;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.norbevik.ParseInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.w3c.dom.Document;

public class AvailabilityCheck2 extends FragmentActivity {
    private MyPreferencesForCheck myPreferencesForCheck;
    static CountDownTimer countdownTimer;
    public static LinearLayout layoutStartEndTrip, line2, layout_phone_call, layout_chatDialog, line1, layout_with_extr_info;

    public static MyPreferences myPreferences;
    public static HashMap<String, Marker> markersTracker = new HashMap<String, Marker>();
    private Button btnProfile, btnDriverArrived;
    CountDownTimer cancelBtnCountdown;
    private Button hire_me, booked, logout,taxi_home,clearMiss,cancel_Trip, accept_req, reject_req, current_location, start_trip, no_show, end_trip, info, order_info, trip, chatFromMain, cancel_chat, show_cust_ex_info, options_after_onboard, Chatting;
    private ImageView reason1, reason2, reason3, reason_noshow,drop_img,pick_up_img;

    private TextView loading, custm_name, requestSource,distance_Left ,remaning_time,remaining_pick_time, total_pickups, total_noshows, miss_order, address_et,contacting, custm_ph_no, drop_add, estimated_cost, customer_comment, total_distance, total_time;
    private RelativeLayout layout_bottom_with_acc_rej, layout_pickup_info,layout_driver_arrived, layout_with_map, layout_top_wit_hire_book,layout_trip_profile, layout_info_slider, layout_with_miss, layout_with_cut_info, layout_with_option;
    private CustomerRequestBean customerRequestBean;
    private static GoogleMap mMap;
    public static MapController map_controler;
    public static Drawable marker;
    public static Drawable marker1;
    Location location;
    private SharedPreferences mSharedPreference;
    GeoPoint point1, point2, geo_custmr, srcGeoPoint, destGeoPoint;
    private LocationManager locManager;
    GMapV2GetRouteDirection v2GetRouteDirection;
    LatLng fromPosition;
    MarkerOptions markerOptions;
    LatLng toPosition;
    private LocationListener locListener;
    private static ArrayList<OtherDriver> mOtherDriversList;
    private static ArrayList<NewOtherDriver> mNewDriversList;
    public ArrayList<String> lat_dri, lon_dri;
    ArrayList<ZoneBean> zones = null;
    ArrayList<Polygon> mapPolyZones = new ArrayList<Polygon>();
    ArrayList<LatLng> polyCenters = new ArrayList<LatLng>();
    TextView driverChat, dispatcherChat;
    boolean isOnBoard = false;
    int switch_ext_info;
    private int time_remaining;
    boolean detailsShown = true;
    boolean onStart = true;

    boolean reqStatus = false;

    boolean inAcceptedRequest = false;
    private Dialog dialog = null;

    List<Overlay> mapOverlays;
    Drawable drawable;

    private String response = "0";
    private String distance = "0";
    private String time = "0";
    private String requestResponse = "";

    Document document;


    private boolean unload_activate = false;
    private boolean onboard_activate = false;
    private boolean onclicked = false;

    private MyBrodCastClass myBroadCast = new MyBrodCastClass();
    private MyBrodCastClass1 myBroadCast1 = new MyBrodCastClass1();
    Timer timerUpdateRequest;
    private static boolean notMenuWorking = false;
    private static boolean paymentMenu = false;
    private Timer timer1 = null, timer2 = null,timerOrderCheck = null;
    private CountDownTimer timer_contacting = null, timer_contacting_no_show = null;
    private CountDownTimer mCountDownTimerUnloadNoShow = null;
    private CountDownTimer mCountDownTimer_unload = null;
    private CountDownTimer noshow_btn_timer = null;
    private AlertDialog alert_timeOver = null;
    private AlertDialog alert_noShowOrContinue = null;


    final Intent serviceIntentAudio = new Intent();
    final Intent serviceIntent = new Intent();
    final Intent serviceIntentAutoGps = new Intent();

    Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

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


                    myPreferencesForCheck.setCheckForRequest(true);

                    myPreferencesForCheck.setREQUESTPUSHCOMES(false);

                    myPreferencesForCheck.setAcceptCustomerRequest(false);

                    inAcceptedRequest = false;
                    try {

                        if (timer2 != null) {
                            timer2.cancel();
                            timer2 = null;
                        }
                    } catch (Exception e) {
                    }
                    resetChecks_onCANCEL(myPreferencesForCheck);
                    Toast.makeText(AvailabilityCheck2.this, Constant.PAY_STATUS_RESP, Toast.LENGTH_SHORT).show();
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
                    timerHideCancel();
                    layout_trip_profile.setVisibility(View.GONE);
                    layout_bottom_with_acc_rej.setVisibility(View.GONE);
                    layout_pickup_info.setVisibility(View.GONE);
                    layout_top_wit_hire_book.setVisibility(View.GONE);
                    layout_with_miss.setVisibility(View.GONE);
                    Constant.reDraw = true;
                    if (myPreferences.getOrderStatus().equals("0")) {
                        myPreferences.setOrderStatus("1");
                    }
                    Thread thread = new Thread() {
                        public void run() {
                            ArrayList<String> mListOfGoogleDisTime = new ArrayList<String>();
                            mListOfGoogleDisTime = new ServerConnection().getDistanceBetweenSourceandDestination(Constant.LATITUDE_VALUE_IE6, Constant.LONGITUDE_VALUE_IE6, Double.parseDouble(customerRequestBean.getLat()), Double.parseDouble(customerRequestBean.getLng()));
                            Message message = Message.obtain();
                            if (mListOfGoogleDisTime != null) {
                                String distance = "";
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
                                Log.w("My locationssss", String.valueOf(Constant.LONGITUDE_VALUE_IE6));
                                String resp = new ServerConnection().doPost_Location_Update("http://dispatch.example/admin1/webservices/update-driver-location.php", String.valueOf(Constant.LONGITUDE_VALUE_IE6), String.valueOf(Constant.LATITUDE_VALUE_IE6), myPreferences.getDRIVERID(), customerRequestBean.getRequestId(), myPreferences.getDRIVERSESSION(), distance, time);
                                if (resp != null) {
                                    mOtherDriversList = new ParseInfo().getNearByTaxi_Info(resp, AvailabilityCheck2.this, "1", distance, time);

                                } else {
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


                    changeDistanceTimeContinue();


                    myPreferencesForCheck.setAcceptCustomerRequest(true);


                    int north = Math.max((int) (Constant.LATITUDE_VALUE_IE6 * 1E6), (int) (Double.parseDouble(customerRequestBean.getLat()) * 1E6));
                    int south = Math.min((int) (Constant.LATITUDE_VALUE_IE6 * 1E6), (int) (Double.parseDouble(customerRequestBean.getLat()) * 1E6));
                    int east = Math.max((int) (Constant.LONGITUDE_VALUE_IE6 * 1E6), (int) (Double.parseDouble(customerRequestBean.getLng()) * 1E6));
                    int west = Math.min((int) (Constant.LONGITUDE_VALUE_IE6 * 1E6), (int) (Double.parseDouble(customerRequestBean.getLng()) * 1E6));
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setZoomControlsEnabled(true);
                    mMap.getUiSettings().setCompassEnabled(true);
                    mMap.getUiSettings().setMyLocationButtonEnabled(true);
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                    mMap.setTrafficEnabled(true);
                    mMap.animateCamera((CameraUpdateFactory.zoomTo(15)));
                    // draw route

                    markerOptions = new MarkerOptions();
                    fromPosition = new LatLng((Constant.LATITUDE_VALUE_IE6), (Constant.LONGITUDE_VALUE_IE6));


                    toPosition = new LatLng(Double.parseDouble(customerRequestBean.getLat()), Double.parseDouble(customerRequestBean.getLng()));

                    GetRouteTask getRoute = new GetRouteTask();
                    getRoute.execute();


                    getView_of_cust_req_acc();
                    getView_of_cust_add_show();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.rightMargin = 6;
                    params.leftMargin = 6;
                    layout_with_map.setLayoutParams(params);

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

                    try {

                        // the pending request is too old: allow new requests and show hire/book again
                        if (getTimeDifference() > 42) {


                            myPreferencesForCheck.setREQUESTPUSHCOMES(false);

                            myPreferencesForCheck.setCheckForRequest(true);
                            try {

                                Constant.mNotificationManager.cancelAll();
                            } catch (Exception e) {

                                Log.v("Order Exception", e.getMessage());
                            }
                            layout_top_wit_hire_book.setVisibility(View.VISIBLE);

                        }
                    } catch (Exception e) {
                        Log.v("Order Excption outer", e.getMessage());
                        myPreferencesForCheck.setCheckForRequest_by_code_handle(false);

                    }
                }
            }


        }


    };

}
