// Stand-in for the Facebook Android SDK (com.facebook.Session): a sign-in that completes at once, as a user who accepts.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening reports OPENED to the callback at once; permissions asked for are granted at once and
 * reported as OPENED_TOKEN_UPDATED. Set cancelNextLogin to have the next login cancelled by the
 * user (CLOSED_LOGIN_FAILED with a "testOperation canceled" exception), or failNextLogin to have
 * it fail with that exception.
 */
public class Session {

	public static boolean cancelNextLogin = false;
	public static Exception failNextLogin = null;
	private static Session activeSession = null;

	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;
		int requestCode;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			// The activity is ignored, where the SDK's request uses it to show the permission
			// dialog.
			this.permissions = permissions;
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * Makes a new active session and logs in through it.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		// allowLoginUI is ignored and the login still runs, where the SDK with allowLoginUI false
		// opens only from a cached token.
		Session session = new Session();
		activeSession = session;
		session.callbacks.add(callback);
		if (cancelNextLogin) {
			cancelNextLogin = false;
			session.setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("testOperation canceled"));
		} else if (failNextLogin != null) {
			Exception failure = failNextLogin;
			failNextLogin = null;
			session.setState(SessionState.CLOSED_LOGIN_FAILED, failure);
		} else {
			session.setState(SessionState.OPENED, null);
		}
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		grant(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		grant(request);
	}

	/**
	 * No login screen is ever started for a result, so no result belongs to this session.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		permissions.clear();
		setState(SessionState.CLOSED, null);
	}

	private void grant(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		setState(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	private void setState(SessionState state, Exception exception) {
		this.state = state;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, exception);
		}
	}
}
