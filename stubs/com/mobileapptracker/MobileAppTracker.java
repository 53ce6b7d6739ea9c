/*
 * Stand-in for the MobileAppTracker (HasOffers) SDK; its tracking service is not part of this
 * code. Each tracked event is logged under the tag "MobileAppTracker" with the user id and
 * currency last set.
 */
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
	private static final String TAG = "MobileAppTracker";
	private final String advertiserId;
	private String userId, currencyCode;
	private boolean debugMode;

	public MobileAppTracker(Context context, String advertiserId, String conversionKey) {
		this.advertiserId = advertiserId;
	}

	public void setDebugMode(boolean debug) {
		debugMode = debug;
		Log.i(TAG, "debugMode=" + debug);
	}

	public void setUserId(String id) {
		userId = id;
	}

	public void setCurrencyCode(String code) {
		currencyCode = code;
	}

	private void track(String what) {
		Log.i(TAG, what + " advertiser=" + advertiserId + " user=" + userId + " currency=" + currencyCode + " debug=" + debugMode);
	}

	public void trackInstall() {
		track("install");
	}

	public void trackUpdate() {
		track("update");
	}

	public void trackAction(String event) {
		track("action " + event);
	}

	public void trackAction(String event, double revenue) {
		track("action " + event + " revenue=" + revenue);
	}

	public void trackAction(String event, double revenue, String currency) {
		track("action " + event + " revenue=" + revenue + " " + currency);
	}
}
