/*
 * Checks the three trip history tabs: completed, cancelled and missed. Each test logs in a new
 * driver and builds its history through backend requests that take ride requests through accept,
 * pickup, completion, cancellation or a miss. It then reads the tabs with Host.screen. A tab
 * switch replaces the screen, so open checks that the old screen finished and destroys it before
 * the new one is read.
 */
package com.valrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	private AvailabilityCheck2 main;
	private String driver;

	private void login() throws Exception {
		main = Host.login();
		// Ends with request_id= so callers append the id directly.
		driver = "driver_id=" + new MyPreferences(main).getDRIVERID() + "&request_id=";
	}

	/** A customer's ride request for the driver; returns its request id. */
	private String request(String amount) throws Exception {
		// Keeps only the request_id digits of the JSON answer; an answer without one comes back
		// unchanged from replaceAll.
		return Host.sim("/sim/request", driver + "&amount=" + amount).replaceAll(".*\"request_id\":\"(\\d+)\".*", "$1");
	}

	private String ws(String name, String request, String more) throws Exception {
		return Host.sim("/admin1/webservices/" + name + ".php", driver + request + more);
	}

	/**
	 * Accept (response=1), status set, then journey complete: the steps a completed trip takes.
	 */
	private void completed(String amount) throws Exception {
		String r = request(amount);
		ws("driver-picup-responce", r, "&response=1");
		ws("ng_customer_set_status", r, "");
		ws("driver-journey-complete", r, "");
	}

	/** The tab from opened replaces it: from finishes and, after the tab is shown, is destroyed. */
	private <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> from, Class<T> c) {
		Intent i = shadowOf(from.get()).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertTrue(from.get().isFinishing());
		ActivityController<T> to = Robolectric.buildActivity(c, i).setup();
		// The old tab is torn down only after the new one is set up.
		from.pause().stop().destroy();
		Host.run(2000);
		return to;
	}

	private ActivityController<TripsInfoCompleted> trips() {
		main.findViewById(R.id.trip).performClick();
		ActivityController<TripsInfoCompleted> c = Robolectric.buildActivity(TripsInfoCompleted.class,
				shadowOf(main).getNextStartedActivity()).setup();
		Host.run(2000);
		return c;
	}

	private static String today() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The expected day is today's UTC date.
		return f.format(new Date());
	}

	@Test
	public void tripsShowCompletedDaysWithCountAndFaresOrNone() throws Exception {
		login();
		assertTrue(Host.screen(trips().get()).endsWith("[No Completed Trips]"));
		completed("12.5");
		completed("7.25");
		// 12.5 + 7.25 = 19.75: two trips on one day row.
		assertTrue(Host.screen(trips().get()).endsWith("[" + today() + "] [2] [$19.75]"));
	}

	@Test
	public void tabsShowCancelledByWhomAndMissedCountsAndLeaveForProfileAndMain() throws Exception {
		login();
		// First request cancelled by the customer; second accepted, then cancelled by the driver
		// ("Me"); third reported missed; fourth declined with response=0. The missed tab must
		// count 2.
		Host.sim("/sim/cancel", "request_id=" + request("0"));
		String r = request("0");
		ws("driver-picup-responce", r, "&response=1");
		ws("driver-picup-cancel", r, "");
		ws("update_missed_order", request("0"), "");
		ws("driver-picup-responce", request("0"), "&response=0");
		ActivityController<TripsInfoCompleted> comp = trips();
		comp.get().findViewById(R.id.cancelComp).performClick();
		ActivityController<TripsInfoCancelled> canc = open(comp, TripsInfoCancelled.class);
		// Each cancelled row shows day, time and who cancelled; [Missed] is the tab button's text
		// ahead of them.
		assertTrue(Host.screen(canc.get()).matches(".*\\[Missed\\] \\[" + today() + "\\] \\[\\d\\d:\\d\\d\\] \\[Me\\] \\["
				+ today() + "\\] \\[\\d\\d:\\d\\d\\] \\[Customer\\]"));
		canc.get().findViewById(R.id.missedCanc).performClick();
		ActivityController<TripsInfoMissed> missed = open(canc, TripsInfoMissed.class);
		assertTrue(Host.screen(missed.get()).endsWith("[Missed] [" + today() + "] [2]"));
		missed.get().findViewById(R.id.profileMissed).performClick();
		// The profile button must start MyProfile and the logo the main screen.
		assertEquals(MyProfile.class.getName(), shadowOf(missed.get()).getNextStartedActivity().getComponent().getClassName());
		missed.get().findViewById(R.id.taxi_logoMissed).performClick();
		assertEquals(AvailabilityCheck2.class.getName(), shadowOf(missed.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void customerRequestOnAHistoryTabShowsItsDialogWhoseOkOpensTheMainScreen() throws Exception {
		login();
		ActivityController<TripsInfoCompleted> comp = trips();
		comp.get().findViewById(R.id.missedComp).performClick();
		ActivityController<TripsInfoMissed> missed = open(comp, TripsInfoMissed.class);
		Host.assertRequestDialogOpensMain(missed.get());
	}
}
