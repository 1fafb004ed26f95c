/*
 * Lets a driver pick one cancellation reason from four toggle images, add a free-text note, and
 * confirm in a dialog. Confirming posts either a no-show or a plain cancellation to the server on
 * a background thread. Worker threads report back by sending mHandler a Message whose obj is
 * "no_show", "cancle_trip" or "error"; the handler then finishes the screen with a result or shows
 * a network toast. While the screen is open, MyBrodCastClass listens for trip-status broadcasts
 * that can close it or show an alert. HelperBean's in-cancel flag is set in onCreate and cleared
 * on the paths that finish the activity.
 */
package com.valrarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.connection.ServerConnection;
import com.driver.bean.HelperBean;
import com.norbevik.ParseInfo;

public class CancelTrip extends Activity implements View.OnClickListener{

	private ImageView reason1, reason2, reason3, reason_noshow;
	private EditText msg;
	private Button yes, no;
	
	/**
	 * Per-reason toggle counters that are only ever 0 or 1. onClick zeroes the other three before
	 * flipping the clicked one, so at most one is 1 at a time.
	 */
	int reason1Checked = 0, reason2Checked = 0, reason3Checked = 0, reasonNoshowChecked = 0;
	/**
	 * Label of the currently selected reason; it starts empty, and an empty value makes the yes
	 * button refuse to continue.
	 */
	private String added_Reason = "";
	/**
	 * Static, so a no-show wait started by one instance outlives its finish and can be canceled by
	 * the next instance's onCreate or by stopTimerNoShow.
	 */
	public static CountDownTimer timer_not_show = null;

	/**
	 * Static and overwritten in each onCreate, so it holds the request id of the most recent
	 * instance; mHandler passes it to the no-show timer.
	 */
	private static String reqId="0";

	/**
	 * One receiver instance is registered for all six actions, so the single unregisterReceiver in
	 * onDestroy removes every registration.
	 */
	private MyBrodCastClass myBroadCast = new MyBrodCastClass();
	private MyPreferences myPreferences;

