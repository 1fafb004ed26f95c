// Stand-in for the Facebook Android SDK (com.facebook.Response): the answer to a graph request.
package com.facebook;

import com.facebook.model.GraphUser;

/**
 * A "me" request's answer carries the signed-in user; a failed request's answer carries its error.
 */
public class Response {

	final GraphUser user;
	FacebookRequestError error;

	Response(GraphUser user) {
		this.user = user;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
