/*
 * Waits two seconds on the main thread, then chooses between the tutorial gallery and the login
 * screen from a stored preference flag. It finishes itself, so Back does not return to the splash.
 */
package com.valrarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher: shows the splash for two seconds, then opens the tutorial gallery on the first
 * launch and the login screen on every later one.
 */
public class TaxiSpalashActivity extends Activity {

	/**
	 * True while the first launch's tutorial is shown; GalleryActivity reads it and clears it in
	 * its onDestroy.
	 */
	public static boolean isFirstTime = false;
	private Handler handler = new Handler();
	private MyPreferences myPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		myPreferences = new MyPreferences(this);

		// The Runnable is never removed, so it runs 2000 ms after onCreate even if the splash has
		// been left by then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i;
				// The stored flag records that the first launch has happened. Logout clears all
				// preferences, so the tutorial shows again on the launch after a logout.
				if (!myPreferences.getIsFirstTime()) {
					// The preference is written before the tutorial opens, so the next launch goes
					// to login however the tutorial is left. The static flag carries the same news
					// within this process.
					myPreferences.setIsFirstTime(true);
					isFirstTime = true;
					i = new Intent(TaxiSpalashActivity.this, GalleryActivity.class);
					// GalleryActivity reads this extra under the key exactly as spelled here.
					i.putExtra("fromtutorail", true);
				} else {
					i = new Intent(TaxiSpalashActivity.this, DriverApp_TempActivity.class);
				}
				startActivity(i);
				finish();
			}
		}, 2000);
	}
}
