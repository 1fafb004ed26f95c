/*
 * Robolectric tests of CancelTrip that run the whole flow. open logs in a new driver and creates a
 * ride through Host.sim with a chosen request_source. It then delivers the pushes, accepts the
 * ride and builds CancelTrip from the intent the main screen started. Assertions read the latest
 * dialog or toast, whether each screen is finishing, and the ride record returned by /sim/state.
 * The tests cover reason ticking, a failed then a retried cancel, the 30-second no-show status
 * check, pushes arriving while the screen is open, a completed trip, rides from source "2", and
 * notifications after an onboard push.
 */
package com.valrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CancelTripTest {

	/**
	 * A static counter, so every open call logs in a different driver and the state is read under
	 * a fresh driver id.
	 */
	static int drivers;
	ActivityController<AvailabilityCheck2> main;
	ActivityController<CancelTrip> cancel;
	String driverId;
	JSONObject ride;

	/** A new driver logs in, gets a ride of this source by push, accepts it and taps Cancel. */
	private CancelTrip open(String source) throws Exception {
		// For example, the third call in a run logs in as "cancel3".
		main = Host.login("cancel" + (++drivers), AvailabilityCheck2.class);
		driverId = new MyPreferences(main.get()).getDRIVERID();
		// The tests compare two ride kinds through request_source: "1" and "2", where "2" is the
		// dispatcher's ride.
		ride = new JSONObject(Host.sim("/sim/request", "driver_id=" + driverId + "&latitude=40.7614&longitude=-73.9776&request_source=" + source));
		Host.deliverPushes();
		// The main screen gets 3000 ms to show the request before Accept is clicked, and again
		// before Cancel.
		Host.run(3000);
		main.get().findViewById(R.id.btn_accept).performClick();
		Host.run(3000);
		main.get().findViewById(R.id.cancel).performClick();
		// main is paused before CancelTrip is built from main's started intent, so the two screens
		// follow the device's lifecycle order.
		main.pause();
		cancel = Robolectric.buildActivity(CancelTrip.class, shadowOf(main.get()).getNextStartedActivity()).setup();
		return cancel.get();
	}

	private static String dialog() {
		// Reads the message of the latest AlertDialog as a string.
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	private static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		// Each answer is followed by 2000 ms of run time for the request it starts.
		Host.run(2000);
	}

	private static boolean ticked(Activity a, int id) {
		// A reason counts as ticked when its background was created from R.drawable.check.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.check;
	}

	private String state() throws Exception {
		return Host.sim("/sim/state", "driver_id=" + driverId);
	}

	@Test
	public void cancelOpensTheOrderAndReasonsTickOneAtATime() throws Exception {
		CancelTrip c = open("1");
		assertEquals(ride.getString("id"), c.getIntent().getStringExtra("id"));
		assertEquals(ride.getString("request_id"), c.getIntent().getStringExtra("req_id"));
		c.findViewById(R.id.yes).performClick();
		// Yes with no reason ticked only shows the cancel_reason toast and leaves the screen open.
		assertEquals(c.getString(R.string.cancel_reason), ShadowToast.getTextOfLatestToast());
		c.findViewById(R.id.reason1).performClick();
		// Ticking reason2 unticks reason1, and ticking it again unticks it, so at most one reason
		// is ticked.
		c.findViewById(R.id.reason2).performClick();
		assertFalse(ticked(c, R.id.reason1));
		assertTrue(ticked(c, R.id.reason2));
		c.findViewById(R.id.reason2).performClick();
		assertFalse(ticked(c, R.id.reason2));
		c.findViewById(R.id.no).performClick();
		assertTrue(c.isFinishing());
	}

	@Test
	public void cancelWithAReasonIsRecordedAndTheMainScreenWaitsAgain() throws Exception {
		CancelTrip c = open("1");
		c.findViewById(R.id.reason3).performClick();
		((EditText) c.findViewById(R.id.cancel_msg)).setText("Flat tyre");
		c.findViewById(R.id.yes).performClick();
		assertEquals(c.getString(R.string.cancel_without_noshow), dialog());
		// backend.url now points at port 1 on loopback, so this answer's request cannot connect.
		// Host.startBackend runs before the retry.
		System.setProperty("backend.url", "http://127.0.0.1:1");
		answer(DialogInterface.BUTTON_POSITIVE);
		Host.startBackend();
		assertEquals(c.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
		// A failed request keeps the screen open, so Yes can be pressed again.
		assertFalse(c.isFinishing());
		c.findViewById(R.id.yes).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(c.isFinishing());
		// The recorded reason joins the ticked reason's text and the typed message with a comma.
		assertTrue(state().contains("\"state\":\"cancelled\",\"cancelled_by\":\"driver\",\"reason\":\"Have An Emergency.,Flat tyre\""));
		// The result is handed to main by hand. main then finishes, and its next screen shows the
		// waiting buttons without the cancel button.
		shadowOf(main.get()).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		Host.run(1000);
		assertTrue(main.get().isFinishing());
		Activity waiting = Host.next(main.get());
		Host.run(2000);
		assertTrue(Host.screen(waiting).contains("[Hire me] [Booked]"));
		assertFalse(Host.screen(waiting).contains("Cancel trip"));
	}

	@Test
	public void noShowAsksTheStatusAfter30SecondsAndAnUnreachableServerShowsCheckNetwork() throws Exception {
		CancelTrip c = open("1");
		c.findViewById(R.id.reason_noshow).performClick();
		c.findViewById(R.id.yes).performClick();
		assertEquals(c.getString(R.string.cancel_with_noshow), dialog());
		System.setProperty("backend.url", "http://127.0.0.1:1");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(c.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		// After the failed no-show request the static timer stays null.
		assertNull(CancelTrip.timer_not_show);
		Host.startBackend();
		// The failed CancelTrip is torn down and main resumed, so a second CancelTrip opens from
		// main's Cancel button.
		cancel.pause().stop().destroy();
		main.resume();

		main.get().findViewById(R.id.cancel).performClick();
		c = Robolectric.buildActivity(CancelTrip.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		c.findViewById(R.id.reason_noshow).performClick();
		c.findViewById(R.id.yes).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(c.isFinishing());
		assertTrue(state().contains("\"state\":\"noshow_asked\""));
		// 31000 ms passes the 30-second wait. The state then moves from noshow_asked to noshow,
		// and main shows customer_cancel_trip.
		Host.run(31000);
		assertTrue(state().contains("\"state\":\"noshow\",\"cancelled_by\":\"driver\""));
		assertEquals(main.get().getString(R.string.customer_cancel_trip), dialog());
	}

	@Test
	public void pushesWhileOpenShowTheirDialogsAndACustomerCancelClosesIt() throws Exception {
		CancelTrip c = open("1");
		// The message is sent form-encoded, so "+" arrives as a space in the dialog.
		Host.sim("/sim/message", "driver_id=" + driverId + "&message=Take+5th+Ave");
		Host.deliverPushes();
		assertEquals("Take 5th Ave", dialog());
		answer(DialogInterface.BUTTON_POSITIVE);
		Host.sim("/sim/callback", "driver_id=" + driverId);
		Host.deliverPushes();
		assertEquals("CALL BACK", dialog());
		answer(DialogInterface.BUTTON_POSITIVE);
		// Message and callback pushes leave the screen open; only the customer's cancel closes it,
		// with RESULT_OK.
		assertFalse(c.isFinishing());
		Host.sim("/sim/cancel", "request_id=" + ride.getString("request_id"));
		Host.deliverPushes();
		assertEquals(c.getString(R.string.customer_cancel_trip), dialog());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
	}

	@Test
	public void tripCompletedWhileOpenWaitsForOkThenTheMainScreenWaitsAgain() throws Exception {
		CancelTrip c = open("1");
		Host.sim("/sim/onboard", "request_id=" + ride.getString("request_id"));
		// Opening the outbox for Constant.regID consumes the onboard push, so only the reached
		// push is delivered.
		new URL("http://127.0.0.1:" + Host.backend.port() + "/push/outbox?reg_id=" + Constant.regID).openStream().close(); // lost
		Host.sim("/sim/reached", "request_id=" + ride.getString("request_id"));
		Host.deliverPushes();
		assertEquals(c.getString(R.string.trip_completed), dialog());
		// The screen stays open until the trip_completed dialog is answered.
		assertFalse(c.isFinishing());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(c.isFinishing());
		shadowOf(main.get()).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		Host.run(1000);
		assertTrue(Host.screen(Host.next(main.get())).contains("[Hire me] [Booked]"));
	}

	@Test
	public void dispatcherRideNoShowEndsAtOnceWithoutTheStatusTimer() throws Exception {
		// With source "2" a no-show ends at once and no status timer is started.
		CancelTrip c = open("2");
		c.findViewById(R.id.reason_noshow).performClick();
		c.findViewById(R.id.yes).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(c.isFinishing());
		assertNull(CancelTrip.timer_not_show);
		assertTrue(state().contains("\"state\":\"noshow\",\"cancelled_by\":\"driver\""));
	}

	@Test
	public void aDispatchersRideStaysUnderWayUntilTheDispatcherAnswersTheCancel() throws Exception {
		CancelTrip c = open("2");
		// main is stopped while the cancel is sent and restarted afterwards. The test then checks
		// that main neither finishes nor shows a cancelled dialog on its own.
		main.stop();
		c.findViewById(R.id.reason3).performClick();
		c.findViewById(R.id.yes).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(c.isFinishing());
		cancel.pause();
		main.restart().resume();
		cancel.stop().destroy();
		Host.run(2000);
		assertFalse(main.get().isFinishing());
		assertFalse(dialog().equals("Trip Cancelled"));
		// approve=0 rejects the cancel. main then shows rejected_cancel_trip, and the ride's state
		// returns to accepted.
		Host.sim("/sim/cancel_answer", "request_id=" + ride.getString("request_id") + "&approve=0");
		Host.deliverPushes();
		Host.run(500);
		assertEquals(main.get().getString(R.string.rejected_cancel_trip), dialog());
		assertTrue(state().contains("\"state\":\"accepted\""));
	}

	@Test
	public void pushesAfterAnOnBoardPushClosedTheScreenStillNotify() throws Exception {
		CancelTrip c = open("1");
		Host.sim("/sim/onboard", "request_id=" + ride.getString("request_id"));
		Host.deliverPushes();
		// The onboard push closes CancelTrip without any click.
		assertTrue(c.isFinishing());
		cancel.pause().stop().destroy();
		main.resume();
		Host.run(500);
		assertEquals(main.get().getString(R.string.customer_coming_out), dialog());
		// With main paused, the message push becomes a notification instead of a dialog, and its
		// content intent opens AvailabilityCheck2.
		main.pause();
		Host.sim("/sim/message", "driver_id=" + driverId + "&message=Hello");
		Host.deliverPushes();
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(Constant.NOTIFICATION_ID_FOR_DISPATCHER_MESSAGE);
		assertEquals(AvailabilityCheck2.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
