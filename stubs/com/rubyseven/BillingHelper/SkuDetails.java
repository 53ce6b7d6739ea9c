/* Stand-in for the Play billing client's details of one product (see IabHelper). */
package com.rubyseven.BillingHelper;

public class SkuDetails {
	private final String title, description, price;
	private final long priceMicro;

	SkuDetails(String title, String description, String price, long priceMicro) {
		this.title = title;
		this.description = description;
		this.price = price;
		this.priceMicro = priceMicro;
	}

	public String getPrice() {
		return price;
	}

	public long getPriceMicro() {
		return priceMicro;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