	private MyPreferencesForCheck myPreferencesForCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_trip);
		
		/* register to receive trip status broadcasts while this screen is open */
		 registerAppReceiver(myBroadCast,new IntentFilter(Constant.BROADCAST_FOR_OTHERACTICANCEL));
		
		 registerAppReceiver(myBroadCast,new IntentFilter(Constant.BROADCAST_FOR_OTHERACTI_REACHDESTI));

		 registerAppReceiver(myBroadCast,new IntentFilter(Constant.BROADCAST_FOR_OTHERACTI_NOSHOW));

		 registerAppReceiver(myBroadCast,new IntentFilter(Constant.BROADCAST_FOR_OTHERACTI_ONBOARD));
			
		 registerAppReceiver(myBroadCast,new IntentFilter(Constant.BROADCAST_FOR_OTHERACTI_CALLBACK));
		 
		 registerAppReceiver(myBroadCast,new IntentFilter(Constant.BROADCAST_FOR_OTHERACTI_DIS_MESSAGE));
		 
		 
		 myPreferences = new MyPreferences(getApplicationContext());
		 
		 myPreferencesForCheck = new MyPreferencesForCheck(getApplicationContext());

		// Marks this screen as open; the no button, onBackPressed, end(), mHandler and the NOSHOW
		// and ONBOARD broadcasts clear it again.
		HelperBean.setInCancelActivity(true);
		

		// Throws if the launching intent has no extras; the caller must supply "req_id", and
		// cancel_Trip later also reads the "id" extra.
		reqId = this.getIntent().getExtras().getString("req_id");

		// Cancels any no-show wait left by an earlier instance so only one timer is pending;
		// exceptions are ignored.
		try {
			if (timer_not_show != null) {
				timer_not_show.cancel();
				timer_not_show = null;
			}
		} catch (Exception e) {
		}
		
		reason1 = (ImageView) findViewById(R.id.reason1);
		reason2 = (ImageView) findViewById(R.id.reason2);
		reason3 = (ImageView) findViewById(R.id.reason3);
		reason_noshow = (ImageView) findViewById(R.id.reason_noshow);

		reason1.setBackgroundResource(R.drawable.uncheck);
		reason2.setBackgroundResource(R.drawable.uncheck);
		reason3.setBackgroundResource(R.drawable.uncheck);
		reason_noshow.setBackgroundResource(R.drawable.uncheck);

		msg = (EditText) findViewById(R.id.cancel_msg);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(msg.getWindowToken(), 0);
		
		reason1.setOnClickListener(this);
		reason2.setOnClickListener(this);
		reason3.setOnClickListener(this);
		reason_noshow.setOnClickListener(this);
		
		no = (Button) findViewById(R.id.no);
		no.setOnClickListener(this);
		
		yes = (Button) findViewById(R.id.yes);
		yes.setOnClickListener(this);
	}
	
	/**
	 * From API 33 on, a runtime-registered receiver must declare whether it is exported;
	 * RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts, and older versions use
	 * the two-argument form.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	public void setAddedReason(String reason) {
		added_Reason = reason;
	}
	
	/**
	 * Posts the no-show for requestid and driverid with the stored request source on a new thread.
	 * An empty reply becomes "error" and any other reply becomes "no_show"; the reply text is not
	 * parsed further.
	 */
	public void no_Show_Customer(final String requestid, final String driverid) {

		Thread myTh = new Thread() {
			public void run() {
				
				ServerConnection conn = new ServerConnection();
				String result = conn.doPost_NoShow("https://cab-dispatch.example/admin1/webservices/driver-noshow-cancel.php", requestid, driverid,myPreferences.getRequestSource());
				
				if (result.equals("")) {
					Message message = Message.obtain();
					message.obj = "error";
					mHandler.sendMessage(message);
				} else {
					Message message = Message.obtain();
					message.obj = "no_show";
					mHandler.sendMessage(message);
				}
			}
		};
		myTh.start();
	}
	
	/**
	 * Posts the cancellation with the "id" extra, the reason, cancel_type and the driver session
	 * on a new thread. Only if ParseInfo reads update status "1" from the reply does it reset the
	 * check preferences (check-for-request true, push and accept flags false) and report
	 * "cancle_trip". Every other reply reports "error".
	 */
	public void cancel_Trip(final String reason, final String cancel_type) {

		Thread myThread = new Thread() {
			public void run() {

				ServerConnection conn = new ServerConnection();
				String result = conn.doPost_Cancel_Trip("https://cab-dispatch.example/admin1/webservices/driver-picup-cancel.php", getIntent()
						.getExtras().getString("id"), reason, cancel_type,
						myPreferences.getDRIVERSESSION());

				// Defaults to "error" so any reply without status "1" falls through to the network
				// toast.
				Message message = Message.obtain();
				message.obj = "error";
				if ("1".equals(new ParseInfo().getUpdateStatus_Info(result))) {
					MyPreferencesForCheck myPreferencesForCheck=new MyPreferencesForCheck(CancelTrip.this);
					myPreferencesForCheck.setCheckForRequest(true);
					myPreferencesForCheck.setREQUESTPUSHCOMES(false);
					myPreferencesForCheck.setAcceptCustomerRequest(false);
					message.obj = "cancle_trip";
				}
				mHandler.sendMessage(message);
			}
		};
		myThread.start();
	}
	
/**
 * Starts a 30-second countdown whose 15-second ticks do nothing and keeps it in the static
 * timer_not_show. On finish, a worker thread clears the no-show broadcast check, asks the server
 * for the no-show reply using requestId, the driver id and the session, posts a sound-only
 * notification, and broadcasts the "no_show" action. mHandler calls this just before finish(), so
 * the timer fires after this screen has closed unless stopTimerNoShow or a new onCreate cancels it
 * first.
 */
