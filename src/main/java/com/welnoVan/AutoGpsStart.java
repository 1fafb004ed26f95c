/*
 * Keeps one Runnable looping on the service's main-thread Handler. Each run re-posts itself, so
 * the broadcast repeats until onDestroy removes it. Binding is not supported, so the loop is
 * driven only by start commands and destruction.
 */
package com.welnoVan;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.valrarix.Constant;

/**
 * While running, this Service sends Constant.BROADCAST_FOR_LOCATION_CHANGE_SERVICE every
 * Constant.minTimeForGpsUpdates milliseconds; the screens fetch on it.
 */
public class AutoGpsStart extends Service
{
	private Handler handler = new Handler();

	/**
	 * Sends the broadcast and schedules itself again; the interval is read on every tick, so a
	 * change of Constant.minTimeForGpsUpdates applies from the next one.
	 */
	private Runnable tick = new Runnable()
	{
		@Override
		public void run()
		{
			Intent broadCastIntent = new Intent();
			broadCastIntent.setAction(Constant.BROADCAST_FOR_LOCATION_CHANGE_SERVICE);
			sendBroadcast(broadCastIntent);
			// Re-posting from inside run is what keeps the loop going; without it only one
			// broadcast would be sent.
			handler.postDelayed(tick, Constant.minTimeForGpsUpdates);
		}
	};

	@Override
	public IBinder onBind(Intent arg0)
	{
		// Returning null refuses binding; the service is used only through start commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.d("AutoGpsStart", "On start command");
		// A repeated start restarts the timer instead of running a second one.
		handler.removeCallbacks(tick);
		// The first broadcast comes one full interval after the start, not at once.
		handler.postDelayed(tick, Constant.minTimeForGpsUpdates);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		// Removing the pending tick ends the loop; otherwise the Runnable would keep re-posting
		// after the service is gone.
		handler.removeCallbacks(tick);
		Log.d("AutoGpsStart", "On Destroy");
		super.onDestroy();
	}
}
