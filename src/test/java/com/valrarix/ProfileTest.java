/*
 * Tests the driver's profile screen, the password change and how a customer request reaches a
 * driver who is on those screens. The profile helper logs in once per test, clicks Profile on the
 * main screen and builds MyProfile from the intent that click started, so each test begins where a
 * driver would. Gallery picks are faked by writing a JPEG of a chosen width to a temp file and
 * returning its URI as the activity result. The width later read from each ImageView shows which
 * file a fresh fetch loaded. The dialog helpers read or confirm the latest alert.
 */
package com.valrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.driver.bean.HelperBean;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Cached so that a second profile call in the same test reuses this login; JUnit gives every
	 * test a new instance, so each test still logs in once.
	 */
	private AvailabilityCheck2 main;
	private MyPreferences prefs;

	private ActivityController<MyProfile> profile() throws Exception {
		if (main == null) {
			main = Host.login();
			prefs = new MyPreferences(main);
		}
		// Every call opens a new MyProfile from the main screen, so a test can reopen the profile
		// and see what the server now returns.
		main.findViewById(R.id.profile).performClick();
		ActivityController<MyProfile> c = Robolectric.buildActivity(MyProfile.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// The assertions on fetched fields rely on this 2000 ms run after opening.
		Host.run(2000);
		return c;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(0);
	}

	/** Picks an image of the given width from the gallery for the photo view id. */
	private static void pick(Activity a, int id, int width) throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		// The height stays at 30 and only the width varies, so each photo slot can be told apart
		// afterwards.
		ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
		// Clicking the photo view starts the picker, and that intent is answered with RESULT_OK
		// and the file's URI as data.
		a.findViewById(id).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(f)));
	}

	private static int photoWidth(Activity a, int id) {
		// Throws ClassCastException when the view holds no BitmapDrawable, so a missing photo
		// fails the test here.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void profileOnTheMainScreenShowsTheFetchedProfile() throws Exception {
		main = Host.login();
		prefs = new MyPreferences(main);
		// Seeds the server-side profile through the edit endpoint so the fetch has values to show,
		// in the field order the assertion below expects.
		Host.sim("/admin1/webservices/edit-driver-profile.php", "driver_id=" + prefs.getDRIVERID()
				+ "&street=1 Main St&zip_code=12207&taxi_number=T-9&no_of_seats=4&company_name=Acme&company_city=Troy"
				+ "&chauffeur_lience_number=CH-1&allow_pets=1&reference_number=R-1");
		String screen = Host.screen(profile().get());
		// On failure the message prints the whole screen; the user name appears twice because it
		// also forms the email.
		assertTrue(screen, screen.contains("[Ann] [Lee] [" + prefs.getUserName() + "] [" + prefs.getUserName()
				+ "@x.com] [555] [1 Main St] [12207] [CH-1] [T-9] [4] [Acme] [Troy] [1] [R-1] [Change password] [Save]"));
	}

	@Test
	public void savedFieldsAndGalleryPhotosAreWhatTheNextFetchShows() throws Exception {
		ActivityController<MyProfile> c = profile();
		MyProfile p = c.get();
		type(p, R.id.profile_city, "Albany");
		type(p, R.id.profile_taxi_type, "Van");
		// Widths 40, 50 and 60 mark the driver, taxi and license photos, and the reopened screen
		// is checked against them.
		pick(p, R.id.profile_driver_photo, 40);
		pick(p, R.id.profile_taxi_photo, 50);
		pick(p, R.id.profile_license_photo, 60);
		// After the picks, NEW_PATH_IMAGE is either empty or names a file that exists.
		assertTrue(Constant.NEW_PATH_IMAGE, Constant.NEW_PATH_IMAGE.isEmpty() || new File(Constant.NEW_PATH_IMAGE).isFile());
		p.findViewById(R.id.profile_save).performClick();
		Host.run(2000);
		assertEquals("Profile saved.", dialog());
		p.findViewById(R.id.profile_back).performClick();
		// The first screen is destroyed before reopening, so the second screen's fields can only
		// come from a fresh fetch.
		c.pause().stop().destroy();
		MyProfile again = profile().get();
		assertTrue(Host.screen(again).contains("[Albany]") && Host.screen(again).contains("[Van]"));
		assertEquals(40, photoWidth(again, R.id.profile_driver_photo));
		assertEquals(50, photoWidth(again, R.id.profile_taxi_photo));
		assertEquals(60, photoWidth(again, R.id.profile_license_photo));
	}

	@Test
	public void changePasswordChecksItsFieldsAndTheSavedPasswordLogsIn() throws Exception {
		ActivityController<MyProfile> c = profile();
		MyProfile p = c.get();
		p.findViewById(R.id.profile_change_password).performClick();
		ChangePassword cp = Robolectric.buildActivity(ChangePassword.class, shadowOf(p).getNextStartedActivity()).setup().get();
		// Each row holds old, new and confirm values and the expected toast; the third row's
		// mismatch and the later success show that pw1 is the current password.
		String[][] tries = { { "", "pw2", "pw2", "Sorry, Fill Password" }, { "pw9", "pw2", "pw2", "Sorry, Wrong Password" },
				{ "pw1", "pw2", "pw3", "Sorry, Password Dosn't Match" } };
		for (String[] t : tries) {
			type(cp, R.id.old_pass, t[0]);
			type(cp, R.id.new_pass, t[1]);
			type(cp, R.id.conf_pass, t[2]);
			cp.findViewById(R.id.submit11).performClick();
			assertEquals(t[3], ShadowToast.getTextOfLatestToast());
		}
		// The old and new fields still hold pw1 and pw2 from the last row, so only the
		// confirmation needs correcting.
		type(cp, R.id.conf_pass, "pw2");
		cp.findViewById(R.id.submit11).performClick();
		assertTrue(cp.isFinishing());
		// The new password sits in the static MyProfile.pass, and Save then sends it with the
		// profile.
		assertEquals("pw2", MyProfile.pass);
		p.findViewById(R.id.profile_save).performClick();
		Host.run(2000);
		assertEquals("Profile saved.", dialog());
		// A fresh launch from the splash reaches the login screen with pw2 filled in, and logging
		// in with it opens the main screen.
		Activity splash = Robolectric.buildActivity(TaxiSpalashActivity.class).setup().get();
		Host.run(2000);
		DriverApp_TempActivity login = Host.next(splash);
		assertEquals("pw2", Host.text(login, R.id.pswd));
		type(login, R.id.usrnm, prefs.getUserName());
		login.findViewById(R.id.login).performClick();
		Host.run(3000);
		assertEquals(AvailabilityCheck2.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void customerRequestOnProfileOrChangePasswordShowsTheDialogWhoseOkOpensTheMainScreen() throws Exception {
		ActivityController<MyProfile> c = profile();
		// The HelperBean flags report the profile as in front and not stopped.
		assertTrue(HelperBean.isInMyProfileActivity() && !HelperBean.isMyProfileStop());
		c.get().findViewById(R.id.profile_change_password).performClick();
		ActivityController<ChangePassword> cp = Robolectric.buildActivity(ChangePassword.class,
				shadowOf(c.get()).getNextStartedActivity()).setup();
		// The profile is stopped while ChangePassword is on top, and the pushed request then shows
		// its dialog over ChangePassword.
		c.pause().stop();
		Host.sim("/sim/request", "driver_id=" + prefs.getDRIVERID());
		Host.deliverPushes();
		Host.run(500);
		assertEquals("You have a customer request", dialog());
		ok();
		// OK on that dialog starts the main screen from ChangePassword.
		assertEquals(AvailabilityCheck2.class.getName(), shadowOf(cp.get()).getNextStartedActivity().getComponent().getClassName());
		cp.pause().stop().destroy();
		// Coming back to the profile restores the flags to in front and not stopped.
		c.restart().resume();
		assertTrue(HelperBean.isInMyProfileActivity() && !HelperBean.isMyProfileStop());
		// The broadcast is sent by hand to the resumed profile, which answers with the dialog
		// whose OK finishes it and opens the main screen.
		c.get().sendBroadcast(new Intent(Constant.BROADCAST_FOR_OTHERACTIGETRCUSTOMERREQUEST));
		Host.run(0);
		ok();
		assertTrue(c.get().isFinishing());
		assertEquals(AvailabilityCheck2.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		c.pause().stop().destroy();
		// Destroying the profile clears both flags.
		assertTrue(!HelperBean.isInMyProfileActivity() && !HelperBean.isMyProfileStop());
	}
}
