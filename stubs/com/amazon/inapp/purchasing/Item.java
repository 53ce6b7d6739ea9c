/* Stand-in for the Amazon purchasing SDK's item of the catalogue (see PurchasingManager). */
package com.amazon.inapp.purchasing;

public class Item {
	private final String title, description, price;

	Item(String title, String description, String price) {
		this.title = title;
		this.description = description;
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
