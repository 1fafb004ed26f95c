// Stand-in for Google's C2DM client library (com.google.android.c2dm.C2DMessaging): the registration id is made and kept on the device.
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registers the app for pushes. The id is made here once, kept in SharedPreferences and handed to
 * the app's C2DMReceiver by the REGISTRATION broadcast, as C2DM would.
 */
public class C2DMessaging {

	static final String PREFERENCES = "com.google.android.c2dm";
	static final String REGISTRATION_ID = "dm_registration";

	/**
	 * Keeps the id already made for this device, or makes one, and sends it to the app's package.
	 */
	public static void register(Context context, String senderId) {
		// senderId is ignored, where the library passes it to the C2DM service as the sender.
		String regId = getRegistrationId(context);
		if ("".equals(regId)) {
			regId = "APA91" + UUID.randomUUID().toString().replace("-", "");
			setRegistrationId(context, regId);
		}
		Intent intent = new Intent(C2DMBaseReceiver.REGISTRATION_CALLBACK_INTENT);
		intent.setPackage(context.getPackageName());
		intent.putExtra(C2DMBaseReceiver.EXTRA_REGISTRATION_ID, regId);
		context.sendBroadcast(intent);
	}

	/**
	 * The stored id, or "" before registration.
	 */
	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		return prefs.getString(REGISTRATION_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		prefs.edit().putString(REGISTRATION_ID, regId).commit();
	}
}
