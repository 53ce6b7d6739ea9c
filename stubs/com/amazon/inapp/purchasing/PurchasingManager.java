/*
 * Stand-in for the Amazon in-app purchasing SDK's manager; the Amazon store is not part of this
 * code. It answers as the SDK does, later on the main thread, and unpaid: the catalogue starts
 * empty and only a test's or a run's own call (addItem, pay) fills it or pays for an item.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PurchasingManager {
	static final Map<String, Item> catalogue = new HashMap<String, Item>();
	static final Set<String> paid = new HashSet<String>();
	static final Set<String> entitled = new HashSet<String>();
	private static BasePurchasingObserver observer;
	private static int requests = 0;

	/** Puts an item into the store's catalogue. */
	public static void addItem(String sku, String title, String description, String price) {
		catalogue.put(sku, new Item(title, description, price));
	}

	/** Pays for sku: its next purchase request succeeds. */
	public static void pay(String sku) {
		paid.add(sku);
	}

	/** Empties the catalogue and forgets payments and entitlements. */
	public static void clearStore() {
		catalogue.clear();
		paid.clear();
		entitled.clear();
	}

	private static void later(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public static void registerObserver(final BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		later(new Runnable() {
			public void run() {
				purchasingObserver.onSdkAvailable(true);
			}
		});
	}

	public static String initiateGetUserIdRequest() {
		final String requestId = "request-" + ++requests;
		final String userId = Settings.Secure.getString(observer.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		later(new Runnable() {
			public void run() {
				observer.onGetUserIdResponse(new GetUserIdResponse(userId));
			}
		});
		return requestId;
	}

	public static String initiateItemDataRequest(Set<String> skus) {
		final String requestId = "request-" + ++requests;
		final Map<String, Item> items = new HashMap<String, Item>();
		for (String sku : skus)
			if (catalogue.containsKey(sku))
				items.put(sku, catalogue.get(sku));
		final ItemDataResponse.ItemDataRequestStatus status = items.isEmpty() ? ItemDataResponse.ItemDataRequestStatus.FAILED
				: items.size() < skus.size() ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS
				: ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL;
		later(new Runnable() {
			public void run() {
				observer.onItemDataResponse(new ItemDataResponse(requestId, status, items));
			}
		});
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku) {
		final String requestId = "request-" + ++requests;
		PurchaseResponse.PurchaseRequestStatus status;
		Receipt receipt = null;
		if (!catalogue.containsKey(sku))
			status = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
		else if (entitled.contains(sku))
			status = PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED;
		else if (!paid.remove(sku))
			status = PurchaseResponse.PurchaseRequestStatus.FAILED;
		else {
			entitled.add(sku);
			status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
			receipt = new Receipt(sku, java.util.UUID.randomUUID().toString());
		}
		final PurchaseResponse response = new PurchaseResponse(requestId, status, receipt);
		later(new Runnable() {
			public void run() {
				observer.onPurchaseResponse(response);
			}
		});
		return requestId;
	}
}
