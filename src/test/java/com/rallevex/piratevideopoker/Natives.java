/*
 * Robolectric shadows that replace the native callbacks of the billing, Amazon billing, toolbox,
 * Cataboom and W3I classes. Each one appends a line to the shared calls list. A line holds the
 * callback's short name followed by each argument, separated by single spaces. Amazon lines carry
 * an "amazon." prefix, so the two stores' callbacks can be told apart in one list.
 */
package com.rallevex.piratevideopoker;

import com.bradaza.cywjavalib.AmazonInAppBilling;
import com.bradaza.cywjavalib.CYWInAppBilling;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records what the Java side tells the native game, as "name arguments...". */
public class Natives {
	/**
	 * A plain ArrayList, shared with AppTest.calls and cleared there.
	 */
	static final List<String> calls = new ArrayList<String>();

	/**
	 * Each argument is added with String.append, so a null argument appears as "null" and ints in
	 * decimal.
	 */
	static void call(String name, Object... arguments) {
		StringBuilder line = new StringBuilder(name);
		for (Object argument : arguments)
			line.append(' ').append(argument);
		calls.add(line.toString());
	}

	@Implements(CYWInAppBilling.class)
	public static class Billing {
		@Implementation protected static void nativeProductsLoadedCallBack() { call("ProductsLoaded"); }
		@Implementation protected static void nativeProductsLoadFailedCallBack(String error) { call("ProductsLoadFailed", error); }
		@Implementation protected static void nativeProductPurchasedCallBack(String sku) { call("ProductPurchased", sku); }
		@Implementation protected static void nativeProductPurchaseFailedCallBack(String error) { call("ProductPurchaseFailed", error); }
		@Implementation protected static void nativeProductPurchaseCancelledCallBack(String error) { call("ProductPurchaseCancelled", error); }
		/**
		 * Four arguments give four space-separated fields after the name, which the tests split
		 * on.
		 */
		@Implementation protected static void nativeProductReceiptAdapterCallBack(String sku, String receipt, String signature, String requestId) {
			call("ProductReceipt", sku, receipt, signature, requestId);
		}
	}

	@Implements(AmazonInAppBilling.class)
	public static class Amazon {
		/**
		 * Same callbacks as Billing, prefixed "amazon.".
		 */
		@Implementation protected static void nativeProductsLoadedCallBack() { call("amazon.ProductsLoaded"); }
		@Implementation protected static void nativeProductsLoadFailedCallBack(String error) { call("amazon.ProductsLoadFailed", error); }
		@Implementation protected static void nativeProductPurchasedCallBack(String sku) { call("amazon.ProductPurchased", sku); }
		@Implementation protected static void nativeProductPurchaseFailedCallBack(String error) { call("amazon.ProductPurchaseFailed", error); }
		@Implementation protected static void nativeProductPurchaseCancelledCallBack(String error) { call("amazon.ProductPurchaseCancelled", error); }
		@Implementation protected static void nativeProductReceiptAdapterCallBack(String sku, String receipt, String signature, String requestId) {
			call("amazon.ProductReceipt", sku, receipt, signature, requestId);
		}
	}

	@Implements(MiscManager.class)
	public static class Misc {
		/**
		 * Toolbox callbacks: registration id, cross promo messages, the Facebook login alert and
		 * the promo close.
		 */
		@Implementation protected static void nativeSaveRegistrationID(String id) { call("SaveRegistrationID", id); }
		@Implementation protected static void nativeCrossPromoCallBack(String message) { call("CrossPromo", message); }
		@Implementation protected static void nativeLogInFromAlertViewCallBack() { call("LogInFromAlertView"); }
		@Implementation protected static void nativeCrossPromoClosedCallBack() { call("CrossPromoClosed"); }
	}

	@Implements(CataboomManager.class)
	public static class Cataboom {
		/**
		 * Cataboom callbacks, recorded under short names such as "Status" and "InstantWin".
		 */
		@Implementation protected static void nativeSetCataboomServerStatusMsg(String status) { call("Status", status); }
		@Implementation protected static void nativeCataboomInstantWinCallback() { call("InstantWin"); }
		@Implementation protected static void nativeCataboomInstantLoseCallback() { call("InstantLose"); }
		@Implementation protected static void nativeAutoLoginUserWithDefaultUserNameCallback() { call("AutoLogin"); }
		@Implementation protected static void nativeDisableScratcherPurchaseInitiatedFromCataboomFlag() { call("DisableScratcher"); }
		@Implementation protected static void nativeAuthenticationSucceeded(String user) { call("AuthenticationSucceeded", user); }
	}

	@Implements(W3IManager.class)
	public static class W3I {
		/**
		 * W3I callbacks. Their int argument is recorded in decimal.
		 */
		@Implementation protected static void nativeRedeemCurrencyCallBack(int amount) { call("RedeemCurrency", amount); }
		@Implementation protected static void nativeIntersialCallBack(int result) { call("Intersial", result); }
	}
}
