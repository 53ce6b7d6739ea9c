/* Stand-in for Google Analytics' e-commerce transaction (see Tracker). */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Transaction {
	private final String id, affiliation;
	private final long total, tax, shipping;
	private final List<Item> items = new ArrayList<Item>();

	private Transaction(Builder builder) {
		id = builder.id;
		total = builder.total;
		affiliation = builder.affiliation;
		tax = builder.tax;
		shipping = builder.shipping;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	@Override
	public String toString() {
		return "id=" + id + " totalMicros=" + total + " affiliation=" + affiliation + " taxMicros=" + tax
				+ " shippingMicros=" + shipping + " items=" + items;
	}

	public static class Builder {
		private final String id;
		private final long total;
		private String affiliation;
		private long tax, shipping;

		public Builder(String transactionId, long totalCostInMicros) {
			id = transactionId;
			total = totalCostInMicros;
		}

		public Builder setAffiliation(String affiliation) {
			this.affiliation = affiliation;
			return this;
		}

		public Builder setTotalTaxInMicros(long tax) {
			this.tax = tax;
			return this;
		}

		public Builder setShippingCostInMicros(long shipping) {
			this.shipping = shipping;
			return this;
		}

		public Transaction build() {
			return new Transaction(this);
		}
	}

	public static class Item {
		private final String sku, name;
		private final long price, quantity;
		private String category;

		private Item(Builder builder) {
			sku = builder.sku;
			name = builder.name;
			price = builder.price;
			quantity = builder.quantity;
			category = builder.category;
		}

		@Override
		public String toString() {
			return "(" + sku + ", " + name + ", " + price + ", " + quantity + ", " + category + ")";
		}

		public static class Builder {
			private final String sku, name;
			private final long price, quantity;
			private String category;

			public Builder(String sku, String name, long priceInMicros, long quantity) {
				this.sku = sku;
				this.name = name;
				this.price = priceInMicros;
				this.quantity = quantity;
			}

			public Builder setProductCategory(String category) {
				this.category = category;
				return this;
			}

			public Item build() {
				return new Item(this);
			}
		}
	}
}
