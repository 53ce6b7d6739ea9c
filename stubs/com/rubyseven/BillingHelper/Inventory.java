/* Stand-in for the Play billing client's inventory: SKU details and owned purchases (see IabHelper). */
package com.rubyseven.BillingHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	final Map<String, SkuDetails> details = new LinkedHashMap<String, SkuDetails>();
	final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

	public List<String> getAllSkus() {
		return new ArrayList<String>(details.keySet());
	}

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	public int getSkuSize() {
		return details.size();
	}

	public boolean hasDetails(String sku) {
		return details.containsKey(sku);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases.values());
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}
}
