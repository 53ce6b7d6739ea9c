/*
 * Stand-in for the Google Play in-app billing client (IabHelper); Play itself is not part of this
 * code. It answers at once and unpaid: the store's catalogue starts empty, and only a test's or a
 * run's own call (addProduct, pay) fills it or pays for a product.
 */
package com.rubyseven.BillingHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {
	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inventory); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase purchase); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	static final Map<String, SkuDetails> catalogue = new LinkedHashMap<String, SkuDetails>();
	static final Set<String> paid = new HashSet<String>();
	static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();

	public boolean mSetupDone = false;

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** Puts a product into the store's catalogue. */
	public static void addProduct(String sku, String title, String description, String price, long priceMicros) {
		catalogue.put(sku, new SkuDetails(title, description, price, priceMicros));
	}

	/** Pays for sku: its next purchase flow succeeds. */
	public static void pay(String sku) {
		paid.add(sku);
	}

	/** Empties the catalogue and forgets payments and owned purchases. */
	public static void clearStore() {
		catalogue.clear();
		paid.clear();
		owned.clear();
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		mSetupDone = true;
		listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
	}

	public void dispose() {
		mSetupDone = false;
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void flagEndAsync() {
	}

	/**
	 * Always returns false, even for the purchase flow's request code. The public helper handles
	 * that request code's result itself and returns true.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, new ArrayList<String>(), listener);
	}

	/**
	 * Calls the listener on the caller's thread before returning and does not check that setup is
	 * done. The public helper checks setup first and runs the query on a background thread.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		inventory.purchases.putAll(owned);
		for (String sku : skus) {
			if (!catalogue.containsKey(sku)) {
				listener.onQueryInventoryFinished(new IabResult(IabResult.ERROR, "Error refreshing inventory (querying prices of items): unknown SKU " + sku), null);
				return;
			}
			inventory.details.put(sku, catalogue.get(sku));
		}
		listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
		if (!catalogue.containsKey(sku) || !paid.remove(sku)) {
			listener.onIabPurchaseFinished(new IabResult(IabResult.ERROR, "Purchase of " + sku + " was not paid"), null);
			return;
		}
		Purchase purchase = new Purchase(sku, payload);
		owned.put(sku, purchase);
		listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), purchase);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (owned.remove(purchase.getSku()) != null)
			listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Successful consume of sku " + purchase.getSku()));
		else
			listener.onConsumeFinished(purchase, new IabResult(IabResult.ERROR, "Item not owned: " + purchase.getSku()));
	}
}
