/*
 * Shows the app's info screen with the version label and handlers to close, open an about dialog,
 * rate the app in a browser, send feedback by email, or share a fixed status message. Facebook
 * sharing shows a blocking progress dialog and starts a login through FacebookHelper. Twitter
 * sharing authorizes through TwitterApp and then posts on a worker thread, and `handler` turns the
 * result into a toast on the UI thread. While the activity lives it keeps HelperBean's in-info
 * flag set and listens for customer-request broadcasts, each of which replaces any open alert with
 * one that leads to AvailabilityCheck2.
 */
package com.valrarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.driver.bean.HelperBean;
import com.facebook.Session;
import com.talreDor.FacebookHelper;
import com.twitter.Twitt2;
import com.twitter.TwitterApp;

import java.util.Date;
import java.util.List;

public class AppInfo extends Activity {

	private Button back;
	private MyPreferences myPreferences;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives while this
	 * activity exists.
	 */
	private MyBrodCastClass myBroadCast = new MyBrodCastClass();
	private AlertDialog alert = null;
	private Dialog shareDialog;
	private TwitterApp mTwitter;
	
	/**
	 * Built once when the activity object is created, so the date in the text is the moment the
	 * screen opened, not the moment of sharing.
	 */
	private String status="Need a cab?Get the app Taxi123\nhttp://www.cabapp.example\t \n     "+new Date();
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		myPreferences = new MyPreferences(this);
		// Also set in onResume and onRestart and cleared in onDestroy, so the flag stays true
		// while the screen is alive.
		HelperBean.setInAppInfoActivity(true);
		registerReceiver(myBroadCast,
				new IntentFilter(
						Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST));
          
  		TextView about = (TextView) findViewById(R.id.textView_about);
		TextView rate = (TextView) findViewById(R.id.textView_rate);
		TextView feedback = (TextView) findViewById(R.id.textView_fb);
		TextView share = (TextView) findViewById(R.id.textView_let);
		TextView version=(TextView)findViewById(R.id.textRegTitle);
		try {
		String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		version.setText("Version "+versionName);
		}catch (Exception e) {
			e.printStackTrace();
			// Any failure to read the package info shows this fixed label instead.
			version.setText("Version 1.2");
		}

