package com.valrarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private AvailabilityCheck2 login() throws Exception {
		String user = "d" + System.nanoTime();
		Host.startBackend();
		Host.prepareDevice(40.7580, -73.9855);
		new Registeration_Parsing().getJsonInfo("https://rideservice.example/admin1/webservices/driver-registeration-new.php", "Ann", user + "@x.com", "Lee", user, "pw1", "555");
		new MyPreferences(RuntimeEnvironment.getApplication()).setIsFirstTime(true);
		TaxiSpalashActivity splash = Robolectric.buildActivity(TaxiSpalashActivity.class).setup().get();
		Host.run(2000);
		ActivityController<DriverApp_TempActivity> c = Robolectric.buildActivity(DriverApp_TempActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup();
		DriverApp_TempActivity login = c.get();
		Host.run(1000);
		((EditText) login.findViewById(R.id.usrnm)).setText(user);
		((EditText) login.findViewById(R.id.pswd)).setText("pw1");
		login.findViewById(R.id.login).performClick();
		Host.run(3000);
		AvailabilityCheck2 main = Host.next(login);
		c.pause().stop().destroy();
		Host.run(3000);
		return main;
	}

	private static GoogleMap map(AvailabilityCheck2 a) {
		return ((MapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void scratch() throws Exception {
		Host.startBackend();
		System.out.println("ZONE " + Host.sim("/sim/zone", "title=Midtown&orders=3&points=40.75,-73.99;40.77,-73.99;40.77,-73.97;40.75,-73.97"));
		AvailabilityCheck2 main = login();
		String id = AvailabilityCheck2.myPreferences.getDRIVERID();
		GoogleMap m = map(main);
		org.robolectric.Robolectric.buildService(com.welnoVan.MyGPSService.class).create().startCommand(0, 1);
		android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		for (android.location.LocationRequest r : shadowOf(lm).getLocationRequests("gps")) System.out.println("LREQ " + r);
		System.out.println("MENU idle " + menu(main));
		System.out.println("REQ " + Host.sim("/sim/request", "driver_id=" + id + "&latitude=40.7484&longitude=-73.9857&pickup_location=Empire"));
		System.out.println("PUSHES " + Host.deliverPushes());
		Host.run(2000);
		System.out.println("SCREEN " + Host.screen(main));
		main.findViewById(R.id.btn_accept).performClick();
		Host.run(3000);
		System.out.println("SCREEN " + Host.screen(main));
		for (android.location.LocationRequest r : shadowOf(lm).getLocationRequests("gps")) System.out.println("LREQ " + r);
		System.out.println("LISTENERS " + shadowOf(lm).getLocationUpdateListeners());
		main.findViewById(R.id.btnDriverArrived).performClick();
		Host.run(1000);
		System.out.println("SCREEN " + Host.screen(main));
		System.out.println("MENU " + menu(main));
		main.findViewById(R.id.btnStartTrip).performClick();
		Host.run(1000);
		for (android.location.LocationRequest r : shadowOf(lm).getLocationRequests("gps")) System.out.println("LREQ " + r);
		System.out.println("SCREEN " + Host.screen(main));
	}

	private static String menu(Activity a) {
		a.getWindow().getDecorView().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
		a.getWindow().getDecorView().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MENU));
		Host.run(100);
		StringBuilder b = new StringBuilder();
		for (android.view.View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(a.getWindowManager())).getViews()) {
			b.append(v).append(texts(v)).append(" ");
		}
		return b.toString();
	}

	private static String texts(android.view.View v) {
		if (v instanceof android.widget.TextView) return "[" + ((android.widget.TextView) v).getText() + (v.isShown() ? "" : " hidden") + "]";
		String t = "";
		if (v instanceof android.view.ViewGroup) for (int n = 0; n < ((android.view.ViewGroup) v).getChildCount(); n++) t += texts(((android.view.ViewGroup) v).getChildAt(n));
		return t;
	}

	private static void fix(android.location.LocationManager lm, double lat, double lng, float acc) {
		android.location.Location l = new android.location.Location("gps");
		l.setLatitude(lat); l.setLongitude(lng); l.setAccuracy(acc); l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		Host.run(1000);
	}
}
