/*
 * Launches the app twice in a row, printing the splash and then the screen it opened after 2000
 * ms.
 */
package com.valrarix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The run example: launches the app under Robolectric as a device would and prints each screen.
 * With -Dbackend.url it talks to a running backend stand-in, else it starts one of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		if (System.getProperty("backend.url") == null) {
			Host.startBackend();
		}
		Host.prepareDevice(40.7580, -73.9855);
		// The second launch starts with whatever preferences and backend state the first launch
		// left behind.
		for (int launch = 1; launch <= 2; launch++) {
			TaxiSpalashActivity splash = Robolectric.buildActivity(TaxiSpalashActivity.class).setup().get();
			System.out.println("launch " + launch + ": " + Host.screen(splash));
			Host.run(2000);
			System.out.println("launch " + launch + ": " + Host.screen(Host.next(splash)));
		}
	}
}
