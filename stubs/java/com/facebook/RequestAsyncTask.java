// Stand-in for the Facebook Android SDK (com.facebook.RequestAsyncTask): runs a graph request and calls back on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

/**
 * The request is answered locally, so it runs on the main looper's next turn rather than on a
 * worker thread.
 */
public class RequestAsyncTask {

	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	public RequestAsyncTask execute() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				request.callback.onCompleted(request.answer());
			}
		});
		return this;
	}
}
