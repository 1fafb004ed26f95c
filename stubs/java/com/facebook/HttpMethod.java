// Stand-in for the Facebook Android SDK (com.facebook.HttpMethod): the method of a graph request.
package com.facebook;

public enum HttpMethod {
	/**
	 * Only GET and POST here; the SDK's HttpMethod also has DELETE.
	 */
	GET, POST
}
