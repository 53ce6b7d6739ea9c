/* Stand-in for Google Analytics' tracker: each hit is logged under the tag "GoogleAnalytics". */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	static final String TAG = "GoogleAnalytics";

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, "event category=" + category + " action=" + action + " label=" + label + " value=" + value);
	}

	public void sendTransaction(Transaction transaction) {
		Log.i(TAG, "transaction " + transaction);
	}
}
