/* Stand-in for the NativeX advertiser SDK: each call is logged under the tag "NativeX". */
package com.nativex.advertiser;

import android.app.Activity;
import android.util.Log;

public class AdvertiserManager {
	public static void initialize(Activity activity, boolean enableLogging) {
		Log.i("NativeX", "advertiser initialize " + activity.getPackageName());
	}

	public static void appWasRun(int appId) {
		Log.i("NativeX", "appWasRun appId=" + appId);
	}

	public static void release() {
		Log.i("NativeX", "advertiser release");
	}
}
