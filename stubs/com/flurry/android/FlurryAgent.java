/* Stand-in for the Flurry analytics SDK: each call is logged under the tag "Flurry". */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	private static final String TAG = "Flurry";
	private static String versionName;

	public static void setVersionName(String name) {
		versionName = name;
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "startSession apiKey=" + apiKey + " version=" + versionName);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "endSession");
	}

	public static void initializeAds(Context context) {
		Log.i(TAG, "initializeAds");
	}
}
