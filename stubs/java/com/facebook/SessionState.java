// Stand-in for the Facebook Android SDK (com.facebook.SessionState): the states a Session reports to its callbacks.
package com.facebook;

public enum SessionState {
	/**
	 * The SDK's SessionState also has CREATED_TOKEN_LOADED and OPENING, never reported here.
	 */
	CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
