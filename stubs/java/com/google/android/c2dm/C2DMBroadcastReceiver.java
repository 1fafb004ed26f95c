// Stand-in for Google's C2DM client library (com.google.android.c2dm.C2DMBroadcastReceiver): the manifest receiver of C2DM's REGISTRATION and RECEIVE intents.
package com.google.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes each C2DM intent on to the app's C2DMReceiver service.
 */
public class C2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		C2DMBaseReceiver.runIntentInService(context, intent);
	}
}
