/*
 * Runs a customer request and its trip as a driver meets them, from the login screen through
 * offer, accept, arrival, start, end and payment. Side paths are covered too: reject, timeout,
 * no-show, cancels, calls, pushes in the background and restoring a trip after the screen is
 * rebuilt. Each test logs in a new driver and has the simulator create a request for that driver,
 * and Host delivers the pushes. Helpers then click buttons, confirm the latest open alert and read
 * the newest ride's state from the simulator. The @Before method runs first so that static values
 * set by one test cannot leak into the next.
 */
package com.valrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.connection.ServerConnection;
import com.driver.bean.CustomerRequestBean;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.norbevik.ParseInfo;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6: a customer request and the trip, run from the login as a driver runs them. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {

	static final String WS = "http://dispatch.example/admin1/webservices/";
	/**
	 * Pickup and destination written in the form LatLng.toString gives, so route checks compare
	 * routeEnd's string directly.
	 */
	static final String CUSTOMER = "(40.768,-73.9755)", DESTINATION = "(40.6413,-73.7781)";
	/**
	 * Set by login and used by every simulator call that targets this driver.
	 */
	String driverId;
	/**
	 * Kept so tests can pause, stop, restart or destroy the main screen they logged into.
	 */
	ActivityController<AvailabilityCheck2> screen;

	/** Static state as a new process of the app starts with (tests share one process). */
	@Before
	public void freshProcess() {
		AvailabilityCheck2.countdownTimer = null;
		Constant.doUpdate = true;
	}

	/** Registers a driver, logs in on the login screen and returns the main screen. */
	AvailabilityCheck2 login() throws Exception {
		// nanoTime keeps user names distinct across tests that share one process and one backend.
		screen = Host.login("t" + System.nanoTime(), AvailabilityCheck2.class);
		driverId = new MyPreferences(screen.get()).getDRIVERID();
		return screen.get();
	}

	/** The customer asks this driver for a ride (pickup north-east of the driver, to JFK). */
	JSONObject request(String params) throws Exception {
		// The extra params go last, so tests add fields such as order_rate, timeout, amount or
		// request_source to the request.
		return new JSONObject(Host.sim("/sim/request", "driver_id=" + driverId + "&first_name=Bob&pickup_location=5th+Ave"
				+ "&dropup_location=JFK&dest_latitude=40.6413&dest_longitude=-73.7781&phone_number=5551234&" + params));
	}

	/** A request delivered by push to the main screen, shown with Accept; answers its request_id. */
	String offer(AvailabilityCheck2 main, String params) throws Exception {
		String id = request(params).getString("request_id");
		// Exactly one push is expected for an offer; any other count fails here, before the screen
		// is checked.
		assertEquals(1, Host.deliverPushes());
		Host.run(1000);
		// The screen dump is the failure message, so a missing Accept shows what was on screen
		// instead.
		assertTrue(Host.screen(main), main.findViewById(R.id.btn_accept).isShown());
		return id;
	}

	/** Accept, then Arrived as the driver reaches the pickup. */
	void acceptAndArrive(AvailabilityCheck2 main) {
		main.findViewById(R.id.btn_accept).performClick();
		Host.run(2000);
		main.findViewById(R.id.btnDriverArrived).performClick();
		Host.run(500);
		// Confirms the pickup-reached dialog that Arrived opens, as the arrival test asserts.
		ok();
	}

	String state() throws Exception {
		JSONObject s = new JSONObject(Host.sim("/sim/state", "driver_id=" + driverId));
		// Reads the last ride, because a test can create more than one; the call test makes a
		// second offer after a cancel.
		return s.getJSONArray("rides").getJSONObject(s.getJSONArray("rides").length() - 1).getString("state");
	}

	/** The last alert still open (progress dialogs left out). */
	static AlertDialog alert() {
		AlertDialog last = null;
		// getShownDialogs also keeps dialogs that were closed, so isShowing filters those out, and
		// the loop keeps the last match; ProgressDialog is excluded because it extends
		// AlertDialog.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				last = (AlertDialog) d;
			}
		}
		// Null when no alert is open, which makes dialog and ok throw NullPointerException.
		return last;
	}

	static String dialog() {
		return shadowOf(alert()).getMessage().toString();
	}

	static void ok() {
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(500);
	}

	/** The last point of the route drawn on the main screen's map. */
	static String routeEnd(AvailabilityCheck2 main) {
		// The last polyline is the route drawn most recently, and its last point is where that
		// route ends.
		List<Polyline> lines = ((MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getPolylines();
		List<LatLng> points = lines.get(lines.size() - 1).getPoints();
		return points.get(points.size() - 1).toString();
	}

	static void idle(int seconds) {
		// Advances the main looper's clock so delayed posts and timers fire, then Host.run follows
		// for the work they start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Host.run(1000);
	}

	static void background() {
		// Marks the app's process as background; tests that call this then find notifications
		// rather than offers on screen.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("com.valrarix", 1, null);
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
	}

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Application.NOTIFICATION_SERVICE);
	}

	@Test
	public void requestPushShowsTheOfferWithItsCountdownAndSound() throws Exception {
		AvailabilityCheck2 main = login();
		request("order_rate=2");
		assertEquals(1, Host.deliverPushes());
		// Delivering the push starts the sound service before the offer appears.
		assertEquals("com.welnoVan.AudioPlayerSvc", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
				.getComponent().getClassName());
		Host.run(1000);
		String shown = Host.screen(main);
		// One second after delivery, Time Left is in the thirties and the flat rate shows two
		// decimals.
		assertTrue(shown, shown.matches(".*\\[Time Left: 3\\d\\] \\[Flat Rate: \\d+\\.\\d\\d\\] \\[Order info\\]"
				+ " \\[Request Source: Customer \\] \\[Accept\\] \\[Reject\\].*"));
		main.findViewById(R.id.btn_info_order).performClick();
		// Order info opens an alert whose pickup and drop-off views repeat the request's
		// locations.
		assertEquals("5th Ave", ((TextView) alert().findViewById(R.id.txtPickLocValue)).getText().toString());
		assertEquals("JFK", ((TextView) alert().findViewById(R.id.txtDropLocValue)).getText().toString());
	}

	@Test
	public void requestInTheBackgroundComesByNotificationThenThePolling() throws Exception {
		login();
		background();
		request("");
		Host.deliverPushes();
		// Notification id 1 carries the request, and its saved content intent builds the main
		// screen the way a tap would.
		Intent tap = shadowOf(shadowOf(notifications()).getNotification(1).contentIntent).getSavedIntent();
		AvailabilityCheck2 main = Robolectric.buildActivity(AvailabilityCheck2.class, tap).setup().get();
		Host.run(2000);
		// The screen that opens shows the offer, because the pending request is still waiting for
		// an answer.
		assertTrue(Host.screen(main), main.findViewById(R.id.btn_accept).isShown());
	}

	@Test
	public void dispatcherChatInTheBackgroundComesByNotificationOpeningTheChat() throws Exception {
		login();
		background();
		Host.sim("/sim/chat", "driver_id=" + driverId + "&sender_id=0&sender_type=1&message=Hi");
		Host.deliverPushes();
		// The chat notification's intent opens MyChat addressed back to sender 0 of type 1, as the
		// message was sent.
		Intent tap = shadowOf(shadowOf(notifications()).getNotification(Constant.NOTIFICATION_ID_FOR_CUSTOMER_SEND_MESSAGE)
				.contentIntent).getSavedIntent();
		assertEquals(MyChat.class.getName() + " 0/1", tap.getComponent().getClassName() + " "
				+ tap.getStringExtra("receiver_id") + "/" + tap.getStringExtra("receiver_type"));
	}

	@Test
	public void pickupFetchReadsTheOrderRateFromTheRequestItem() throws Exception {
		login();
		String pushId = request("order_rate=2").getString("id");
		// Pickup-location takes the request's id rather than its request_id, and the parsed answer
		// returns the order rate "2".
		String answer = new ServerConnection().doPost_Customer_Info(WS + "driver-pickup-location.php", pushId,
				new MyPreferences(RuntimeEnvironment.getApplication()).getDRIVERSESSION());
		assertEquals("2", new ParseInfo().getCustomer_Info(answer).getOrderRate());
	}

	@Test
	public void acceptDrawsTheRouteToTheCustomerAndCancelsTheAlarm() throws Exception {
		AvailabilityCheck2 main = login();
		offer(main, "");
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager am = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
		// An alarm is scheduled by hand under request code 1010; accepting must cancel it, so the
		// AlarmManager has nothing left scheduled.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000,
				PendingIntent.getBroadcast(app, 1010, new Intent(app, AlarmManagerBroadcastReceiver.class), 0));
		main.findViewById(R.id.btn_accept).performClick();
		Host.run(2000);
		String shown = Host.screen(main);
		// Both lines expect 1.2 miles and 2 mins for the leg from the driver to the customer.
		assertTrue(shown, shown.contains("[Bob ] [5th Ave] [2 mins remain to reach] [customer 1.2 miles away]"));
		assertTrue(shown, shown.contains("[JFK] [Distance:1.2 miles] [Time:2 mins] [Pickup:0] [NoShow:0] [Arrived]"));
		assertEquals("lat/lng: " + CUSTOMER, routeEnd(main));
		assertNull(shadowOf(am).getNextScheduledAlarm());
		// The route now ends at the customer's pickup, and the backend records the ride as
		// accepted.
		assertEquals("accepted", state());
	}

	@Test
	public void acceptOfAWithdrawnRequestIsRefused() throws Exception {
		AvailabilityCheck2 main = login();
		// The simulator withdraws the request after it is offered but before Accept, so the accept
		// is refused with error_in_accept.
		Host.sim("/sim/cancel", "request_id=" + offer(main, ""));
		main.findViewById(R.id.btn_accept).performClick();
		Host.run(2000);
		assertEquals(main.getString(R.string.error_in_accept), dialog());
	}

	@Test
	public void rejectReturnsToWaitingAndTheServerRecordsIt() throws Exception {
		AvailabilityCheck2 main = login();
		offer(main, "");
		main.findViewById(R.id.btn_reject).performClick();
		Host.run(1000);
		assertEquals("rejected", state());
		// Reject starts a new main screen, which shows the waiting Hire view and no offer.
		AvailabilityCheck2 next = Host.next(main);
		Host.run(1000);
		assertTrue(next.findViewById(R.id.hire).isShown());
		assertFalse(next.findViewById(R.id.btn_accept).isShown());
	}

	@Test
	public void unansweredRequestEndsWithTheCountdownAndIsMissed() throws Exception {
		AvailabilityCheck2 main = login();
		// Forty-one seconds of looper time run past a countdown that starts in the thirties; the
		// real sleep then gives the background report time to reach the backend before the ride is
		// checked as missed.
		offer(main, "timeout=2");
		idle(41);
		Thread.sleep(2000);
		AvailabilityCheck2 next = Host.next(main);
		Host.run(1000);
		assertTrue(next.findViewById(R.id.hire).isShown());
		assertFalse(next.findViewById(R.id.btn_accept).isShown());
		assertEquals("missed", state());
	}

	@Test
	public void arrivedStartAndEndTripOpenPaymentWithTheOrder() throws Exception {
		AvailabilityCheck2 main = login();
		String id = offer(main, "");
		main.findViewById(R.id.btn_accept).performClick();
		Host.run(2000);
		main.findViewById(R.id.btnDriverArrived).performClick();
		Host.run(500);
		// Arrived asks for confirmation first, and the ride becomes arrived only after OK.
		assertEquals(main.getString(R.string.pickup_location_reached), dialog());
		ok();
		assertEquals("arrived", state());
		main.findViewById(R.id.btnStartTrip).performClick();
		Host.run(2000);
		assertEquals("onboard", state());
		// After Start trip the ride is on board and the route is redrawn to end at the
		// destination.
		assertEquals("lat/lng: " + DESTINATION, routeEnd(main));
		main.findViewById(R.id.btnEndTrip).performClick();
		// End trip first asks with the unload message; Payment opens only after OK, and the ride
		// moves to payment.
		assertEquals(main.getString(R.string.unload_msg), dialog());
		ok();
		Host.run(500);
		Intent pay = shadowOf(main).getNextStartedActivity();
		assertEquals(Payment.class.getName(), pay.getComponent().getClassName());
		// The bean handed to Payment carries the request id of the offer.
		assertEquals(id, ((CustomerRequestBean) pay.getSerializableExtra("key")).getRequestId());
		assertEquals("payment", state());
	}

	@Test
	public void anOrderBuiltWholeOpensPaymentOnItsPaymentMethod() {
		// setOrderInfo with a whole bean also sets Constant.PAYMENT_METHOD from it, here "3", and
		// Payment built with no intent then shows the account layout.
		new MyPreferences(RuntimeEnvironment.getApplication()).setOrderInfo(new CustomerRequestBean("40.768", "-73.9755", "Bob", "", "5th Ave",
				"", "", "JFK", "5551234", "7", "1", "2", "", "", "", "", "", "$20", "40.6413", "-73.7781", "0", "3", "1", "", "", "", "", "", ""));
		assertEquals("3", Constant.PAYMENT_METHOD);
		Payment pay = Robolectric.buildActivity(Payment.class).setup().get();
		assertTrue(pay.findViewById(R.id.layoutAccount).isShown());
	}

	@Test
	public void dropOffFromTheMenuOpensAPaymentTheServerTakes() throws Exception {
		AvailabilityCheck2 main = login();
		offer(main, "amount=15");
		acceptAndArrive(main);
		// The menu's on-board and unload items take the same steps as Start trip and End trip.
		shadowOf(main).clickMenuItem(R.id.onboard_menu);
		Host.run(1000);
		assertEquals("onboard", state());
		shadowOf(main).clickMenuItem(R.id.unload_menu);
		assertEquals(main.getString(R.string.unload_msg), dialog());
		ok();
		Payment pay = Host.next(main);
		Host.run(300);
		pay.findViewById(R.id.btn_submit_p).performClick();
		// The first ok confirms the total, and the success dialog follows.
		ok();
		assertEquals("Payment Successful. Trip Completed!!!!", dialog());
		ok();
		assertEquals("completed", state());
	}

	@Test
	public void noShowAfterThreeMinutesAsksTheCustomer() throws Exception {
		AvailabilityCheck2 main = login();
		String id = offer(main, "");
		acceptAndArrive(main);
		assertFalse(main.findViewById(R.id.btnNoShow).isShown());
		// No Show stays hidden after arrival until 180 seconds have passed.
		idle(180);
		main.findViewById(R.id.btnNoShow).performClick();
		ok();
		assertEquals("noshow_asked", state());
		// The reply with coming=1 reaches the driver as the customer-coming-out dialog.
		Host.sim("/sim/noshow_reply", "request_id=" + id + "&coming=1");
		Host.deliverPushes();
		Host.run(500);
		assertEquals(main.getString(R.string.customer_coming_out), dialog());
		ok();
		main.findViewById(R.id.btnNoShow).performClick();
		ok();
		// After the second no-show ask, 31 unanswered seconds end the trip as customer-cancelled
		// and leave the ride in the noshow state.
		idle(31);
		assertEquals(main.getString(R.string.customer_cancel_trip), dialog());
		assertEquals("noshow", state());
	}

	@Test
	public void callDialsTheCustomerOrAsksTheDispatcherToCallOut() throws Exception {
		AvailabilityCheck2 main = login();
		String id = offer(main, "");
		acceptAndArrive(main);
		main.findViewById(R.id.linearLayout_ph).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Tapping the phone row dials the phone number given in the request.
		assertEquals("tel:5551234", dial.getDataString());
		Host.sim("/sim/dispatcher_cancel", "request_id=" + id);
		Host.deliverPushes();
		Host.run(500);
		assertEquals(main.getString(R.string.dispatcher_cancel_trip), dialog());
		ok();
		main = Host.next(main);
		Host.run(1000);
		// For a request with request_source=2, the phone row asks the dispatcher to call out
		// rather than dialing, and the backend records call_requested.
		offer(main, "request_source=2");
		acceptAndArrive(main);
		main.findViewById(R.id.linearLayout_ph).performClick();
		Host.run(500);
		assertEquals(main.getString(R.string.call_out_requested), dialog());
		assertTrue(Host.sim("/sim/state", "driver_id=" + driverId).contains("\"call_requested\":true"));
	}

	@Test
	public void tripPushesOnTheMainScreen() throws Exception {
		AvailabilityCheck2 main = login();
		String id = offer(main, "");
		main.findViewById(R.id.btn_accept).performClick();
		Host.run(2000);
		Host.sim("/sim/message", "driver_id=" + driverId + "&message=Use+gate+4");
		Host.sim("/sim/callback", "driver_id=" + driverId);
		Host.sim("/sim/onboard", "request_id=" + id);
		// Three pushes arrive together; alert always picks the newest open dialog, so the confirms
		// run from the on-board push back to the message.
		assertEquals(3, Host.deliverPushes());
		Host.run(500);
		assertEquals(main.getString(R.string.customer_coming_out), dialog());
		ok();
		assertEquals("CALL BACK", dialog());
		ok();
		assertEquals("Use gate 4", dialog());
		ok();
		Host.run(1000);
		// The on-board push redraws the route to the destination.
		assertEquals("lat/lng: " + DESTINATION, routeEnd(main));
		Host.sim("/sim/reached", "request_id=" + id);
		Host.deliverPushes();
		Host.run(500);
		// The reached push ends the trip, and OK opens a new main screen.
		assertEquals(main.getString(R.string.trip_completed), dialog());
		ok();
		assertEquals(AvailabilityCheck2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("completed", state());
	}

	@Test
	public void customerCancelOnTheChatScreenEndsTheTrip() throws Exception {
		AvailabilityCheck2 main = login();
		String id = offer(main, "");
		main.findViewById(R.id.btn_accept).performClick();
		Host.run(2000);
		main.findViewById(R.id.message_chat).performClick();
		MyChat chat = Host.next(main);
		Host.run(500);
		Host.sim("/sim/cancel", "request_id=" + id);
		Host.deliverPushes();
		Host.run(500);
		// The cancel push finishes the chat, and the main screen shows the cancel dialog.
		assertTrue(chat.isFinishing());
		assertEquals(main.getString(R.string.customer_cancel_trip), dialog());
		ok();
		assertEquals(AvailabilityCheck2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noShowAnswerInTheBackgroundIsNotifiedAndShownOnReturn() throws Exception {
		AvailabilityCheck2 main = login();
		String id = offer(main, "");
		acceptAndArrive(main);
		idle(180);
		main.findViewById(R.id.btnNoShow).performClick();
		ok();
		// The screen is stopped and the process marked background, so the reply arrives as the
		// no-show notification, and the dialog appears once the screen resumes.
		screen.pause().stop();
		background();
		Host.sim("/sim/noshow_reply", "request_id=" + id + "&coming=1");
		Host.deliverPushes();
		assertNotNull(shadowOf(notifications()).getNotification(Constant.NOTIFICATION_ID_FOR_CUSTOMER_NO_SHOW));
		screen.restart().resume();
		Host.run(1000);
		assertEquals(main.getString(R.string.customer_coming_out), dialog());
	}

	@Test
	public void backDuringATripRestoresItOrTellsWhyItEnded() throws Exception {
		AvailabilityCheck2 main = login();
		String id = offer(main, "");
		main.findViewById(R.id.btn_accept).performClick();
		Host.run(2000);
		screen.pause().stop().destroy();
		// A main screen rebuilt with no intent restores the accepted trip, with Arrived shown and
		// the route ending at the customer.
		main = Robolectric.buildActivity(AvailabilityCheck2.class).setup().get();
		Host.run(2000);
		assertTrue(Host.screen(main), main.findViewById(R.id.btnDriverArrived).isShown());
		assertEquals("lat/lng: " + CUSTOMER, routeEnd(main));
		// The customer cancels while no screen is open, and the next main screen says why the trip
		// ended.
		Host.sim("/sim/cancel", "request_id=" + id);
		main = Robolectric.buildActivity(AvailabilityCheck2.class).setup().get();
		Host.run(1000);
		assertEquals("Order has been cancelled by customer.", dialog());
	}
}
