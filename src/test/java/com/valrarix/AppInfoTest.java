/*
 * Robolectric tests that drive AppInfo through its buttons and dialogs. They check that the
 * started intents and toasts are the expected ones and that the right dialogs close. The share
 * helper opens the share dialog, clicks one of its rows and lets the follow-up work run before the
 * assertions. The Facebook and Twitter tests clear the recorded posts first, then set one-shot
 * failure or cancel flags to take each outcome path. The last test shows that logging out resets
 * the Twitter authorization that the next share relies on.
 */
package com.valrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.facebook.Request;
import com.facebook.Session;
import com.talreDor.FacebookHelper;
import com.twitter.Twitt2;
import com.twitter.TwitterApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

	/** Opens the share dialog and clicks one of its rows. */
	private static void share(AppInfo info, int row) {
		// textView_let opens the share dialog, which then becomes the latest dialog, so its row id
		// can be clicked.
		info.findViewById(R.id.textView_let).performClick();
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
		// Host.run(500) lets the share's follow-up work run before the caller asserts.
		Host.run(500);
	}

	@Test
	public void infoShowsTheVersionAndBackOrACustomerRequestLeavesIt() throws Exception {
		AvailabilityCheck2 main = Host.login();
		main.findViewById(R.id.button1_i).performClick();
		// AppInfo is built from the intent the main screen actually started, so the test covers
		// what that button sends.
		ActivityController<AppInfo> c = Robolectric.buildActivity(AppInfo.class, shadowOf(main).getNextStartedActivity()).setup();
		assertEquals("Version 1.0", Host.text(c.get(), R.id.textRegTitle));
		c.get().findViewById(R.id.button_back).performClick();
		assertTrue(c.get().isFinishing());
		// The first AppInfo is torn down, so the second part starts from the main screen with a
		// fresh AppInfo.
		c.pause().stop().destroy();

		main.findViewById(R.id.button1_i).performClick();
		AppInfo info = Host.next(main);
		// The second AppInfo is checked for the customer-request path, which must lead back to the
		// main screen.
		Host.assertRequestDialogOpensMain(info);
	}

	@Test
	public void aboutRateAndFeedbackPreferringGmail() {
		AppInfo info = Robolectric.buildActivity(AppInfo.class).setup().get();
		info.findViewById(R.id.textView_about).performClick();
		// The about dialog is the latest dialog after the click, and its cancel button must hide
		// it.
		Dialog about = ShadowDialog.getLatestDialog();
		about.findViewById(R.id.button1_cancel).performClick();
		assertFalse(about.isShowing());

		info.findViewById(R.id.textView_rate).performClick();
		// Rating opens an ACTION_VIEW intent on the store page for the app's package.
		Intent rate = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.taxi123driver", rate.getDataString());

		info.findViewById(R.id.textView_fb).performClick();
		Intent mail = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@cabapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// With no matching mail activity known to the package manager, the send intent has no
		// component and the system picks a handler.
		assertEquals(null, mail.getComponent());

		// A compose activity is registered for ACTION_SEND with text/plain. The next feedback
		// click must then target that class directly.
		ResolveInfo gmail = new ResolveInfo();
		gmail.activityInfo = new android.content.pm.ActivityInfo();
		gmail.activityInfo.packageName = "com.google.android.gm";
		gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
		shadowOf(info.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);
		info.findViewById(R.id.textView_fb).performClick();
		assertEquals("com.google.android.gm.ComposeActivityGmail",
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void facebookPostsAfterAskingReadThenPublishAndACancelledLoginClosesTheWaitToo() {
		AppInfo info = Robolectric.buildActivity(AppInfo.class).setup().get();
		// Clearing the feed makes index 0 and the later size of 1 refer only to this test's posts.
		Request.feed.clear();
		share(info, R.id.dia_linearLayout2);
		assertEquals("Need a cab? Get the app Taxi123", Request.feed.get(0).getString("name"));
		// The session's permissions list the read permission first and the publish permission
		// second, which is the order of the two requests.
		assertEquals("[email, publish_stream]", Session.getActiveSession().getPermissions().toString());
		assertEquals("Successfully share", ShadowToast.getTextOfLatestToast());
		// After a successful share the wait dialog is closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The next post fails once, and the toast then shows the failure text.
		Request.failNextPost = true;
		share(info, R.id.dia_linearLayout2);
		assertEquals("Sorry sharing fail.Please try again..", ShadowToast.getTextOfLatestToast());

		// A cancelled login must close the wait dialog, leave Constant.fbLogin false and post
		// nothing, so the feed keeps its one item.
		Session.cancelNextLogin = true;
		share(info, R.id.dia_linearLayout2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(Constant.fbLogin);
		assertEquals(1, Request.feed.size());
		Session.failNextLogin = new Exception(); // a failure without a message
		// The test passes if facebookLogin returns without throwing on that failure.
		FacebookHelper.getInstance(info).facebookLogin(info);
	}

	@Test
	public void twitterAuthorizesOnceThenPostsAndToastsAFailure() {
		AppInfo info = Robolectric.buildActivity(AppInfo.class).setup().get();
		TwitterApp.statuses.clear();
		share(info, R.id.dia_linearLayout3);
		// The first share opens Twitt2 to authorize, and the status is still posted exactly once.
		assertEquals(Twitt2.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, TwitterApp.statuses.size());
		assertTrue(TwitterApp.statuses.get(0).startsWith("Need a cab?Get the app Taxi123"));
		assertEquals("Successfully shared..", ShadowToast.getTextOfLatestToast());

		TwitterApp.failNextUpdate = true;
		share(info, R.id.dia_linearLayout3);
		// A failed update adds no status, so the count stays 1 and only the toast changes.
		assertEquals(1, TwitterApp.statuses.size());
		assertEquals("Sorry sharing fail.Please try again..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void afterALogoutTheTwitterShareAuthorizesAgain() throws Exception {
		AvailabilityCheck2 main = Host.login();
		// Logout is confirmed through the dialog's positive button, and Host.run(1000) lets it
		// finish before the preferences are read.
		main.findViewById(R.id.logout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(1000);
		MyPreferences preferences = new MyPreferences(main);
		assertTrue(preferences.getTwitterLogout());

		AppInfo info = Robolectric.buildActivity(AppInfo.class).setup().get();
		TwitterApp.statuses.clear();
		share(info, R.id.dia_linearLayout3);
		assertEquals(1, TwitterApp.statuses.size());
		// A share after logout posts once and clears the logout flag again.
		assertFalse(preferences.getTwitterLogout());
	}
}
