/*
 * Drives the driver's login flow against the simulated backend that Host starts. It covers
 * tutorial paging, login with its checks and saved credentials, the forgot-password dialog,
 * registration with a rotation while the request runs, and logout by button and by push. Each test
 * gets a fresh user name, a device prepared at a fixed position and a set ANDROID_ID, and reads
 * server-side effects back through /sim/state. The helpers click and then run Host for a given
 * time, and they read or answer the most recent alert, so assertions always look at the latest
 * dialog or toast.
 */
package com.valrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: tutorial, login, forgot password, registration and logout, run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Unique per test because it is built from System.nanoTime, so earlier registrations never
	 * take this name.
	 */
	private String user;

	@Before
	public void device() throws Exception {
		user = "d" + System.nanoTime();
		Host.startBackend();
		// This position is the latitude the server later stores at login (40.758).
		Host.prepareDevice(40.7580, -73.9855);
		// The server's device field for the driver becomes this value followed by "/android".
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"a1b2c3");
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Clicks, then runs Host for ms so that work the click started can finish before the next
	 * assertion.
	 */
	private static void click(Activity a, int id, long ms) {
		a.findViewById(id).performClick();
		Host.run(ms);
	}

	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Presses a button such as AlertDialog.BUTTON_POSITIVE on the latest alert and allows 3000 ms
	 * for what it triggers.
	 */
	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Host.run(3000);
	}

	/**
	 * Returns the "driver" object of the server's record, which holds what login and logout sent.
	 */
	private static JSONObject driver(String id) throws Exception {
		return new JSONObject(Host.sim("/sim/state", "driver_id=" + id)).getJSONObject("driver");
	}

	@Test
	public void tutorialArrowsSeeAllAndSkip() throws Exception {
		TaxiSpalashActivity splash = Robolectric.buildActivity(TaxiSpalashActivity.class).setup().get();
		Host.run(2000);
		// The tutorial is built from the intent the splash actually started, so it carries the
		// first-run flag.
		ActivityController<GalleryActivity> tutorial = Robolectric.buildActivity(GalleryActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup();
		GalleryActivity g = tutorial.get();
		Gallery pages = (Gallery) g.findViewById(R.id.image_galleryview_gallery);
		assertEquals("GalleryActivity: [Tutorial] [Skip] [Previous] [Next]", Host.screen(g));
		// Previous on the first page keeps the selection at 0.
		click(g, R.id.button2, 100);
		assertEquals(0, pages.getSelectedItemPosition());
		// Eleven Next presses from page 0 stop at 9, so Next never passes the last page; Previous
		// then moves back to 8.
		for (int n = 0; n < 11; n++) {
			click(g, R.id.button3, 100);
		}
		assertEquals(9, pages.getSelectedItemPosition());
		click(g, R.id.button2, 100);
		assertEquals(8, pages.getSelectedItemPosition());
		// Skip leads to the login screen.
		click(g, R.id.done_button, 100);
		assertTrue(Host.next(g) instanceof DriverApp_TempActivity);
		tutorial.destroy();

		// With fromtutorail false the same activity is a plain gallery, with Back and See all in
		// place of Tutorial and Skip.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
				new Intent().putExtra("fromtutorail", false)).setup().get();
		assertEquals("GalleryActivity: [Back] [See all] [Previous] [Next]", Host.screen(gallery));
		click(gallery, R.id.done_button, 100);
		// See all is started for a result, and the result is handed back to the gallery by hand
		// further down.
		ShadowActivity.IntentForResult started = shadowOf(gallery).getNextStartedActivityForResult();
		SeeAll seeAll = Robolectric.buildActivity(SeeAll.class, started.intent).setup().get();
		GridView grid = (GridView) seeAll.findViewById(R.id.see_all_grid);
		// Tapping position 3 finishes SeeAll with a result; once that result is fed back, the
		// gallery selects page 3.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertTrue(seeAll.isFinishing());
		shadowOf(gallery).receiveResult(started.intent, shadowOf(seeAll).getResultCode(), shadowOf(seeAll).getResultIntent());
		Host.run(100);
		assertEquals(3, ((Gallery) gallery.findViewById(R.id.image_galleryview_gallery)).getSelectedItemPosition());
	}

	@Test
	public void loginOpensTheMainScreenAndSavedCredentialsLogInAgain() throws Exception {
		// The account exists at the server before the login screen checks it.
		Host.register(user);
		DriverApp_TempActivity login = Host.launch().get();
		// Empty fields are rejected locally with a toast, before any request is made.
		click(login, R.id.login, 100);
		assertEquals("Please enter user name and password", ShadowToast.getTextOfLatestToast());
		type(login, R.id.usrnm, user);
		type(login, R.id.pswd, "wrong");
		// The wrong password is checked by the server, so 3000 ms are run before the alert is
		// read.
		click(login, R.id.login, 3000);
		assertEquals("Invalid user name or password.", alert());
		assertTrue(Host.next(Host.logIn(login, user)) instanceof AvailabilityCheck2);
		// The server record shows what the login sent: the registration id, the prepared latitude,
		// the device id and the version "1.0---1".
		JSONObject d = driver(new MyPreferences(login).getDRIVERID());
		assertEquals(Constant.regID, d.getString("reg_id"));
		assertEquals(40.758, d.getDouble("latitude"), 1e-6);
		assertEquals("a1b2c3/android", d.getString("device"));
		assertEquals("1.0---1", d.getString("version"));
		assertEquals(user, new MyPreferences(login).getUserName());

		// A relaunch with saved credentials logs in without typing, and the session id must
		// change, which proves a fresh login took place.
		String session = d.getString("session_id");
		assertTrue(Host.next(Host.launch().get()) instanceof AvailabilityCheck2);
		assertFalse(session.equals(driver(d.getString("id")).getString("session_id")));
	}

	@Test
	public void forgotPasswordSendsTheUserName() throws Exception {
		Host.register(user);
		DriverApp_TempActivity login = Host.launch().get();
		click(login, R.id.textView_forgot, 100);
		Dialog forgot = ShadowDialog.getLatestDialog();
		// An empty name gets a toast and the dialog stays open.
		forgot.findViewById(R.id.button_submit).performClick();
		assertEquals("Please enter correct user name.", ShadowToast.getTextOfLatestToast());
		((EditText) forgot.findViewById(R.id.editText1_forget)).setText("nobody" + user);
		forgot.findViewById(R.id.button_submit).performClick();
		Host.run(2000);
		assertFalse(forgot.isShowing());
		assertEquals("Try again", ShadowToast.getTextOfLatestToast());

		click(login, R.id.textView_forgot, 100);
		forgot = ShadowDialog.getLatestDialog();
		((EditText) forgot.findViewById(R.id.editText1_forget)).setText(user);
		forgot.findViewById(R.id.button_submit).performClick();
		Host.run(2000);
		assertFalse(forgot.isShowing());
		// The known name closes the dialog without a third toast: the count of two is the
		// empty-name and "Try again" toasts.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void registrationChecksTheFieldsAndRegistersANewDriver() throws Exception {
		DriverApp_TempActivity login = Host.launch().get();
		click(login, R.id.tvRegister, 100);
		ActivityController<Registration> shown = Robolectric.buildActivity(Registration.class,
				shadowOf(login).getNextStartedActivity()).setup();
		Registration reg = shown.get();
		// All fields empty fails the first check.
		click(reg, R.id.submit_bt_reg, 100);
		assertEquals("Please Enter All Values.", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.first_name, "Ann");
		type(reg, R.id.last_name, "Lee");
		type(reg, R.id.username, user);
		// The checks run in order: email format first, then the password match, each with its own
		// toast.
		type(reg, R.id.email, "ann.x.com");
		type(reg, R.id.password, "pw1");
		type(reg, R.id.conf_password, "pw2");
		type(reg, R.id.phone_number, "555");
		click(reg, R.id.submit_bt_reg, 100);
		assertEquals("Please enter a correct email address", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.email, "ann@x.com");
		click(reg, R.id.submit_bt_reg, 100);
		assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.conf_password, "pw1");
		// Host is not run here, so the rotation below happens while the request is in flight, and
		// the result alert must still appear afterwards.
		reg.findViewById(R.id.submit_bt_reg).performClick();
		RuntimeEnvironment.setQualifiers("+land"); // the driver turns the phone while it registers
		shown.configurationChange();
		Host.run(2000);
		assertEquals("Registration successful. You can now log in.", alert());
		answer(AlertDialog.BUTTON_POSITIVE);
		// shown.get() is the activity the rotation recreated; the positive answer finishes it.
		assertTrue(shown.get().isFinishing());

		// A second registration with the same values must be refused by the server.
		click(login, R.id.tvRegister, 100);
		Registration again = Host.next(login);
		for (int id : new int[] { R.id.first_name, R.id.last_name, R.id.username, R.id.email, R.id.password,
				R.id.conf_password, R.id.phone_number }) {
			type(again, id, ((EditText) reg.findViewById(id)).getText().toString());
		}
		click(again, R.id.submit_bt_reg, 2000);
		assertEquals("This user name is already taken.", alert());
		// The account just registered can log in.
		assertTrue(Host.next(Host.logIn(login, user)) instanceof AvailabilityCheck2);
	}

	@Test
	public void logoutFromTheMainScreenAndByPush() throws Exception {
		Host.register(user);
		DriverApp_TempActivity login = Host.launch().get();
		Activity main = Host.next(Host.logIn(login, user));
		// Gives the main screen 2000 ms to finish its startup calls before logout.
		Host.run(2000);
		String id = new MyPreferences(main).getDRIVERID();
		click(main, R.id.logout, 100);
		assertEquals("Do you want to log out?", alert());
		// A confirmed logout finishes the main screen, marks the driver logged out at the server
		// and clears the saved user name.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertFalse(driver(id).getBoolean("logged_in"));
		login = Host.next(main);
		assertEquals("", new MyPreferences(login).getUserName());

		main = Host.next(Host.logIn(login, user));
		Host.run(2000);
		// A server logout comes as exactly one push; the main screen finishes, login opens and
		// shows the message, with "Shift+over" arriving as "Shift over".
		Host.sim("/sim/logout", "driver_id=" + id + "&message=Shift+over");
		assertEquals(1, Host.deliverPushes());
		Host.run(1000);
		assertTrue(main.isFinishing());
		assertTrue(Host.next(main) instanceof DriverApp_TempActivity);
		assertEquals("Shift over", alert());
		assertFalse(driver(id).getBoolean("logged_in"));
	}

	/** Registeration_Parsing answers "" when the server can't be reached: the network toast, no empty dialog. */
	@Test
	public void registrationWithoutServerShowsCheckNetwork() throws Exception {
		DriverApp_TempActivity login = Host.launch().get();
		click(login, R.id.tvRegister, 100);
		Registration reg = Host.next(login);
		for (int id : new int[] { R.id.first_name, R.id.last_name, R.id.username, R.id.password, R.id.conf_password,
				R.id.phone_number }) {
			type(reg, id, user);
		}
		type(reg, R.id.email, "ann@x.com");
		// Nothing listens on port 1, so the request cannot connect; the finally block restarts the
		// backend even if the click throws.
		System.setProperty("backend.url", "http://127.0.0.1:1");
		try {
			click(reg, R.id.submit_bt_reg, 2000);
		} finally {
			Host.startBackend();
		}
		assertEquals("Please check your network connection", ShadowToast.getTextOfLatestToast());
		// The latest alert is not showing, so no empty result dialog is left on screen.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
