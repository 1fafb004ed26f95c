// Stand-in for Google's C2DM client library (com.google.android.c2dm.C2DMBaseReceiver): the service that hands C2DM intents to the app's callbacks.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The app's C2DMReceiver extends this. REGISTRATION intents reach onRegistrered, onUnregistered or
 * onError; RECEIVE intents (extra "payload") reach onMessage.
 */
public abstract class C2DMBaseReceiver extends IntentService {

	static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	public abstract void onRegistrered(Context context, String registrationId);

	public abstract void onUnregistered(Context context);

	/**
	 * Public so that a host can deliver an intent on its own thread, e.g.
	 * Robolectric.setupService(C2DMReceiver.class).onHandleIntent(intent).
	 */
	@Override
	public void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (REGISTRATION_CALLBACK_INTENT.equals(action)) {
			String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String error = intent.getStringExtra(EXTRA_ERROR);
			if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
				C2DMessaging.setRegistrationId(this, "");
				onUnregistered(this);
			} else if (error != null) {
				// No retry is scheduled here, where the library retries a SERVICE_NOT_AVAILABLE
				// error with backoff.
				C2DMessaging.setRegistrationId(this, "");
				Log.e("C2DM", "Registration error " + error);
				onError(this, error);
			} else {
				C2DMessaging.setRegistrationId(this, regId);
				onRegistrered(this, regId);
			}
		} else if (C2DM_INTENT.equals(action)) {
			onMessage(this, intent);
		}
	}

	/**
	 * Starts the app's service <package>.C2DMReceiver with the intent C2DM delivered.
	 */
	public static void runIntentInService(Context context, Intent intent) {
		// No wake lock is taken, unlike the library, which holds one until onHandleIntent has run.
		Intent service = new Intent(intent);
		service.setClassName(context.getPackageName(), context.getPackageName() + ".C2DMReceiver");
		context.startService(service);
	}
}
