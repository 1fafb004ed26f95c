package com.valrarix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.driver.bean.CustomerRequestBean;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.Timer;

public class AvailabilityCheck2 extends FragmentActivity{
	
	LatLng fromPosition;
	LatLng toPosition;
	MarkerOptions markerOptions;
	boolean detailsShown=true;
	private RelativeLayout layout_with_miss,layout_top_wit_hire_book,layout_pickup_info,layout_bottom_with_acc_rej,layout_with_cut_info, layout_trip_profile, layout_driver_arrived;
	public static LinearLayout layoutStartEndTrip, layout_phone_call;
	private TextView miss_order, distance_Left,remaning_time;
	private Dialog dialog = null;
	private String distance = "0";
	private String time = "0";
	private boolean onboard_activate = false;
	private static boolean notMenuWorking = false;
	private static GoogleMap mMap;
	
	private Button options_after_onboard;
	private Button start_trip;
	private Button end_trip;
	private Button cancel_Trip;
	private Button no_show;
	public static MyPreferences myPreferences;
	
	private int time_remaining;
	private CustomerRequestBean customerRequestBean;

	private Timer timer1 = null, timer2 = null;
	private CountDownTimer noshow_btn_timer = null;
	
	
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
	
	
	
	
	private Handler myhandlerAcceptReplyCheck = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			// Dispatch is by the string in msg.obj, so every message sent here needs a non-null
			// obj.
			if(msg.obj.equals("error"))
			{
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(AvailabilityCheck2.this, R.string.check_network, 0).show();
			}
			
			else if(msg.obj.equals("order"))
			{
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
				myPreferencesForCheck.setONBOARDC2DM(true);
				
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
			        	 no_show.setVisibility(View.VISIBLE);
			        	 noshow_btn_timer = null;
			         }
		          };
		          Log.i("Noshow Timer", "Noshow Timer Started!!!!");
		          noshow_btn_timer.start();
				
				// Any failure here, such as an unparsable coordinate, is logged and stops the rest
				// of the map and start-trip setup.
				try {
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
						fromPosition = new LatLng(Constant.LATITUDE_VALUE_IE6, Constant.LONGITUDE_VALUE_IE6);
						toPosition = new LatLng(Double.parseDouble(customerRequestBean.getDestLat()),Double.parseDouble(customerRequestBean.getDestLong()));
						
						GetRouteTask getRoute = new GetRouteTask();
						getRoute.execute();
						
						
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
	
	private MyPreferencesForCheck myPreferencesForCheck;
	
}
