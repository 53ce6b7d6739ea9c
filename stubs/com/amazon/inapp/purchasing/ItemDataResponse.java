/* Stand-in for the Amazon purchasing SDK's answer with the items' data (see PurchasingManager). */
package com.amazon.inapp.purchasing;

import java.util.Map;

/**
 * Unlike the SDK's response, this one has no getRequestId or getUnavailableSkus.
 */
public class ItemDataResponse {
	public enum ItemDataRequestStatus { SUCCESSFUL, FAILED, SUCCESSFUL_WITH_UNAVAILABLE_SKUS }

	private final String requestId;
	private final ItemDataRequestStatus status;
	private final Map<String, Item> items;

	ItemDataResponse(String requestId, ItemDataRequestStatus status, Map<String, Item> items) {
		this.requestId = requestId;
		this.status = status;
		this.items = items;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return status;
	}

	public Map<String, Item> getItemData() {
		return items;
	}

	@Override
	public String toString() {
		return "ItemDataResponse(" + requestId + ", " + status + ", items " + items.keySet() + ")";
	}
}
