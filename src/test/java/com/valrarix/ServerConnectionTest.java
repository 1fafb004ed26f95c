/*
 * Checks ServerConnection's login and registration against a backend started in-process, and the
 * backend.url setting that rewrites request URLs.
 */
package com.valrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.connection.ServerConnection;
import com.norbevik.ParseInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerConnectionTest {

	private static final String REGISTER = "https://rideservice.example/admin1/webservices/driver-registeration-new.php";
	private static final String LOGIN = "http://driver-backend.example/admin1/webservices/driver-login.php";

	/**
	 * The setting is a JVM-wide system property, so it is cleared after each test; otherwise later
	 * tests would be sent to the port set below.
	 */
	@After
	public void clearSetting() {
		System.clearProperty("backend.url");
	}

	private String login(String user, String pass) {
		return new ServerConnection().doPost_login(LOGIN, user, pass, "40.7", "-73.9", "dev1", "android", "reg1", "1.0");
	}

	@Test
	public void registeredDriverLogsInAndWrongPasswordIsRefused() {
		Host.startBackend();
		Context context = RuntimeEnvironment.getApplication();
		ParseInfo parse = new ParseInfo();
		String reg = new Registeration_Parsing().getJsonInfo(REGISTER, "Sam", "sam@example.com", "Roe", "sam", "pw", "555");
		assertEquals("1", reg);
		// Registering the same user name a second time answers "0" instead of "1".
		assertEquals("0", new Registeration_Parsing().getJsonInfo(REGISTER, "Sam", "sam@example.com", "Roe", "sam", "pw", "555"));

		assertNotNull(parse.getLogin_Info(login("sam", "pw"), context));
		// A successful login leaves "1" in the static Constant.JSON_RESPONSE_OF_LOGIN_SUCCESS and
		// stores a non-empty session.
		assertEquals("1", Constant.JSON_RESPONSE_OF_LOGIN_SUCCESS);
		assertNotEquals("", new MyPreferences(context).getDRIVERSESSION());

		// A wrong password makes getLogin_Info return null and moves that static away from "1".
		assertNull(parse.getLogin_Info(login("sam", "nope"), context));
		assertNotEquals("1", Constant.JSON_RESPONSE_OF_LOGIN_SUCCESS);
	}

	@Test
	public void settingReplacesOnlySchemeAndHostAndUnreachableServerGivesNull() {
		// Without the property, the URL comes back unchanged.
		assertEquals(LOGIN, ServerConnection.backendUrl(LOGIN));
		System.setProperty("backend.url", "http://127.0.0.1:1");
		// Only the scheme, host and port change; the path and query survive.
		assertEquals("http://127.0.0.1:1/admin1/webservices/driver-login.php?a=1", ServerConnection.backendUrl(LOGIN + "?a=1"));
		// With the setting pointed at loopback port 1, doPost_login is expected to return null
		// rather than throw.
		assertNull(login("sam", "pw"));
	}
}
