/*
 * Collects the old, new and confirmation passwords and checks the old one against the stored
 * password and that the new pair match. It then hands the new value to MyProfile through its
 * static pass field and closes, without saving the password itself. While open, it listens for a
 * customer-request broadcast and offers a move to AvailabilityCheck2. HelperBean's
 * in-change-password and stop flags track whether this screen exists and whether it is currently
 * stopped.
 */
package com.valrarix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.driver.bean.HelperBean;

public class ChangePassword extends Activity implements View.OnClickListener{
	private Button back, submit;
	private EditText old_pass, conf_pass, new_pass;
	private MyPreferences myPreferences;
	private MyBrodCastClass myBroadCast = new MyBrodCastClass();
	/**
	 * Holds the single customer-request dialog, so a new broadcast replaces it instead of stacking
	 * another, and onDestroy can dismiss it.
	 */
	private AlertDialog alert=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
	
		
		/* register to be told about incoming customer requests */
		 registerAppReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST));
		 
		 HelperBean.setInChangePasswordActivity(true);
		 // The stop flag is false while the screen is visible; onStop sets it, and onResume and
		 // onDestroy reset it.
		 HelperBean.setChangePasswordStop(false);
		 myPreferences=new MyPreferences(getApplicationContext());
		 
		old_pass = (EditText)findViewById(R.id.old_pass);
		new_pass = (EditText)findViewById(R.id.new_pass);
		conf_pass = (EditText)findViewById(R.id.conf_pass);
		
		back = (Button)findViewById(R.id.back11);
		submit = (Button)findViewById(R.id.submit11);
		
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	
	/**
	 * From API 33 on, runtime receivers must declare export state; RECEIVER_NOT_EXPORTED keeps
	 * delivery to this app's own broadcasts.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		HelperBean.setInChangePasswordActivity(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		HelperBean.setChangePasswordStop(false);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		HelperBean.setChangePasswordStop(true);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		HelperBean.setChangePasswordStop(false);
		 HelperBean.setInChangePasswordActivity(false);
		 
		 // Unregisters the receiver and dismisses any open dialog; exceptions are ignored.
		 try{
 			 unregisterReceiver(myBroadCast);
 			   if (alert != null) {
				   		alert.dismiss();
				   		alert = null;	
 			   }
 			 }catch(Exception e)
 			 {
 				 
 			 }
	 
	}

	@Override
	public void onClick(View v) {
		if(v.equals(back)){
			HelperBean.setInChangePasswordActivity(false);
			finish();
		}
		else if(v.equals(submit)){
			
			// All three fields must contain at least one non-whitespace character.
			if(!new_pass.getText().toString().trim().equals("") && !conf_pass.getText().toString().trim().equals("") && !old_pass.getText().toString().trim().equals(""))
			{
				// The old password is compared exactly, without trimming, while the new and
				// confirmation fields are compared trimmed.
				if(myPreferences.getPASSWORD().equals(old_pass.getText().toString()))
				{
					if(new_pass.getText().toString().trim().equals(conf_pass.getText().toString().trim()))
					{
						HelperBean.setInChangePasswordActivity(false);
						// Passes the untrimmed confirmation text, so "abc " and "abc" count as
						// matching, yet MyProfile receives "abc " with its space.
						MyProfile.pass = conf_pass.getText().toString();
						finish();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Sorry, Password Dosn't Match", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Sorry, Wrong Password", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Sorry, Fill Password", Toast.LENGTH_SHORT).show();
			}	
		}
	}
	
	class MyBrodCastClass extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
			
						if ((intent.getAction().equals(Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST))) {
							
							// Dismisses any earlier dialog first; after this the field is always
							// null, so the block below always builds a fresh one.
							if(alert != null)
							{
									alert.dismiss();
									alert = null;
							}
							
							if(alert == null)
							{
									AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassword.this);
									builder.setTitle(R.string.taxi_title);
									builder.setMessage("You have a customer request").
										setCancelable(false)
									   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
						                   public void onClick(DialogInterface dialog, int id) {
						                          HelperBean.setInChangePasswordActivity(false);
						                          dialog.cancel();
						                          // Finishes this screen before starting
						                          // AvailabilityCheck2, so back navigation does not
						                          // return here.
						                          ChangePassword.this.finish();
						          				Intent i = new Intent(ChangePassword.this, AvailabilityCheck2.class);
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
