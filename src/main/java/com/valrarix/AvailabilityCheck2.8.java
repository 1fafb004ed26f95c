package com.valrarix;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.driver.bean.CustomerRequestBean;
import com.driver.bean.OtherDriver;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.Timer;

public class AvailabilityCheck2 extends FragmentActivity
{
	/**
	 * Static fields are shared by every instance of this activity and outlive any single one.
	 */
	public static MyPreferences myPreferences;
	
	private TextView loading,remaning_time,distance_Left;
	private Button options_after_onboard,cancel_Trip;
	private CustomerRequestBean customerRequestBean;
	private static GoogleMap mMap;
	LatLng fromPosition;
	LatLng toPosition;
	MarkerOptions markerOptions;
	private static ArrayList<OtherDriver> mOtherDriversList;
	private Dialog dialog=null;
	private String requestResponse="";
	private static boolean notMenuWorking=false;
	/**
	 * Only onboard_activate has an initializer; unload_activate starts false by the Java default.
	 */
	private boolean unload_activate,onboard_activate=false;
	private Timer timer2=null;
	private CountDownTimer timer_contacting=null;
	private CountDownTimer timer_contacting_no_show=null;
	private CountDownTimer mCountDownTimerUnloadNoShow=null;
	private CountDownTimer mCountDownTimer_unload=null;
	private AlertDialog alert_timeOver=null;
	private AlertDialog alert_noShowOrContinue=null;
	
	private MyPreferencesForCheck myPreferencesForCheck;
	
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
					System.out.println("fromPosition: " + Constant.LATITUDE_VALUE_IE6 + ", " + Constant.LONGITUDE_VALUE_IE6);
					System.out.println("toPosition: " + Double.parseDouble(lat)+ ", " + Double.parseDouble(longe));
					// Both endpoints are assigned before the route task is started.
					fromPosition = new LatLng(Constant.LATITUDE_VALUE_IE6,Constant.LONGITUDE_VALUE_IE6);
					toPosition = new LatLng(Double.parseDouble(lat),Double.parseDouble(longe));
					GetRouteTask getRoute = new GetRouteTask();
				    	getRoute.execute();
					
				} catch (Exception e) {
					Log.e("DrawMapBroad",e.toString() );
				}
			}
			else if(intent.getAction().equals("fromC2DM")){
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
				mCountDownTimer_unload.start();
				
				//customer coming out alert.
				if(alert_noShowOrContinue!=null){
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
								fromPosition = new LatLng(Constant.LATITUDE_VALUE_IE6,Constant.LONGITUDE_VALUE_IE6);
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
	
	}//end of class
