/*
 * Tests the older main screen AvailabilityCheck, which is reached by logging in through Host and
 * starting it with the intent the login built. Helpers render the map's item overlays as
 * title@latitudeE6,longitudeE6 lists, read the last point of RouteOverlay's static route, answer
 * the latest dialog, and create ride offers and trip history through the simulated backend. The
 * tests cover the driver pin following GPS fixes, the status buttons, logouts, a request from
 * offer to completion, chat during a trip, and the trips pages with their kept first pages. login
 * sets user, id and screen, which the other helpers read, so every test calls it first.
 */
package com.valrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.connection.ServerConnection;
import com.db.DataStoreHelper;
import com.db.DataStoreHelper_2;
import com.db.DataStoreHelper_3;
import com.gallaVio.RouteOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.net.URL;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OldMainScreenTest {

	/**
	 * Rises across tests and is joined with nanoTime in each user name.
	 */
	static int drivers;
	String user, id;
	ActivityController<AvailabilityCheck> screen;

	/**
	 * A new driver logs in on the login screen (in a fresh process: no trip pages kept) and starts
	 * AvailabilityCheck with the intent the login built for the main screen.
	 */
	private AvailabilityCheck login() throws Exception {
		// Clearing the kept trip pages in Constant makes this login behave like a fresh process
		// with nothing cached.
		Constant.completedTrips = Constant.cancelledTrips = Constant.missedTrips = null;
		user = "old" + (++drivers) + System.nanoTime();
		screen = Host.login(user, AvailabilityCheck.class);
		id = new MyPreferences(screen.get()).getDRIVERID();
		return screen.get();
	}

	/** The pins of each item overlay on the map, e.g. "[me, @40758000,-73985500][][]". */
	private static String pins(AvailabilityCheck a) {
		// Each ItemizedOverlay gives one bracket pair in overlay order, empty when it holds no
		// items, and other overlays are skipped; E6 means 40.758 is shown as 40758000.
		String s = "";
		for (Overlay o : ((MapView) a.findViewById(R.id.mapview)).getOverlays()) {
			if (o instanceof ItemizedOverlay) {
				ItemizedOverlay<?> pins = (ItemizedOverlay<?>) o;
				s += "[";
				for (int n = 0; n < pins.size(); n++) {
					GeoPoint p = pins.getItem(n).getPoint();
					s += pins.getItem(n).getTitle() + "@" + p.getLatitudeE6() + "," + p.getLongitudeE6();
				}
				s += "]";
			}
		}
		return s;
	}

	/** The last point of the route the map draws, "" when none. */
	private static String routeEnd() {
		// routePoints is static, so it keeps the last drawn route until a new one replaces it.
		List<GeoPoint> route = ReflectionHelpers.getStaticField(RouteOverlay.class, "routePoints");
		GeoPoint p = route.isEmpty() ? null : route.get(route.size() - 1);
		return p == null ? "" : p.getLatitudeE6() + "," + p.getLongitudeE6();
	}

	/** Presses the answer of the dialog on top and returns its message. */
	private static String answer(int button) {
		// The message is read after the click, so it belongs to whichever dialog is latest then,
		// possibly one the answer opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Host.run(2000);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private String state() throws Exception {
		return Host.sim("/sim/state", "driver_id=" + id);
	}

	/** The customer at the Empire State Building asks for a ride to JFK; the push reaches the screen. */
	private JSONObject offer() throws Exception {
		// The returned JSON supplies the request, trip and customer ids that later steps use.
		JSONObject r = new JSONObject(Host.sim("/sim/request", "driver_id=" + id + "&first_name=Bob&phone_number=5551234"
				+ "&latitude=40.7484&longitude=-73.9857&pickup_location=Empire&dest_latitude=40.6413"
				+ "&dest_longitude=-73.7781&dropup_location=JFK"));
		Host.deliverPushes();
		Host.run(2000);
		return r;
	}

	/** Past trips made at the server: completed ones (fare 12.50), rejected ones and ones the customer cancelled. */
	private void history(int completed, int rejected, int cancelled) throws Exception {
		// Each pass makes one request: the first `completed` ones are accepted with "1" and
		// completed, the next `rejected` ones are answered "2", and the rest are cancelled by the
		// customer. For example, history(1, 1, 25) makes 27 requests.
		String url = "http://dispatch.example/admin1/webservices/", session = new MyPreferences(
				RuntimeEnvironment.getApplication()).getDRIVERSESSION();
		for (int n = 0; n < completed + rejected + cancelled; n++) {
			JSONObject r = new JSONObject(Host.sim("/sim/request", "driver_id=" + id + "&estimated_fare=12.50"));
			String req = r.getString("request_id");
			if (n < completed + rejected) {
				new ServerConnection().doPost_DriverReply(url + "driver-picup-responce.php", id, r.getString("customer_id"),
						n < completed ? "1" : "2", r.getString("id"), req, session, "0", "0");
			}
			if (n < completed) {
				Host.sim("/sim/onboard", "request_id=" + req);
				new ServerConnection().doPost_UnLoad(url + "driver-journey-complete.php", id, req, session);
			} else if (n >= completed + rejected) {
				Host.sim("/sim/cancel", "request_id=" + req);
			}
		}
		// The push outbox for this registration id is fetched and closed without being read.
		new URL("http://127.0.0.1:" + Host.backend.port() + "/push/outbox?reg_id=" + Constant.regID).openStream().close();
	}

	@Test
	public void mapShowsTheDriverAndTheButtonsWork() throws Exception {
		AvailabilityCheck main = login();
		// There are four item overlays, and only the first holds a pin: the driver, titled "me",
		// at the prepared position.
		assertEquals("[me, @40758000,-73985500][][][]", pins(main));
		assertEquals(40758000, ((MapView) main.findViewById(R.id.mapview)).getMapCenter().getLatitudeE6());

		// The GPS services the screen started run as the system would (Host); the GPS hears a new
		// fix, and on AutoGpsStart's next broadcast the pin follows.
		Host.fix(40.7612, -73.9776, 10);
		// Idling the looper for the GPS interval lets the next broadcast carry the new fix.
		shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(Constant.minTimeForGpsUpdates));
		Host.run(1000);
		assertEquals("[me, @40761200,-73977600][][][]", pins(main));

		main.findViewById(R.id.booked).performClick();
		Host.run(1000);
		assertTrue(state().contains("\"status\":\"0\""));
		main.findViewById(R.id.hire).performClick();
		Host.run(1000);
		assertTrue(state().contains("\"status\":\"1\""));

		// Info and profile only start activities; their intents are checked without creating the
		// activities.
		main.findViewById(R.id.button1_i).performClick();
		assertEquals(AppInfo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.profile).performClick();
		assertEquals(MyProfile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDispatcherOrTheDriverLogsOut() throws Exception {
		AvailabilityCheck main = login();
		// A server logout with message 1 shows the logout_other_device text, and confirming it
		// finishes the screen.
		Host.sim("/sim/logout", "driver_id=" + id + "&message=1");
		Host.deliverPushes();
		Host.run(1000);
		assertEquals(main.getString(R.string.logout_other_device),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());

		// The driver logs in again, then logs out from the screen.
		DriverApp_TempActivity login = Host.next(main);
		Host.run(1000);
		// The intent from the login is retargeted to AvailabilityCheck before the screen is built.
		main = Robolectric.buildActivity(AvailabilityCheck.class, shadowOf(Host.logIn(login, user)).getNextStartedActivity()
				.setClass(login, AvailabilityCheck.class)).setup().get();
		Host.run(2000);
		main.findViewById(R.id.logout).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(state().contains("\"logged_in\":false"));
		assertEquals(DriverApp_TempActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void requestIsShownAcceptedRoutedAndEnded() throws Exception {
		AvailabilityCheck main = login();
		String req = offer().getString("request_id");
		// While the offer is shown, the bottom buttons read Accept and Reject, and the third
		// overlay holds the pickup pin.
		assertTrue(Host.screen(main), Host.screen(main).contains("[Distance= 0.7 miles   Time= 1 min] [Time Left: "));
		assertTrue(Host.screen(main).endsWith("[Trips / Accept] [Profile / Reject]"));
		assertEquals("[me, @40758000,-73985500][][ , , @40748400,-73985700][]", pins(main));

		// The trip button acts as Accept here; the accepted screen shows the customer, the pickup,
		// the time and the distance, and the route ends at the pickup.
		main.findViewById(R.id.trip).performClick();
		Host.run(3000);
		assertTrue(state().contains("\"state\":\"accepted\""));
		assertTrue(Host.screen(main), Host.screen(main).contains("[Bob ] [Empire] [1 min remain to reach] [customer 0.7 miles away]"));
		assertEquals("40748400,-73985700", routeEnd());

		// Once the customer is on board and the dialog is confirmed, the pins show the driver and
		// the destination, and the route ends at the destination.
		Host.sim("/sim/onboard", "request_id=" + req);
		Host.deliverPushes();
		Host.run(1000);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[me, @40758000,-73985500][ , , @40641300,-73778100]", pins(main));
		assertEquals("40641300,-73778100", routeEnd());

		// Ten minutes on board, the driver ends the trip from the menu.
		shadowOf(main.getMainLooper()).idleFor(Duration.ofMinutes(10));
		main.findViewById(R.id.option).performClick();
		// Unload from the menu, once confirmed, completes the trip and starts AvailabilityCheck
		// again.
		shadowOf(main).clickMenuItem(R.id.unload_menu);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(state().contains("\"state\":\"completed\""));
		assertEquals(AvailabilityCheck.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chatDuringATripOpensWithTheCustomer() throws Exception {
		AvailabilityCheck main = login();
		JSONObject ride = offer();
		main.findViewById(R.id.trip).performClick();
		Host.run(3000);

		// The chat intent names the customer, receiver type 3 and the trip id.
		main.findViewById(R.id.message_chat).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ride.getString("customer_id") + " 3 " + ride.getString("trip_id"), chat.getStringExtra("receiver_id")
				+ " " + chat.getStringExtra("receiver_type") + " " + chat.getStringExtra("trip_id"));
		// The screen goes to the background and comes back, as it would around an open chat.
		screen.pause().stop().restart().resume();

		Host.sim("/sim/chat", "driver_id=" + id + "&sender_id=" + ride.getString("customer_id")
				+ "&sender_type=3&message=Where+are+you&trip_id=" + ride.getString("trip_id"));
		Host.deliverPushes();
		Host.run(500);
		// A chat push opens the same conversation, with the same three extras the button used.
		Intent push = shadowOf(main).getNextStartedActivity();
		assertEquals(chat.getStringExtra("receiver_id") + chat.getStringExtra("receiver_type") + chat.getStringExtra("trip_id"),
				push.getStringExtra("receiver_id") + push.getStringExtra("receiver_type") + push.getStringExtra("trip_id"));
		ActivityController<MyChat> c = Robolectric.buildActivity(MyChat.class, push).setup();
		Host.run(2000);
		assertTrue(Host.screen(c.get()), Host.screen(c.get()).contains("Where are you"));
		c.pause().stop().destroy();

		// Back on the trip, the customer cancels it.
		screen.pause().stop().restart().resume();
		// The customer's cancel during the trip raises a dialog, which is confirmed.
		Host.sim("/sim/cancel", "request_id=" + ride.getString("request_id"));
		Host.deliverPushes();
		Host.run(500);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void tripsShowEachKindPageByPage() throws Exception {
		AvailabilityCheck main = login();
		history(1, 1, 25);
		// Closing each store makes it open its file again, so the rows history wrote are read
		// fresh.
		DataStoreHelper.getInstance(main).close(); // each store, closed, opens its file again
		DataStoreHelper_2.getInstance(main).close();
		DataStoreHelper_3.getInstance(main).close();
		main.findViewById(R.id.trip).performClick();
		TripInfo trips = Host.next(main);
		Host.run(2000);
		// The completed list has one row: the date, 1 and the fare $12.5.
		assertTrue(Host.screen(trips), Host.screen(trips).matches(".*\\[\\d{4}-\\d\\d-\\d\\d\\] \\[1\\] \\[\\$12.5\\]"));
		assertEquals(1, trips.getListAdapter().getCount());

		// Of the 25 cancelled trips a page of ten comes each time the end of the list is on screen.
		trips.findViewById(R.id.cancel).performClick();
		Host.run(3000);
		// After paging, all 25 cancelled trips are listed and no loading footer is left.
		assertEquals(25, trips.getListAdapter().getCount());
		assertEquals(0, trips.getListView().getFooterViewsCount());

		trips.findViewById(R.id.missed).performClick();
		Host.run(2000);
		// The missed list also has one row.
		assertTrue(Host.screen(trips), Host.screen(trips).matches(".*\\[\\d{4}-\\d\\d-\\d\\d\\] \\[1\\]"));

		// Back on Cancelled, tapped twice: one loading footer, and the 25 trips loaded before stay listed.
		trips.findViewById(R.id.cancel).performClick();
		trips.findViewById(R.id.cancel).performClick();
		// Two quick taps add only one loading footer.
		assertEquals(1, trips.getListView().getFooterViewsCount());
		Host.run(3000);
		assertEquals(25, trips.getListAdapter().getCount());
	}

	@Test
	public void reopenedTripsShowTheKeptFirstPagesAtOnce() throws Exception {
		AvailabilityCheck main = login();
		history(1, 1, 0);
		main.findViewById(R.id.trip).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		// The captured intent is kept so the same intent can open the screen a second time.
		ActivityController<TripInfo> trips = Robolectric.buildActivity(TripInfo.class, open).setup();
		Host.run(2000);
		trips.get().findViewById(R.id.missed).performClick();
		Host.run(2000);
		trips.get().onBackPressed();
		trips.pause().stop().destroy();

		// The screen is only created, not started, so the single row comes from the kept first
		// page before any request, for both completed and missed.
		TripInfo again = Robolectric.buildActivity(TripInfo.class, open).create().get();
		assertEquals(1, again.getListAdapter().getCount());
		again.findViewById(R.id.missed).performClick();
		assertEquals(1, again.getListAdapter().getCount());
		Host.run(2000);
	}
}
