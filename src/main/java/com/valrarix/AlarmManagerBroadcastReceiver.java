/*
 * Handles a broadcast by cancelling any alarm registered under the broadcast PendingIntent with
 * request code 1010 and an empty Intent. It then reads the "push_id" extra and the stored driver
 * ID and logs both from a new background thread.
 */
package com.valrarix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Flags 0 let getBroadcast create or match a PendingIntent, so cancel removes an alarm set
		// with an equal intent and code 1010.
		PendingIntent sender=PendingIntent.getBroadcast(context, 1010, new Intent(), 0);
		try {
			alarmManager.cancel(sender);
			Log.v("Alarm", "Cancelled...");
		}catch (Exception e) {
		}
		
		MyPreferences myPreferences=new MyPreferences(context);
		// Null when the broadcast carries no "push_id" extra; it is logged as "null".
		final String customerID=intent.getStringExtra("push_id");
        final String userID=myPreferences.getDRIVERID();
         
	        try{
	        	Thread t = new Thread(new Runnable() {
	  			@Override
	  			public void run() {
	  				Log.e("Timer", "updated...   "+customerID+"   "+userID);
	  			}
	  		});
	  		t.start();

	        }catch (Exception e) {
	        	Log.e("Timer Exception", e.toString());
			}

   }

}
