/*
 * Stand-in for the NativeX monetization SDK; its ad and offer service is not part of this code.
 * It has no interstitial to serve; the currency waiting for the user is only what a test's or a
 * run's own call (addBalance) put there. Each call is logged under the tag "NativeX".
 */
package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nativex.monetization.business.Balance;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.CurrencyListenerV1;
import com.nativex.monetization.listeners.OnInterstitialDownloadComplete;
import com.nativex.monetization.listeners.OnSDKResult;
import com.nativex.monetization.listeners.SessionListener;

import java.util.ArrayList;
import java.util.List;

public class MonetizationManager {
	private static final String TAG = "NativeX";
	static final List<Balance> waiting = new ArrayList<Balance>();
	private static ApplicationInputs inputs;
	private static long sessionId = 0;

	/** Puts an amount of currency waiting for the user. */
	public static void addBalance(String amount) {
		waiting.add(new Balance(amount));
	}

	public static void initialize(Context context, ApplicationInputs applicationInputs) {
		inputs = applicationInputs;
		Log.i(TAG, "initialize appId=" + inputs.appId + " user=" + inputs.publisherUserId + " name=" + inputs.applicationName + " package=" + inputs.packageName);
	}

	public static boolean isInitialized() {
		return inputs != null;
	}

	public static void release() {
		inputs = null;
	}

	public static void enableLogging(boolean enable) {
	}

	public static void createSession(SessionListener listener) {
		sessionId++;
		Log.i(TAG, "createSession " + sessionId + " user=" + inputs.publisherUserId);
		listener.createSessionCompleted(true, false, sessionId);
	}

	public static void endSession() {
		Log.i(TAG, "endSession " + sessionId);
	}

	public static void setSDKResultListener(OnSDKResult listener) {
	}

	public static void showInterstitial(Context context, OnInterstitialDownloadComplete listener, boolean show) {
		Log.i(TAG, "showInterstitial show=" + show);
		listener.downloadComplete(false);
	}

	public static void showPendingInterstitial(Context context) {
		Log.i(TAG, "showPendingInterstitial");
	}

	public static void showOfferWall() {
		Log.i(TAG, "showOfferWall");
	}

	public static void showFeaturedOfferDialog(Activity activity) {
		Log.i(TAG, "showFeaturedOfferDialog");
	}

	public static void redeemCurrency(Activity activity, CurrencyListenerBase listener) {
		List<Balance> balances = new ArrayList<Balance>(waiting);
		waiting.clear();
		Log.i(TAG, "redeemCurrency user=" + inputs.publisherUserId + " balances=" + balances.size());
		((CurrencyListenerV1) listener).onRedeem(balances);
	}
}
