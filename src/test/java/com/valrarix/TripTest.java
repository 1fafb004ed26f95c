package com.valrarix;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripTest {

	static int drivers;

	/** Registers a driver, logs in as a user does and returns the main screen. */
	static AvailabilityCheck2 login() throws Exception {
		Host.startBackend();
		Host.prepareDevice(40.7580, -73.9855);
		String user = "trip" + (++drivers) + System.nanoTime();
		new Registeration_Parsing().getJsonInfo("https://rideservice.example/admin1/webservices/driver-registeration-new.php",
				"Ann", "ann@x.com", "Lee", user, "pw1", "555");
		new MyPreferences(org.robolectric.RuntimeEnvironment.getApplication()).setIsFirstTime(true);
		TaxiSpalashActivity splash = Robolectric.buildActivity(TaxiSpalashActivity.class).setup().get();
		Host.run(2000);
		DriverApp_TempActivity login = Host.next(splash);
		Host.run(1000);
		((EditText) login.findViewById(R.id.usrnm)).setText(user);
		((EditText) login.findViewById(R.id.pswd)).setText("pw1");
		login.findViewById(R.id.login).performClick();
		Host.run(3000);
		AvailabilityCheck2 main = Host.next(login);
		Host.run(3000);
		return main;
	}

	@Test
	public void explore() throws Exception {
		AvailabilityCheck2 main = login();
		System.out.println("SCREEN " + Host.screen(main));
		String id = new MyPreferences(main).getDRIVERID();
		System.out.println("SIM " + Host.sim("/sim/request", "driver_id=" + id + "&first_name=Bob&pickup_location=5th+Ave&dropup_location=JFK&dest_latitude=40.6413&dest_longitude=-73.7781&phone_number=5551234"));
		System.out.println("PUSHES " + Host.deliverPushes());
		Host.run(3000);
		System.out.println("SCREEN " + Host.screen(main));
		System.out.println("NEXT " + shadowOf(main).getNextStartedActivity());
	}
}
