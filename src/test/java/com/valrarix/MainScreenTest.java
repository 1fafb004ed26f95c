/*
 * Exercises the main screen AvailabilityCheck2 after a login through Host: map markers and camera,
 * the hire and booked status, missed orders, order zones drawn as polygons, the GPS services and
 * their request intervals, the ride request tone and the options menu. Tests read the server's
 * view through /sim/state, using the driver id held in AvailabilityCheck2's static preferences.
 * Pushes are delivered by hand before Host runs the main looper. Static fields of
 * AvailabilityCheck2 and Constant are reset around every test, because all tests share one process
 * and a leftover timer or GPS setting would leak into the next test.
 */
package com.valrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.welnoVan.AudioPlayerSvc;
import com.welnoVan.AutoGpsStart;
import com.welnoVan.MyGPSService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {


	/** Static state as a new process of the app starts with (tests share one process): set before and left after. */
	@Before
	@After
	public void freshProcess() {
		AvailabilityCheck2.countdownTimer = null;
		Constant.doUpdate = true;
		// These values, 30000 ms and 100 m, are the interval and distance the GPS request is
		// expected to use before a trip.
		Constant.minTimeForGpsUpdates = 30000;
		Constant.minDistanceForGpsUPdates = 100;
	}

	private static GoogleMap map(AvailabilityCheck2 a) {
		// Reaches the map through the fragment with id map; each test inspects this map instance.
		return ((MapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * Linear search by title that returns null when no marker matches, so callers that chain
	 * getPosition depend on the marker being present.
	 */
	private static Marker marker(GoogleMap map, String title) {
		for (Marker m : map.getMarkers()) {
			if (title.equals(m.getTitle())) {
				return m;
			}
		}
		return null;
	}

	private static String state() throws Exception {
		// Follows whichever driver logged in last, because the id comes from the static
		// preferences.
		return Host.sim("/sim/state", "driver_id=" + AvailabilityCheck2.myPreferences.getDRIVERID());
	}

	private static LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** Presses the Menu key and returns the texts of the window it opened ("" when none). */
	private static String menu(Activity a) {
		// A full press, down then up, is dispatched to the decor view.
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Host.run(100);
		// The shadow lists windows in the order they were added; if the last one is still the
		// activity's own decor view, no menu window opened.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		View top = windows.get(windows.size() - 1);
		return top == a.getWindow().getDecorView() ? "" : texts(top);
	}

	/**
	 * Depth-first join of the bracketed texts of visible TextViews; a hidden view drops its whole
	 * subtree, so a menu with one visible "On board" item gives "[On board]".
	 */
	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		String t = v instanceof TextView ? "[" + ((TextView) v).getText() + "]" : "";
		for (int n = 0; v instanceof ViewGroup && n < ((ViewGroup) v).getChildCount(); n++) {
			t += texts(((ViewGroup) v).getChildAt(n));
		}
		return t;
	}

	/** A customer asks for a ride at the Empire State Building; the driver accepts it. */
	private static void acceptRide(AvailabilityCheck2 main) throws Exception {
		// The request carries the pickup coordinates; 1000 ms let the push show the request, then
		// 3000 ms let the accept reach the server.
		Host.sim("/sim/request", "driver_id=" + AvailabilityCheck2.myPreferences.getDRIVERID()
				+ "&latitude=40.7484&longitude=-73.9857&pickup_location=Empire");
		Host.deliverPushes();
		Host.run(1000);
		main.findViewById(R.id.btn_accept).performClick();
		Host.run(3000);
	}

	@Test
	public void mapShowsTheDriverAndTheTabsOpenTheirScreens() throws Exception {
		AvailabilityCheck2 main = Host.login();
		// The driver marker comes first, placed at the prepared position, and the camera centres
		// on it.
		Marker me = map(main).getMarkers().get(0);
		assertEquals("You are here!", me.getTitle());
		assertEquals(40.7580, me.getPosition().latitude, 1e-9);
		assertEquals(-73.9855, me.getPosition().longitude, 1e-9);
		assertEquals(40.7580, map(main).getCameraPosition().target.latitude, 1e-9);

		// A new device position plus current location moves the single marker instead of adding
		// one, and the camera follows it.
		Host.prepareDevice(40.7000, -74.0000);
		main.findViewById(R.id.currentLocation).performClick();
		assertEquals(1, map(main).getMarkers().size());
		assertEquals(40.7000, map(main).getCameraPosition().target.latitude, 1e-9);

		main.findViewById(R.id.trip).performClick();
		assertTrue(Host.next(main) instanceof TripsInfoCompleted);
		main.findViewById(R.id.profile).performClick();
		assertTrue(Host.next(main) instanceof MyProfile);
		main.findViewById(R.id.button1_i).performClick();
		assertTrue(Host.next(main) instanceof AppInfo);
	}

	@Test
	public void hireMeAndBookedSetTheStatusTheServerTakes() throws Exception {
		AvailabilityCheck2 main = Host.login();
		// Booked sends status 0 and switches both buttons to their active backgrounds; hire sends
		// status 1.
		main.findViewById(R.id.booked).performClick();
		Host.run(1000);
		assertTrue(state().contains("\"status\":\"0\""));
		assertEquals(R.drawable.booked_btn_active, shadowOf(main.findViewById(R.id.booked).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.hireme_normal_active, shadowOf(main.findViewById(R.id.hire).getBackground()).getCreatedFromResId());

		main.findViewById(R.id.hire).performClick();
		Host.run(1000);
		assertTrue(state().contains("\"status\":\"1\""));
		assertEquals(R.drawable.hireme_btn_active, shadowOf(main.findViewById(R.id.hire).getBackground()).getCreatedFromResId());

		// With the backend unreachable, booked shows the network toast and hire keeps its active
		// background.
		System.setProperty("backend.url", "http://127.0.0.1:1");
		main.findViewById(R.id.booked).performClick();
		Host.run(1000);
		// The backend is restarted before the assertions, so a failing assertion does not leave it
		// down.
		Host.startBackend();
		assertEquals(main.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.hireme_btn_active, shadowOf(main.findViewById(R.id.hire).getBackground()).getCreatedFromResId());
	}

	@Test
	public void missedOrdersShowAndClearResetsThemAtTheServer() throws Exception {
		AvailabilityCheck2 main = Host.login();
		Host.sim("/sim/request", "driver_id=" + AvailabilityCheck2.myPreferences.getDRIVERID());
		// the request is left unanswered: the app's timer reports it missed
		Host.sim("/admin1/webservices/update_missed_order.php", "driver_id=" + AvailabilityCheck2.myPreferences.getDRIVERID());
		// Pressing current location refreshes the screen, which picks up the single missed order
		// as "1 Missed Order".
		main.findViewById(R.id.currentLocation).performClick();
		Host.run(1000);
		assertEquals("1 Missed Order", Host.text(main, R.id.missorder));
		assertTrue(main.findViewById(R.id.missorder).isShown());

		// Clear hides the banner and resets the server's missed count to 0.
		main.findViewById(R.id.clear).performClick();
		Host.run(1000);
		assertFalse(main.findViewById(R.id.missorder).isShown());
		assertTrue(state().contains("\"missed\":0"));
	}

	/** The map's polygons and markers, e.g. "2 polygons: Chelsea 3, SoHo 5, You are here!". */
	private static String shown(GoogleMap map) {
		// Untitled markers are skipped, a non-null snippet is appended after a space, and the list
		// is sorted so the order in which markers were added does not matter.
		List<String> markers = new ArrayList<String>();
		for (Marker m : map.getMarkers()) {
			if (m.getTitle() != null) { // other drivers online are pins without a title
				markers.add(m.getTitle() + (m.getSnippet() == null ? "" : " " + m.getSnippet()));
			}
		}
		Collections.sort(markers);
		return map.getPolygons().size() + " polygons: " + String.join(", ", markers);
	}

	@Test
	public void zonesWithOrdersAreDrawnOnceAndFramedAfterEachPollAndFix() throws Exception {
		Host.startBackend();
		// Each zone becomes a four-point polygon whose marker sits 0.005 above the given latitude:
		// 40.745 for Chelsea and 40.725 for SoHo.
		String chelsea = Host.zone("Chelsea", 40.74, "3"), soho = Host.zone("SoHo", 40.72, "5");
		try {
			AvailabilityCheck2 main = Host.login();
			GoogleMap map = map(main);
			assertEquals("2 polygons: Chelsea 3, SoHo 5, You are here!", shown(map));
			assertEquals(4, map.getPolygons().get(0).getPoints().size());
			assertEquals(40.745, marker(map, "Chelsea").getPosition().latitude, 1e-9);
			// The camera latitude is the midpoint of the SoHo marker and the driver: (40.725 +
			// 40.758) / 2 = 40.7415.
			assertEquals((40.725 + 40.758) / 2, map.getCameraPosition().target.latitude, 1e-9);

			Host.sim("/sim/zone", "zone_id=" + soho + "&orders=7");
			// The poll is run directly; SoHo's snippet goes from 5 to 7 while the count stays at 2
			// polygons, so a poll updates zones instead of drawing them twice.
			main.new updateOrdersInZones().execute();
			Host.run(1000);
			assertEquals("2 polygons: Chelsea 3, SoHo 7, You are here!", shown(map));

			// Two fixes 30 s apart move the driver marker to 40.762 and add no polygons.
			Host.fix(40.76, -73.98, 10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			Host.fix(40.762, -73.98, 10);
			assertEquals("2 polygons: Chelsea 3, SoHo 7, You are here!", shown(map));
			assertEquals(40.762, marker(map, "You are here!").getPosition().latitude, 1e-9);

			// A zone with 0 orders is removed, and the frame now spans SoHo's 40.725 and the
			// driver's 40.762.
			Host.sim("/sim/zone", "zone_id=" + chelsea + "&orders=0");
			main.new updateOrdersInZones().execute();
			Host.run(1000);
			assertEquals("1 polygons: SoHo 7, You are here!", shown(map));
			assertEquals((40.725 + 40.762) / 2, map.getCameraPosition().target.latitude, 1e-9);
		} finally {
			// Orders are zeroed in the finally block so these zones do not appear in later tests.
			Host.sim("/sim/zone", "zone_id=" + chelsea + "&orders=0");
			Host.sim("/sim/zone", "zone_id=" + soho + "&orders=0");
		}
	}

	@Test
	public void gpsServicePostsEachFixAndTheIntervalFollowsTheTrip() throws Exception {
		AvailabilityCheck2 main = Host.login();
		main.findViewById(R.id.currentLocation).performClick();
		// Pressing current location started both GPS services.
		assertTrue(Host.service(MyGPSService.class) != null);
		assertTrue(Host.service(AutoGpsStart.class) != null);
		LocationRequest casual = shadowOf(locations()).getLocationRequests(LocationManager.GPS_PROVIDER).get(0);
		assertEquals(30000, casual.getIntervalMillis());
		assertEquals(100, casual.getMinUpdateDistanceMeters(), 0);

		Host.fix(40.7600, -73.9800, 10);
		assertTrue(state().contains("\"latitude\":40.76,\"longitude\":-73.98"));
		// The second fix, with 2000 as its last argument, is not posted, and the server keeps the
		// first position.
		Host.fix(40.8000, -73.9000, 2000);
		assertTrue(state().contains("\"latitude\":40.76,\"longitude\":-73.98"));

		acceptRide(main);
		// After the accept, the distance threshold drops to 0 while the interval stays at 30000
		// ms.
		LocationRequest towards = shadowOf(locations()).getLocationRequests(LocationManager.GPS_PROVIDER).get(0);
		assertEquals(30000, towards.getIntervalMillis());
		assertEquals(0, towards.getMinUpdateDistanceMeters(), 0);
		Host.fix(40.7550, -73.9850, 10);
		// While the driver heads to the customer, a fix also posts the distance and time to the
		// pickup.
		assertTrue(state().contains("\"distance\":\"0.5\",\"time\":\"1 min\""));
		Host.sim("/sim/directions", "status=OVER_QUERY_LIMIT"); // no distance to the customer: the position still goes
		// 30 s pass before the next fix so that the interval allows it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Host.fix(40.7560, -73.9850, 10);
		Host.sim("/sim/directions", "status=OK");
		assertTrue(state().contains("\"latitude\":40.756,"));

		main.findViewById(R.id.btnDriverArrived).performClick();
		Host.run(500);
		main.findViewById(R.id.btnStartTrip).performClick();
		Host.run(500);
		// Once the trip starts, the interval becomes 240000 ms.
		assertEquals(240000, shadowOf(locations()).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
	}

	@Test
	public void gpsServiceKeepsOneListenerOnASecondStart() throws Exception {
		Host.login().findViewById(R.id.currentLocation).performClick();
		// Starting the service again by hand returns START_STICKY and keeps a single GPS listener
		// instead of adding one.
		assertEquals(Service.START_STICKY, Host.service(MyGPSService.class).onStartCommand(null, 0, 2)); // a second start
		assertEquals(1, shadowOf(locations()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void fixesStillReachTheServerAfterARejectReopensTheMainScreen() throws Exception {
		// A separate user name starting with "g" keeps this driver apart from the others.
		ActivityController<AvailabilityCheck2> old = Host.login("g" + System.nanoTime(), AvailabilityCheck2.class);
		Host.sim("/sim/request", "driver_id=" + AvailabilityCheck2.myPreferences.getDRIVERID());
		Host.deliverPushes();
		Host.run(1000);
		old.get().findViewById(R.id.btn_reject).performClick();
		Host.run(1000);
		// The old screen is paused first, as the system does when the new screen comes up.
		old.pause();
		Host.next(old.get()); // the new main screen is created before the old one is destroyed
		old.stop().destroy();
		Host.run(1000);
		Host.fix(40.7650, -73.9680, 10);
		// The fix still reaches the server after the screen that started the services has been
		// destroyed.
		assertTrue(state().contains("\"latitude\":40.765,\"longitude\":-73.968"));
	}

	@Test
	public void requestAlertLoopsItsToneUntilTheDriverAnswers() throws Exception {
		AvailabilityCheck2 main = Host.login();
		List<MediaPlayer> tones = new ArrayList<MediaPlayer>();
		// Every MediaPlayer created from here on is recorded, so the check after the reject covers
		// each tone and not only the one held in mp.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> tones.add(player));
		Host.sim("/sim/request", "driver_id=" + AvailabilityCheck2.myPreferences.getDRIVERID());
		Host.deliverPushes();
		Host.run(1000);
		// The service's mp field is read reflectively; a request in the foreground plays
		// noti_foreground on a loop.
		MediaPlayer tone = ReflectionHelpers.getField(Host.service(AudioPlayerSvc.class), "mp");
		assertEquals(R.raw.noti_foreground, shadowOf(tone).getSourceResId());
		assertTrue(tone.isLooping() && tone.isPlaying());
		main.findViewById(R.id.btn_reject).performClick();
		Host.run(1000);
		// The reject stops the service, and every tone reaches END.
		assertEquals(null, Host.service(AudioPlayerSvc.class));
		for (MediaPlayer t : tones) { // each tone the request started
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(t).getState());
		}

		// Started directly with status "back", the service plays noti_background.
		ServiceController<AudioPlayerSvc> back = Robolectric.buildService(AudioPlayerSvc.class,
				new Intent(main, AudioPlayerSvc.class).putExtra("status", "back")).create().startCommand(0, 1);
		MediaPlayer backTone = ReflectionHelpers.getField(back.get(), "mp");
		assertEquals(R.raw.noti_background, shadowOf(backTone).getSourceResId());
		assertTrue(backTone.isLooping() && backTone.isPlaying());
		back.startCommand(0, 2); // a second push while the tone plays: one tone, not two
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(backTone).getState());
		back.get().onStartCommand(null, 0, 3); // the system restarts the sticky service
		// Restarted with a null intent, the service falls back to the foreground tone.
		assertEquals(R.raw.noti_foreground, shadowOf((MediaPlayer) ReflectionHelpers.getField(back.get(), "mp")).getSourceResId());
	}

	@Test
	public void optionsMenuOpensDuringATripWithItsItems() throws Exception {
		AvailabilityCheck2 main = Host.login();
		// With no trip, Menu opens no window.
		assertEquals("", menu(main));
		acceptRide(main);
		main.findViewById(R.id.btnDriverArrived).performClick();
		Host.run(500);
		// After the driver has arrived, the menu shows its single item.
		assertEquals("[On board]", menu(main));
	}
}
