// Stand-in for the TwitterApp helper (com.twitter.TwitterApp): a Twitter sign-in that completes at once, as a user who accepts.
package com.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The access token is kept in SharedPreferences. authorize grants a new token on the main
 * looper's next turn and then calls the listener's onComplete. updateStatus keeps each posted
 * status in statuses; set failNextUpdate to have the next post fail.
 */
public class TwitterApp {

	public static final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
	public static boolean failNextUpdate = false;

	private static final String PREFERENCES = "twitter_stand_in";
	private static final String ACCESS_TOKEN = "access_token";

	private final SharedPreferences mPreferences;
	private TwDialogListener mListener;

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	public TwitterApp(Context context, String consumerKey, String secretKey) {
		mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		return mPreferences.getString(ACCESS_TOKEN, null) != null;
	}

	public void authorize(int type) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String token = UUID.randomUUID().toString();
				mPreferences.edit().putString(ACCESS_TOKEN, token).commit();
				mListener.onComplete("");
			}
		});
	}

	public void updateStatus(String status) throws Exception {
		if (!hasAccessToken()) {
			throw new Exception("Not authorized");
		}
		if (failNextUpdate) {
			failNextUpdate = false;
			throw new Exception("Status not posted");
		}
		statuses.add(status);
	}
}
