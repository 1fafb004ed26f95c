/*
 * Plays the device and system around the app in tests. It starts the local backend and points the
 * app at it through the backend.url property, sets up an account, locations and media, feeds GPS
 * fixes and advances the main looper. A ContextImpl shadow records startService and stopService
 * calls, and runStartedServices replays them on Robolectric service controllers in order. It keeps
 * ActivityManager's running list in step. Static state tied to an Application is reset by
 * thisProcess when a new one appears, and the login helpers chain register, launch and logIn to
 * reach a main screen.
 */
package com.valrarix;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part for tests and the run example: backend setting, Google account, location, pushes. */
public class Host {

	/**
	 * Shared by all tests in the JVM; null until startBackend, and a test may stop and clear it to
	 * get a fresh one.
	 */
	public static BackendServer backend;

	/** Starts the backend stand-in on a free port and points the app at it. */
	public static BackendServer startBackend() {
		thisProcess();
		if (backend == null) {
			// Port 0 lets the server take any free port; port() answers the one it got.
			backend = BackendServer.start(0);
		}
		// Set on every call because a newly started backend has a new port.
		System.setProperty("backend.url", "http://127.0.0.1:" + backend.port());
		return backend;
	}

	/**
	 * A Google account for C2DM, a last known location for the GPS and network providers, and sound.
	 * Robolectric's player does not rewind a looping clip, so each clip lasts an hour here: a tone
	 * looped until stopped sounds the same.
	 */
	public static void prepareDevice(double lat, double lng) {
		thisProcess();
		Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		shadowOf(AccountManager.get(app)).addAccount(new Account("driver@gmail.com", "com.google"));
		LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		// Both providers are enabled with the same last position, so whichever the app asks
		// answers the same place.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(lm).setProviderEnabled(provider, true);
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).setLastKnownLocation(provider, l);
		}
	}

	/** The GPS gives a fix of the given accuracy to whoever listens (as a device, once the listener's time and distance have passed). */
	public static void fix(double lat, double lng, float accuracy) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(l);
		// A second of looper time lets listeners and the requests they start answer.
		run(1000);
	}

	/** Runs the main looper ahead by ms, letting background threads finish their posts. */
	public static void run(long ms) {
		// Steps of 100 ms from 0 to ms inclusive: run(1000) makes 11 steps and moves the clock
		// 1100 ms. Each step runs due tasks, sleeps 20 ms of real time so background threads can
		// post, then advances the clock.
		for (long t = 0; t <= ms; t += 100) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Services started by the work just run are replayed before returning.
		runStartedServices();
	}

	private static Application process;
	private static int startId;
	/**
	 * Activities of the current process that are resumed and not yet paused or destroyed.
	 */
	private static final List<Activity> inFront = new ArrayList<Activity>();
	/**
	 * Start and stop calls not yet replayed, in call order, each marked by the STOP extra.
	 */
	private static final List<Intent> serviceCalls = new ArrayList<Intent>();
	/**
	 * Class names started and not since stopped; a repeated start adds no duplicate.
	 */
	private static final Set<String> running = new LinkedHashSet<String>();
	/**
	 * The live controller for each running service class.
	 */
	private static final Map<String, ServiceController<?>> services = new LinkedHashMap<String, ServiceController<?>>();

	/**
	 * Each test runs a new process of the app. The screens the last one left in front are paused, as
	 * the end of its process would stop them, so no timer of theirs (the main screen's 30 s poll)
	 * reaches this test's screens through the app's static state.
	 */
	private static void thisProcess() {
		Application app = RuntimeEnvironment.getApplication();
		// The same Application means the same test, so nothing is reset.
		if (process == app) {
			return;
		}
		process = app;
		// Iterates a copy because pausing can fire the old listener, which removes from inFront.
		for (Activity a : new ArrayList<Activity>(inFront)) {
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		}
		inFront.clear();
		serviceCalls.clear();
		running.clear();
		services.clear();
		// Registered once per Application, so inFront follows that process's resumes, pauses and
		// destroys.
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity a) {
				inFront.add(a);
			}

			public void onActivityCreated(Activity a, Bundle state) {
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle state) {
			}

			public void onActivityPaused(Activity a) {
				inFront.remove(a);
			}

			public void onActivityDestroyed(Activity a) {
				inFront.remove(a);
			}
		});
	}

	/**
	 * The system's side of startService and stopService: a service is listed as running from its
	 * start until its stop, and Host runs the calls in their order.
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
	public static class Services extends ShadowContextImpl {
		@Implementation
		protected ComponentName startService(Intent service) {
			// The STOP marker goes on a copy, so the app's own intent keeps its extras.
			serviceCall(new Intent(service).putExtra(STOP, false));
			// Robolectric's own records are kept too; runStartedServices empties them.
			return super.startService(service);
		}

		@Implementation
		protected boolean stopService(Intent service) {
			serviceCall(new Intent(service).putExtra(STOP, true));
			return super.stopService(service);
		}
	}

	private static final String STOP = "host.stop";

	/**
	 * Synchronized with runStartedServices so a call from another thread cannot interleave with a
	 * replay.
	 */
	private static synchronized void serviceCall(Intent call) {
		thisProcess();
		serviceCalls.add(call);
		if (call.getBooleanExtra(STOP, false)) {
			running.remove(call.getComponent().getClassName());
		} else {
			running.add(call.getComponent().getClassName());
		}
		// Rebuilds the whole list, so ActivityManager's running services match exactly the started
		// set.
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String name : running) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(process, name);
			list.add(info);
		}
		shadowOf((ActivityManager) process.getSystemService(Application.ACTIVITY_SERVICE)).setServices(list);
	}

	/**
	 * Runs the app's service calls in order, as the system would: a service is created on its first
	 * start, gets each start command and is destroyed when stopped. C2DMReceiver handles each intent
	 * at once and, its work done, stops.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized void runStartedServices() {
		thisProcess();
		// Calls queued during the replay, such as C2DMReceiver's stop, are handled in the same
		// pass.
		while (!serviceCalls.isEmpty()) {
			Intent i = serviceCalls.remove(0);
			String name = i.getComponent().getClassName();
			ServiceController<?> c = services.get(name);
			if (i.getBooleanExtra(STOP, false)) {
				if (c != null) {
					// A stop for a service with no controller is ignored.
					services.remove(name).destroy();
				}
			} else if (name.equals(C2DMReceiver.class.getName())) {
				// Each intent gets a new C2DMReceiver, and the queued stop then removes it from
				// the running list.
				Robolectric.setupService(C2DMReceiver.class).onHandleIntent(i);
				serviceCall(new Intent(i).putExtra(STOP, true));
			} else {
				try {
					// A later start reuses the controller with the new intent; the first start
					// builds and creates it. startId grows with every start in the process.
					c = c != null ? c.withIntent(i) : Robolectric.buildService((Class<Service>) Class.forName(name), i).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, c);
				c.startCommand(0, ++startId);
			}
		}
		// The calls are handled here, so Robolectric's started list is cleared and its stopped
		// queue drained one entry at a time.
		shadowOf(process).clearStartedServices();
		while (shadowOf(process).getNextStoppedService() != null) {
		}
	}

	/** The running service of this class, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T service(Class<T> c) {
		// Replays pending calls first, so the answer includes them.
		runStartedServices();
		ServiceController<?> s = services.get(c.getName());
		return s == null ? null : (T) s.get();
	}

	/** Delivers the pushes the backend queued for this device's registration id. */
	public static int deliverPushes() throws Exception {
		// Reads the outbox for the current Constant.regID; each entry becomes a C2DM RECEIVE
		// intent with the entry as payload.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/push/outbox?reg_id="
				+ Constant.regID).openConnection();
		InputStream in = c.getInputStream();
		JSONArray a = new JSONArray(new String(in.readAllBytes(), "UTF-8"));
		for (int n = 0; n < a.length(); n++) {
			Robolectric.setupService(C2DMReceiver.class).onHandleIntent(
					new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", a.get(n).toString()));
			// Runs each push's main-thread posts before delivering the next.
			ShadowLooper.idleMainLooper();
		}
		return a.length();
	}

	/** Adds a zone 0.01 degrees square from (south, -74.01) with this many orders; answers its zone_id. */
	public static String zone(String title, double south, String orders) throws Exception {
		// Corners go (south, -74.01), (south+0.01, -74.01), (south+0.01, -73.99), (south, -73.99):
		// south 40.75 spans 40.75 to 40.76.
		return sim("/sim/zone", "title=" + title + "&points=" + south + ",-74.01;" + (south + 0.01) + ",-74.01;"
				+ (south + 0.01) + ",-73.99;" + south + ",-73.99&orders=" + orders).replaceAll(".*\"zone_id\":\"(\\d+)\".*", "$1");
	}

	/** Posts to a /sim/ request of the backend stand-in and returns the answer. */
	public static String sim(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + path).openConnection();
		// Writing a body with doOutput makes this a POST. The body is sent as given, so callers
		// pass values already encoded, as in Hello+driver.
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** The activity the app started last, created and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		// Takes the oldest started intent not taken yet and builds its class from the component
		// name.
		Intent i = shadowOf(from).getNextStartedActivity();
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The texts a user sees on the screen, one line. */
	public static String screen(Activity a) {
		StringBuilder b = new StringBuilder(a.getClass().getSimpleName() + ":");
		collect(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// A view that is not visible is skipped along with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too; empty texts add nothing.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(" [").append(((TextView) v).getText()).append("]");
		}
		if (v instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
				collect(((ViewGroup) v).getChildAt(n), b);
			}
		}
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Registers a driver with this user name and password pw1 through the app's Registeration_Parsing. */
	public static void register(String user) {
		new Registeration_Parsing().getJsonInfo("https://rideservice.example/admin1/webservices/driver-registeration-new.php",
				"Ann", user + "@x.com", "Lee", user, "pw1", "555");
	}

	/** A later launch: the splash opens the login screen. */
	public static ActivityController<DriverApp_TempActivity> launch() {
		// The splash is built with this preference set; run(2000) lets it start the login screen
		// before that screen is built.
		new MyPreferences(RuntimeEnvironment.getApplication()).setIsFirstTime(true);
		TaxiSpalashActivity splash = Robolectric.buildActivity(TaxiSpalashActivity.class).setup().get();
		run(2000);
		ActivityController<DriverApp_TempActivity> c = Robolectric.buildActivity(DriverApp_TempActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup();
		run(1000);
		return c;
	}

	/** Types the user name and pw1 on the login screen and taps Log in. */
	public static DriverApp_TempActivity logIn(DriverApp_TempActivity login, String user) {
		((EditText) login.findViewById(R.id.usrnm)).setText(user);
		((EditText) login.findViewById(R.id.pswd)).setText("pw1");
		login.findViewById(R.id.login).performClick();
		run(3000);
		return login;
	}

	/**
	 * Registers a new driver with this user name, launches the app, logs in on its login screen and
	 * starts this main screen with the intent the login built.
	 */
	public static <T extends Activity> ActivityController<T> login(String user, Class<T> screen) {
		startBackend();
		prepareDevice(40.7580, -73.9855);
		register(user);
		ActivityController<DriverApp_TempActivity> c = launch();
		ActivityController<T> main = Robolectric.buildActivity(screen,
				shadowOf(logIn(c.get(), user)).getNextStartedActivity().setClass(c.get(), screen)).setup();
		// The login screen is torn down before the main screen's work runs.
		c.pause().stop().destroy();
		run(3000);
		return main;
	}

	/** Registers a new driver, launches the app, logs in on its login screen and returns the main screen. */
	public static AvailabilityCheck2 login() {
		// nanoTime gives each call a new user name.
		return login("d" + System.nanoTime(), AvailabilityCheck2.class).get();
	}

	/** Offers the logged-in driver a ride while screen is in front: its request dialog's OK closes it for the main screen. */
	public static void assertRequestDialogOpensMain(Activity screen) throws Exception {
		// Creates a ride request for the driver stored in preferences, which reaches the app as a
		// push.
		sim("/sim/request", "driver_id=" + new MyPreferences(screen).getDRIVERID());
		deliverPushes();
		run(500);
		android.app.AlertDialog alert = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		org.junit.Assert.assertEquals("You have a customer request", shadowOf(alert).getMessage().toString());
		alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		run(100);
		// OK must finish the screen and start the main screen.
		org.junit.Assert.assertTrue(screen.isFinishing());
		org.junit.Assert.assertEquals(AvailabilityCheck2.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