		back = (Button) findViewById(R.id.button_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(AppInfo.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.about);
				dialog.setCancelable(true);

				Button cancel = (Button) dialog.findViewById(R.id.button1_cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String rateUrlApp = "https://play.google.com/store/apps/details?id=com.taxi123driver";
				rateYourApp(rateUrlApp);
			}
		});
		feedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMail();
			}
		});

		// Share the app with Facebook or Twitter
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shareDialog = new Dialog(AppInfo.this);
				shareDialog.setTitle("Share App");
				shareDialog.setContentView(R.layout.dialogview);
				RelativeLayout FBLayout = (RelativeLayout) shareDialog
						.findViewById(R.id.dia_linearLayout2);
				RelativeLayout twitterLayout = (RelativeLayout) shareDialog
						.findViewById(R.id.dia_linearLayout3);
				RelativeLayout cancelLayout = (RelativeLayout) shareDialog
						.findViewById(R.id.dia_linearLayout4);

				FBLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							Disable_user_Intration();
								// onActivityResult checks this flag to decide whether the Facebook
								// session gets the result.
								Constant.fbLogin=true;
								FacebookHelper.getInstance(AppInfo.this).facebookLogin(AppInfo.this);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				twitterLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent shareTwitter = new Intent(AppInfo.this,
								Twitt2.class);
						startActivity(shareTwitter);
						twitterWork();
					}

				});
				cancelLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						shareDialog.dismiss();
					}
				});
				shareDialog.show();
			}
		});
	}

	private void sendMail() {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("text/plain");
		email.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "support@cabapp.example" });
		email.putExtra(Intent.EXTRA_SUBJECT, "feedback");
		// Prefer the Gmail app when it is installed
		final PackageManager pm = getPackageManager();
		// Lists every activity that can handle the send intent; an empty list leaves `best` null.
		final List<ResolveInfo> matches = pm.queryIntentActivities(email, 0);
		ResolveInfo best = null;
		// A package ending in ".gm" or a class name containing "gmail" counts as a match; when
		// several match, the last one in the list wins.
		for (final ResolveInfo info : matches)
			if (info.activityInfo.packageName.endsWith(".gm")
					|| info.activityInfo.name.toLowerCase().contains("gmail"))
				best = info;
		// With no match the intent stays implicit and the system resolves the handler.
		if (best != null)
			email.setClassName(best.activityInfo.packageName,
					best.activityInfo.name);
		startActivity(email);
	}

	private void rateYourApp(String url) {

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Once fbLogin is set, every later result is forwarded to the active Facebook session
		// whatever its request code.
		if(Constant.fbLogin){
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
		if (requestCode == 11) {
			Session.getActiveSession().onActivityResult(this, requestCode,resultCode, data);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HelperBean.setInAppInfoActivity(false);
	// unregisterReceiver throws when the receiver is not registered, and that exception is ignored
	// here.
	try{
		unregisterReceiver(myBroadCast); 
	  }catch(Exception e)
	  {
			  
	  }
	}

	
	@Override
	protected void onResume() {
		HelperBean.setInAppInfoActivity(true);
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		HelperBean.setInAppInfoActivity(true);
		super.onRestart();
	}
	/**
	 * Shows a progress dialog that can't be cancelled by the user and keeps it in `dialog`;
	 * Enable_user_Intration cancels it if it is still showing.
	 */
	private void Disable_user_Intration(){
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("wait...");
		dialog.show();
	}
	public void Enable_user_Intration(){	
		if(dialog!=null){
			if(dialog.isShowing()){
				dialog.cancel();
			}
		}
	}
	
	/**
	 * Creates a new TwitterApp each call. If there is no token it asks for authorization with 0.
	 * Token presence is then checked again: with the logout preference set it reauthorizes with 1,
	 * otherwise it posts `status` on a worker thread. The listener posts again after authorization
	 * completes.
	 */
	public void twitterWork() {
	       
	        mTwitter = new TwitterApp(this, Constant.CONSUMER_KEY, Constant.CONSUMER_SECRET);
	        mTwitter.setListener(mTwLoginDialogListener);
	       
	       if(!mTwitter.hasAccessToken()) {
	    	   mTwitter.authorize(0);
	        }
	       if(mTwitter.hasAccessToken()){
	    	   if(myPreferences.getTwitterLogout()){
	    		   mTwitter.authorize(1);   
	    	   }else{
	    	   new Thread(new Runnable() {
					
					// Obtained when the Runnable is built and sent exactly once, with "success" or
					// "not_success" as its obj.
					private Message msg=Message.obtain();
					@Override
					public void run() {
						try {
				    	    mTwitter.updateStatus(status);
							msg.obj="success";
                            handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							msg.obj="not_success";
							handler.sendMessage(msg);
						}
				    	  
					}
				}).start();
	    	   }
	    	  
	        }

	    }
	 
	 /**
	  * onComplete posts the status off the UI thread and clears the logout preference only if the
	  * update succeeds. onError does nothing, so a failed login gives no toast.
	  */
	 private final TwitterApp.TwDialogListener mTwLoginDialogListener=new  TwitterApp.TwDialogListener() {
		    @Override
			public void onComplete(String value) {
				new Thread(new Runnable() {
					private Message msg=Message.obtain();
					@Override
					public void run() {
						try {
				    	    mTwitter.updateStatus(status);
				    	    myPreferences.setTwitterLogout(false);
							msg.obj="success";
                            handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							msg.obj="not_success";
							handler.sendMessage(msg);
						}
				    	  
					}
				}).start();
				
				
			}

			@Override
			public void onError(String error) {}};
	 
	 /**
	  * Created as a field during activity construction, so it handles messages on the UI thread
	  * where toasts can be shown.
	  */
	 private Handler handler=new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			if(msg.obj!=null){
			// Any obj other than "success", compared without case, shows the failure toast; a null
			// obj shows nothing.
			if(String.valueOf(msg.obj).equalsIgnoreCase("success")){	
			Toast.makeText(AppInfo.this, "Successfully shared..", Toast.LENGTH_SHORT).show();
		 }else{
			 Toast.makeText(AppInfo.this, "Sorry sharing fail.Please try again..", Toast.LENGTH_SHORT).show(); 
		 } 
		}
	 }
	 };
	class MyBrodCastClass extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals(
					Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST)) {
				// Dismissing first means each new request replaces the previous alert, so at most
				// one request alert is open.
				if (alert != null) {
					alert.dismiss();
					alert = null;
				}

				if (alert == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AppInfo.this);
					builder.setTitle(R.string.taxi_title);
					builder.setMessage("You have a customer request")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// The OK path clears the profile flag, closes this
											// screen, sets the restart preference, and opens
											// AvailabilityCheck2.
											HelperBean.setInMyProfileActivity(false);
											dialog.cancel();
											finish();
											myPreferences.setRESTART(true);
											Intent i = new Intent(
													AppInfo.this,
													AvailabilityCheck2.class);
											startActivity(i);
										}
									});

					alert = builder.create();
					alert.show();
				}
			}
		}

	}
}