public void setWaitingTimerForNotShow(final MyPreferencesForCheck myChkPreferences,final MyPreferences pref,final String requestId){

	timer_not_show = new CountDownTimer(30000, 15000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			new Thread(new Runnable() {
				public void run() {
			myChkPreferences.setCheckBroadCastNoShow(false);
			
			ServerConnection conn=new ServerConnection();
			conn.doPost_Get_NOSHOW_Reply("https://cab-dispatch.example/admin1/webservices/driver-noshow-status.php", requestId, pref.getDRIVERID(),pref.getDRIVERSESSION());
			
			Constant.mNotificationManager = (NotificationManager) CancelTrip.this.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
			notification.defaults |= Notification.DEFAULT_SOUND;
			Constant.mNotificationManager.notify(Constant.NOTIFICATION_ID_FOR_NO_SHOW_RESPONCE,notification);

			Intent broadCastIntend=new Intent();
			broadCastIntend.setAction("no_show");
			CancelTrip.this.sendBroadcast(broadCastIntend);
				}
			}).start();
		}
		
	};
	timer_not_show.start();
	
}
	
	/**
	 * Cancels the shared timer and nulls it; once the field is null, a second call does nothing.
	 */
	public void stopTimerNoShow()
	{
		try {
			if(timer_not_show != null){
				timer_not_show.cancel();
				timer_not_show = null;
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Copies HelperBean's restart-on-push flag into the stored RESTART preference every time
		// the screen pauses.
		if(HelperBean.isRunRestartWhenPushComesAtOtherActivity()==true)
		{
		
			myPreferences.setRESTART(true);  
		}
		else
		{
			myPreferences.setRESTART(false);
		}
		
	}
	@Override
	protected void onStop() {
	
		super.onStop();
		// Clears the flag only after the pause has saved it, because onPause always runs before
		// onStop.
		HelperBean.setRunRestartWhenPushComesAtOtherActivity(false);
	}
	
	@Override
	public void onBackPressed() {
		// No setResult here, so the launching activity receives the default RESULT_CANCELED.
		super.onBackPressed();
	
		HelperBean.setInCancelActivity(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		 // Removes the receiver for all six actions at once; an exception, such as from an already
		 // unregistered receiver, is ignored.
		 try{
			  unregisterReceiver(myBroadCast);
			 }catch(Exception e)
			 {
				 
			 }
	}
	
	@Override
	public void onClick(View v) {
		// Each reason image works like a radio button that can also be deselected: clicking an
		// unchecked reason checks it and unchecks the rest, and clicking it again clears the
		// selection. For example, tapping reason1 and then reason2 leaves reason1Checked 0,
		// reason2Checked 1 and added_Reason "Customer Too Far.".
		if (v.equals(reason1)) {

			reason2Checked = 0;
			reason3Checked = 0;
			reasonNoshowChecked = 0;

			if (reason1Checked == 0) {
				reason1Checked++;

				setAddedReason("Cab Broke Down.");
				reason1.setBackgroundResource(R.drawable.check);
				reason2.setBackgroundResource(R.drawable.uncheck);
				reason3.setBackgroundResource(R.drawable.uncheck);
				reason_noshow.setBackgroundResource(R.drawable.uncheck);
			} else {
				reason1Checked = 0;

				setAddedReason("");
				reason1.setBackgroundResource(R.drawable.uncheck);
				reason2.setBackgroundResource(R.drawable.uncheck);
				reason3.setBackgroundResource(R.drawable.uncheck);
				reason_noshow.setBackgroundResource(R.drawable.uncheck);
			}

		} else if (v.equals(reason2)) {

			reason1Checked = 0;
			reason3Checked = 0;
			reasonNoshowChecked = 0;

			if (reason2Checked == 0) {
				reason2Checked++;

				setAddedReason("Customer Too Far.");
				reason1.setBackgroundResource(R.drawable.uncheck);
				reason2.setBackgroundResource(R.drawable.check);
				reason3.setBackgroundResource(R.drawable.uncheck);
				reason_noshow.setBackgroundResource(R.drawable.uncheck);
			} else {
				reason2Checked = 0;

				setAddedReason("");
				reason1.setBackgroundResource(R.drawable.uncheck);
				reason2.setBackgroundResource(R.drawable.uncheck);
				reason3.setBackgroundResource(R.drawable.uncheck);
				reason_noshow.setBackgroundResource(R.drawable.uncheck);
			}

		} else if (v.equals(reason3)) {

			reason1Checked = 0;
			reason2Checked = 0;
			reasonNoshowChecked = 0;

			if (reason3Checked == 0) {
				reason3Checked++;

				setAddedReason("Have An Emergency.");
				reason1.setBackgroundResource(R.drawable.uncheck);
				reason2.setBackgroundResource(R.drawable.uncheck);
				reason3.setBackgroundResource(R.drawable.check);
				reason_noshow.setBackgroundResource(R.drawable.uncheck);

			} else {
				reason3Checked = 0;

				setAddedReason("");
				reason1.setBackgroundResource(R.drawable.uncheck);
				reason2.setBackgroundResource(R.drawable.uncheck);
				reason3.setBackgroundResource(R.drawable.uncheck);
				reason_noshow.setBackgroundResource(R.drawable.uncheck);
			}

		} else if (v.equals(reason_noshow)) {

			reason1Checked = 0;
			reason2Checked = 0;
			reason3Checked = 0;

			if (reasonNoshowChecked == 0) {
				reasonNoshowChecked++;

				setAddedReason("Customer No-Show");
				reason1.setBackgroundResource(R.drawable.uncheck);
				reason2.setBackgroundResource(R.drawable.uncheck);
				reason3.setBackgroundResource(R.drawable.uncheck);
				reason_noshow.setBackgroundResource(R.drawable.check);
			} else {
				reasonNoshowChecked = 0;

				setAddedReason("");
				reason1.setBackgroundResource(R.drawable.uncheck);
				reason2.setBackgroundResource(R.drawable.uncheck);
				reason3.setBackgroundResource(R.drawable.uncheck);
				reason_noshow.setBackgroundResource(R.drawable.uncheck);
			}

		} else if (v.equals(no)) {
			HelperBean.setInCancelActivity(false);
			finish();
		} else if (v.equals(yes)) {

			// Rejects an empty selection; a typed note alone is not enough to continue.
			if (added_Reason.trim().length() == 0) {
				Toast.makeText(CancelTrip.this, getResources()
						.getString(R.string.cancel_reason), Toast.LENGTH_SHORT)
						.show();
			} else {

				// Joins the label, a comma and the note, giving for example "Have An
				// Emergency.,late", or "Have An Emergency.," when the note is empty. Only the
				// cancellation branch sends this text.
				final String reason = added_Reason + "," + msg.getText().toString();
			
				// An exact match on the no-show label chooses the no-show post instead of a
				// cancellation.
				if (added_Reason.equals("Customer No-Show")) {
					
					AlertDialog.Builder mBuilder = new AlertDialog.Builder(
							CancelTrip.this);
					mBuilder.setTitle(R.string.taxi_title);
					
					mBuilder.setMessage(R.string.cancel_with_noshow).
							setCancelable(false)
							
						   .setPositiveButton("YES", new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int id) {
			                	  
			                	   dialog.dismiss();
			                	   
			                	   // This thread only calls no_Show_Customer, which starts its own
			                	   // thread for the network post.
			                	   Thread mThread = new Thread()
			                	   {
			                		   @Override
			                		   public void run()
			                		   {
			                			   // Reads "req_id" from the intent again rather than from
			                			   // the static reqId.
			                			   no_Show_Customer(CancelTrip.this.getIntent().getExtras().
			        							getString("req_id"), myPreferences.getDRIVERID());
			                		   }
			                	   };
			                	   
			                	   mThread.start();			                	  
			                   }
			               }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int which) {
			                        dialog.dismiss();
			                   }
			               });
					
					AlertDialog alert = mBuilder.create();
					alert.show();

				} else {

					AlertDialog.Builder mBuilder = new AlertDialog.Builder(
							CancelTrip.this);
					mBuilder.setTitle(R.string.taxi_title);
					
					mBuilder.setMessage(R.string.cancel_without_noshow).
								setCancelable(false)
							   .setPositiveButton("YES", new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int id) {
				                	   
				                	   dialog.dismiss();
				                	   
				                	   Thread mThread = new Thread()
				                	   {
				                		   @Override
						                   public void run()
						                   {
						                	   // Plain cancellations always send cancel type "0".
						                	   cancel_Trip(reason, "0");
						                   }
				                	   };
				                	   
				                	   mThread.start();
				                   }
				               }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int which) {
				                        dialog.dismiss();
				                   }
				               });
					
					AlertDialog alert = mBuilder.create();
					alert.show();
				}
			}

		}
	}

	/**
	 * Created while the activity is being built on the main thread, so it uses the main Looper.
	 * Worker threads therefore touch views and call finish() only through here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.obj.equals("no_show")) {

				// For request source "1", a no-show also starts the 30-second status wait before
				// finishing; other sources just finish.
				if (myPreferences.getRequestSource().equalsIgnoreCase("1")) {
					setWaitingTimerForNotShow(myPreferencesForCheck,myPreferences, reqId);
					HelperBean.setInCancelActivity(false);
					finish();
				} else {
					HelperBean.setInCancelActivity(false);
					finish();
				}
			} else if (msg.obj.equals("cancle_trip")) {

				// Returns RESULT_OK for request source "1" and RESULT_CANCELED otherwise, so the
				// launching activity can tell the two apart.
				if (myPreferences.getRequestSource().equalsIgnoreCase("1")) {
					CancelTrip.this.setResult(Activity.RESULT_OK);
					HelperBean.setInCancelActivity(false);
					finish();
				} else {
					CancelTrip.this.setResult(Activity.RESULT_CANCELED);
					HelperBean.setInCancelActivity(false);
					finish();
				}
			} else if (msg.obj.equals("error")) {
				Toast.makeText(CancelTrip.this,
						R.string.check_network, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Dispatches on the intent's action. A cancel or reach-destination broadcast shows a
	 * non-cancelable dialog whose OK calls end(). Callback and dispatcher-message broadcasts only
	 * show an informational dialog. No-show and on-board broadcasts finish the screen directly
	 * without setting a result.
	 */
	class MyBrodCastClass extends BroadcastReceiver {

		
		@Override
		public void onReceive(Context context, Intent intent) {
				
					if ((intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTICANCEL))) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(CancelTrip.this);
						builder.setTitle(R.string.taxi_title);
						
						// The "source" extra picks the message: "dis" means the dispatcher and
						// "cus" means the customer, and a missing extra falls back to the
						// dispatcher message.
						if(intent.getStringExtra("source") != null)
						{
							if(intent.getStringExtra("source").equals("dis"))
							{
								builder.setMessage(R.string.dispatcher_cancel_trip).
									setCancelable(false)
								   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					                   public void onClick(DialogInterface dialog, int id) {
					                          dialog.dismiss();
					                          end();
					                   }
					               });
							}
							else if(intent.getStringExtra("source").equals("cus"))
							{
								builder.setMessage(R.string.customer_cancel_trip).
								   setCancelable(false)
								   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					                   public void onClick(DialogInterface dialog, int id) {
					                          dialog.dismiss();
					                          end();					                          
					                   }
					               });
							}
						}
						else
						{
							builder.setMessage(R.string.dispatcher_cancel_trip).
							setCancelable(false)
							   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int id) {
				                          dialog.dismiss();
				                          end();
				                   }
				               });
						}
						
						AlertDialog alert = builder.create();
						alert.show();
						
					}
					else if((intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTI_REACHDESTI))){
						
						AlertDialog.Builder builder = new AlertDialog.Builder(CancelTrip.this);
						builder.setTitle(R.string.taxi_title);
						builder.setMessage(R.string.trip_completed).
							setCancelable(false)
						   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int id) {
			                          dialog.cancel();
			                          // Clears the on-board flag before leaving because the trip
			                          // has ended.
			                          myPreferencesForCheck.setONBOARDC2DM(false);
			                          end();
			                   }
			               });
						
						AlertDialog alert = builder.create();
						alert.show();
					}	
					else if (intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTI_CALLBACK)) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(CancelTrip.this);
						builder.setTitle(R.string.taxi_title);
						builder.setMessage("CALL BACK").
							setCancelable(false)
						   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int id) {
			                          dialog.cancel();
			                   }
			               });
						
						AlertDialog alert = builder.create();
						alert.show();
					}
					else if(intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTI_NOSHOW))
					{
						
						HelperBean.setInCancelActivity(false);
						CancelTrip.this.finish();
						
					}
					else if(intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTI_ONBOARD))
					{
						
						HelperBean.setInCancelActivity(false);
						CancelTrip.this.finish();
					}
					else if (intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTI_DIS_MESSAGE)) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(CancelTrip.this);
						builder.setTitle(R.string.taxi_title);
						// The text comes from the static Constant.DISPATCHER_MESSGAE at receive
						// time, not from the intent.
						builder.setMessage(Constant.DISPATCHER_MESSGAE).
							setCancelable(false)
						   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int id) {
			                          dialog.cancel();
			                   }
			               });
						
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
	}
	
	/**
	 * Shared exit for trips that the server side ended: it returns RESULT_OK, clears the in-cancel
	 * flag and finishes.
	 */
	private void end()
	{
		
		setResult(Activity.RESULT_OK);
		HelperBean.setInCancelActivity(false);
		finish();
		
	}
	
}
