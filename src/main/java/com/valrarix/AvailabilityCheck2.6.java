package com.valrarix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationListener;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.connection.ServerConnection;
import com.driver.bean.CustomerRequestBean;
import com.welnoVan.AudioPlayerSvc;
import com.welnoVan.AutoGpsStart;
import com.welnoVan.MyGPSService;
import com.norbevik.ParseInfo;

public class AvailabilityCheck2 extends FragmentActivity {

	private LocationListener locListener;
	private MyPreferencesForCheck myPreferencesForCheck;
	
	CountDownTimer cancelBtnCountdown;
     private static boolean notMenuWorking=false;
  private static boolean paymentMenu=false;
   
	private TextView remaining_pick_time;;
	static CountDownTimer countdownTimer;
	public static MyPreferences myPreferences = null;
	
	private Button cancel_Trip;
	private Button current_location;
	
	private RelativeLayout layout_top_wit_hire_book ;
	private RelativeLayout layout_trip_profile ;
	private RelativeLayout layout_bottom_with_acc_rej;
	private RelativeLayout layout_pickup_info;
	
	private CustomerRequestBean customerRequestBean;
	
   
	boolean inAcceptedRequest = false;
	private Dialog dialog = null;
	
	private String requestResponse = "";
	
	 //activate unload menu				        
	 private boolean unload_activate=false;
	 
	 
	 //activate onboard menu				        
	 private boolean onboard_activate=false;
	 
	 
	//activate  for menu
	 private boolean onclicked=false;
	 
	 
	 private CountDownTimer mCountDownTimerUnloadNoShow = null;
	 
	 private CountDownTimer mCountDownTimer_unload = null;
	 
	final Intent serviceIntentAudio = new Intent();
	final Intent serviceIntent = new Intent();
	final Intent serviceIntentAutoGps = new Intent();

	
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
		switch (item.getItemId()) {
		case R.id.unload_menu:
			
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
			
			Thread onboardThread = new Thread() {
				@Override
				public void run() {
					super.run();

					final ServerConnection dataConnection = new ServerConnection();

					String status = dataConnection.doPost_OnBoard(

					"http://dispatch.example/admin1/webservices/ng_customer_set_status.php",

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
			  									"http://dispatch.example/admin1/webservices/driver-noshow-cancel.php",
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
	  								
	  								myPreferencesForCheck.setCheckBroadCastNoShow(false);
	  								ServerConnection dataConnection = new ServerConnection();

	  								dataConnection.doPost_Get_NOSHOW_Reply(
	  										"http://dispatch.example/admin1/webservices/driver-noshow-status.php",
	  										customerRequestBean.getRequestId(),
	  										myPreferences.getDRIVERID(),
	  										myPreferences.getDRIVERSESSION());
	  								
	  								Intent broadCastIntend=new Intent();
	  								broadCastIntend.setAction("no_show");
	  								sendBroadcast(broadCastIntend);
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
			
			onclicked=false;
			
			openOptionsMenu();
			
			break;
			
		case R.id.cash_menu:
			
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
		return true;

	}
	
	
	private void timeLeft() {
		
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
	
	public double contertfeetToMiles(String feet) {

		Double value = Double.parseDouble(feet);
		double multi = 0.000189;
		return value * multi;
	}

	public double contertKmToMiles(String km) {

		Double value = Double.parseDouble(km);
		double multi = .621371;
		return value * multi;
	}

	public double contertMeterToMiles(String met) {

		Double value = Double.parseDouble(met);
		double multi = 0.000621;
		return value * multi;
	}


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

	
	private void makeCall(String number) {

		Intent callIntent = new Intent(Intent.ACTION_DIAL);

		callIntent.setData(Uri.parse("tel:" + number));

		startActivity(callIntent);

	}
	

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

}
