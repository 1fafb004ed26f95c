/*
 * Checks the first-run choice: the first splash screen starts the tutorial gallery with the
 * fromtutorail flag set, and a later launch in the same test goes straight to the login screen.
 */
package com.valrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/**
	 * Builds a new splash screen, runs Host for 2000 ms and returns the intent it started.
	 */
	private Intent launch() {
		TaxiSpalashActivity splash = Robolectric.buildActivity(TaxiSpalashActivity.class).setup().get();
		Host.run(2000);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsTutorialThenLaterLaunchesTheLogin() {
		Intent first = launch();
		assertEquals(GalleryActivity.class.getName(), first.getComponent().getClassName());
		assertTrue(first.getBooleanExtra("fromtutorail", false));
		// The second launch reads what the first one stored.
		assertEquals(DriverApp_TempActivity.class.getName(), launch().getComponent().getClassName());
	}
}
