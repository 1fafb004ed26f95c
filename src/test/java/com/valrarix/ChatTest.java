/*
 * Drives the app's chat screens against the local backend, each test logging a new driver in
 * through Host. Every test reaches MyChat by one entry point: the chat choice dialog, a trip's
 * chat button, the online drivers list or a chat push. It then checks whom the chat addresses
 * through the intent extras and the identity label. Every controller built is recorded in shown,
 * so close can destroy it and end MyChat's polling timer. Messages are seeded and read back
 * through the backend's /sim/ requests, and poll waits out the timer's real-time period before
 * running the looper.
 */
package com.valrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.driver.bean.ChatBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Counts logins across all tests in the JVM, so each gets a distinct user name such as chat1,
	 * then chat2.
	 */
	static int drivers;
	String user, driverId;
	/**
	 * Every controller a test builds, in build order; close destroys each of them after the test.
	 */
	List<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();

	/** Closes the screens a test showed, so no chat timer or chat flag outlives it. */
	@After
	public void close() {
		for (ActivityController<?> c : shown) {
			c.destroy();
		}
	}

	/** A new driver logs in (in a fresh process: no chat screen open) and reaches the main screen. */
	private ActivityController<AvailabilityCheck2> login() throws Exception {
		// The flag is static and outlives earlier tests, so it is cleared before this test's
		// screens start.
		ChatBean.setIn_chat_activity(false);
		user = "chat" + (++drivers);
		ActivityController<AvailabilityCheck2> main = Host.login(user, AvailabilityCheck2.class);
		// The id the login stored in preferences; the /sim/ calls address this driver by it.
		driverId = new MyPreferences(main.get()).getDRIVERID();
		shown.add(main);
		return main;
	}

	/** The chat screen the app started from this screen. */
	private MyChat chat(android.app.Activity from) {
		// getNextStartedActivity hands out each started intent once, so one started chat can be
		// built only once.
		ActivityController<MyChat> c = Robolectric.buildActivity(MyChat.class, shadowOf(from).getNextStartedActivity()).setup();
		shown.add(c);
		return c.get();
	}

	/** Chat, then Dispatcher or Driver on the chat choice. */
	private static void choose(AvailabilityCheck2 main, int choice) {
		main.findViewById(R.id.btnChat).performClick();
		main.findViewById(choice).performClick();
		// A second of looper time lets the request the chosen option makes answer before the test
		// looks.
		Host.run(1000);
	}

	/** MyChat's timer polls every 3 s of real time. */
	private static void poll() throws Exception {
		// The sleep lets the real-time timer tick once, with 200 ms of margin; running the looper
		// afterwards delivers what that tick posted to the main thread.
		Thread.sleep(3200);
		Host.run(300);
	}

	/**
	 * Formats the peer as "identity receiver_id/receiver_type/trip_id"; the dispatcher chat
	 * without a trip gives "DISPATCHER 0/1/".
	 */
	private static String with(MyChat chat) {
		return Host.text(chat, R.id.chatIdentity) + " " + chat.getIntent().getStringExtra("receiver_id") + "/"
				+ chat.getIntent().getStringExtra("receiver_type") + "/" + chat.getIntent().getStringExtra("trip_id");
	}

	private static String row(MyChat chat, int n, int id) {
		// getChildAt counts laid-out rows, so n must be a row currently shown in the list.
		return ((TextView) ((ListView) chat.findViewById(R.id.listView1)).getChildAt(n).findViewById(id)).getText().toString();
	}

	private JSONArray messages() throws Exception {
		// The backend's messages for this driver, in its order: index 0 is the first message
		// posted.
		return new JSONObject(Host.sim("/sim/state", "driver_id=" + driverId)).getJSONArray("messages");
	}

	@Test
	public void chatChoiceOpensTheDispatcherChat() throws Exception {
		AvailabilityCheck2 main = login().get();
		main.findViewById(R.id.btnChat).performClick();
		// The choice dialog must show its three options in this order.
		assertTrue(Host.screen(main).contains("[Chat with drivers] [Chat with dispatcher] [Cancel]"));
		main.findViewById(R.id.txtDispatcherchat).performClick();
		assertEquals("DISPATCHER 0/1/", with(chat(main)));
	}

	@Test
	public void tripChatGoesToTheCustomerOrByTheRequestSourceToTheDispatcher() throws Exception {
		// Source 1 must route the trip chat to the customer (type 3, with customer_id); source 2
		// must route it to the dispatcher (id 0, type 1). Both carry the trip id.
		for (String source : new String[] { "1", "2" }) {
			AvailabilityCheck2 main = login().get();
			JSONObject ride = new JSONObject(Host.sim("/sim/request", "driver_id=" + driverId + "&request_source=" + source));
			Host.deliverPushes();
			Host.run(2000);
			main.findViewById(R.id.btn_accept).performClick();
			Host.run(3000);
			main.findViewById(R.id.message_chat).performClick();
			MyChat chat = chat(main);
			Host.run(1000);
			assertEquals(source.equals("1") ? "CUSTOMER " + ride.get("customer_id") + "/3/" + ride.get("trip_id")
					: "DISPATCHER 0/1/" + ride.get("trip_id"), with(chat));
			chat.findViewById(R.id.back_chat).performClick();
		}
	}

	@Test
	public void driverChoiceListsTheOnlineDriversAndOpensTheChatWithOne() throws Exception {
		// The backend is stopped and cleared, so the login starts an empty one and no driver left
		// online by an earlier test is listed.
		if (Host.backend != null) {
			Host.backend.stop();
			Host.backend = null;
		}
		AvailabilityCheck2 main = login().get();
		choose(main, R.id.txtDriverChat);
		// With nobody online the app only shows this alert and starts no screen.
		assertEquals("No Drivers Online !!!!", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertNull(shadowOf(main).getNextStartedActivity());
		// A second driver registers and logs in; its driver_id, with type 2, must appear in the
		// chat address.
		String bob = new JSONObject(Host.sim("/admin1/webservices/driver-registeration-new.php",
				"first_name=Bob&last_name=Ray&user_name=bob&password=pw&email=b@x.com")).getString("driver_id");
		Host.sim("/admin1/webservices/driver-login.php", "user_name=bob&password=pw&reg_id=R2");
		choose(main, R.id.txtDriverChat);
		OnlineDrivers list = Host.next(main);
		assertTrue(Host.screen(list).endsWith("[Online drivers] [Bob Ray]"));
		shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(0);
		MyChat chat = chat(list);
		Host.run(1000);
		// The identity shows the chosen driver's full name in capitals.
		assertEquals("BOB RAY " + bob + "/2/", with(chat));
	}

	@Test
	public void chatShowsReceivedAndSentRowsAtTheirLocalTimeAndSendsNoEmptyMessage() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// A +05:30 default zone makes local time differ from UTC. A message_date of 10:00:00 UTC
		// must then show as "15:30 PM" under the HH:mm a pattern.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
		try {
			AvailabilityCheck2 main = login().get();
			choose(main, R.id.txtDispatcherchat);
			MyChat chat = chat(main);
			Host.sim("/sim/chat", "driver_id=" + driverId + "&message=Hello+driver");
			poll();
			SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			// Reads the backend's timestamp as UTC and formats it in the default zone, as the row
			// must.
			String local = new SimpleDateFormat("HH:mm a").format(utc.parse(messages().getJSONObject(0).getString("message_date")));
			assertEquals("Hello driver " + local, row(chat, 0, R.id.tv_receiver) + " " + row(chat, 0, R.id.tv_receiver_2time));
			((EditText) chat.findViewById(R.id.textmsg)).setText("  ");
			chat.findViewById(R.id.send).performClick();
			((EditText) chat.findViewById(R.id.textmsg)).setText("Hi dispatch");
			chat.findViewById(R.id.send).performClick();
			poll();
			assertEquals("Hi dispatch", row(chat, 1, R.id.tv_sender));
			assertEquals(2, messages().length());
			// A message sent to the dispatcher must carry receiver id 0.
			assertEquals("0", messages().getJSONObject(1).get("receiver_id"));
			chat.findViewById(R.id.back_chat).performClick();
			assertTrue(chat.isFinishing());
		} finally {
			// Restores the zone so later tests in this JVM are not shifted.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void chatKeepsPollingAfterAFailedAnswer() throws Exception {
		AvailabilityCheck2 main = login().get();
		choose(main, R.id.txtDispatcherchat);
		MyChat chat = chat(main);
		// With the driver logged out, the next poll's answer fails. After logging back in, the
		// following poll must still show the new message, so one failed answer must not end
		// polling.
		Host.sim("/sim/logout", "driver_id=" + driverId);
		poll();
		// pw1 is the password Host.register gives every driver.
		Host.sim("/admin1/webservices/driver-login.php", "user_name=" + user + "&password=pw1");
		Host.sim("/sim/chat", "driver_id=" + driverId + "&message=Back+again");
		poll();
		assertEquals("Back again", row(chat, 0, R.id.tv_receiver));
	}

	@Test
	public void chatPushOnTheMainScreenAsksAndOpensTheChatWithItsSender() throws Exception {
		ActivityController<AvailabilityCheck2> main = login();
		// Type 3 with id 5009 is a customer and type 1 with id 0 the dispatcher; opened holds the
		// chat address each must open.
		String[] senders = { "sender_id=5009&sender_type=3", "sender_id=0&sender_type=1" };
		String[] opened = { "CUSTOMER 5009/3/", "DISPATCHER 0/1/" };
		for (int n = 0; n < 2; n++) {
			Host.sim("/sim/chat", "driver_id=" + driverId + "&message=Hi&" + senders[n]);
			Host.deliverPushes();
			assertEquals("You have a message...", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.run(200);
			// Main leaves the front as the chat opens and comes back after it closes, so the next
			// push again finds the main screen in front.
			main.pause().stop();
			MyChat chat = chat(main.get());
			Host.run(1000);
			assertEquals(opened[n], with(chat));
			chat.findViewById(R.id.back_chat).performClick();
			main.restart().resume();
		}
	}
}
