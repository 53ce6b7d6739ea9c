/*
 * Stand-in for the Play billing client's purchase (see IabHelper). Its JSON holds the SKU and the
 * payload; its signature is the JSON's SHA-256 digest, as no Play key signs it here.
 */
package com.rubyseven.BillingHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Purchase {
	private final String sku;
	private final String originalJson;

	Purchase(String sku, String payload) {
		this.sku = sku;
		try {
			originalJson = new JSONObject().put("productId", sku).put("developerPayload", payload)
					.put("purchaseTime", System.currentTimeMillis()).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getSku() {
		return sku;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		try {
			return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
