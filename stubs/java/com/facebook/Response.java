// Stand-in for the Facebook Android SDK (com.facebook.Response): the answer to a graph request.
package com.facebook;

import com.facebook.model.GraphUser;

/**
 * Answers without error; a "me" request's answer carries the signed-in user.
 */
public class Response {

	final GraphUser user;

	Response(GraphUser user) {
		this.user = user;
	}
}
