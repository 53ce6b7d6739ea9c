/*
 * Stand-in for the Chartboost ads SDK; its ad service is not part of this code. It serves no ad,
 * so a back press is never taken by an ad. Its creation and session start are logged under the tag
 * "Chartboost"; the other calls do nothing.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static Chartboost shared;
	private String appId;

	public static synchronized Chartboost sharedChartboost() {
		if (shared == null)
			shared = new Chartboost();
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
		this.appId = appId;
		Log.i(TAG, "onCreate appId=" + appId);
	}

	public void startSession() {
		Log.i(TAG, "startSession appId=" + appId);
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public boolean onBackPressed() {
		return false;
	}
}
