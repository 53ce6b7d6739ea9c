/*
 * Stand-in for Amazon GameCircle's client; the service is not part of this code. It is always
 * ready: initialize hands the callback a client. Each call is logged under the tag "AmazonGames".
 */
package com.amazon.ags.api;

import android.app.Activity;
import android.util.Log;

import java.util.EnumSet;

public class AmazonGamesClient {
	private static final String TAG = "AmazonGames";

	public static AmazonGamesClient initialize(Activity activity, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
		Log.i(TAG, "initialize " + activity.getPackageName() + " features=" + features);
		AmazonGamesClient client = new AmazonGamesClient();
		callback.onServiceReady(client);
		return client;
	}

	public static void release() {
		Log.i(TAG, "release");
	}

	public static void shutdown() {
		Log.i(TAG, "shutdown");
	}
}
