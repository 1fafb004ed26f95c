// Stand-in for the Facebook Android SDK (com.facebook.Request): graph requests answered locally for the signed-in user.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * While the session is open, "me" answers the signed-in user and a POST to "me/feed" keeps its
 * parameters in feed, where a test can read them. Set failNextPost to have the next post fail, as
 * when the network is down, with an error in its answer and nothing kept.
 */
public class Request {

	public static final List<Bundle> feed = Collections.synchronizedList(new ArrayList<Bundle>());
	public static boolean failNextPost = false;

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static RequestAsyncTask executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		Request request = new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted(response.user, response);
			}
		});
		return new RequestAsyncTask(request).execute();
	}

	Response answer() {
		if (!session.isOpened()) {
			return new Response(null);
		}
		if (graphPath.equals("me")) {
			// The user here has no fields, where the SDK's answer to "me" carries the user's id,
			// name and other graph fields.
			return new Response(new GraphUser() {
			});
		}
		Response response = new Response(null);
		if (httpMethod == HttpMethod.POST && graphPath.equals("me/feed")) {
			if (failNextPost) {
				failNextPost = false;
				response.error = new FacebookRequestError("network unreachable");
			} else {
				// Nothing is sent to a server; the parameters are copied into feed, and any other
				// path or method gets an answer with neither user nor error.
				feed.add(new Bundle(parameters));
			}
		}
		return response;
	}
}
