/* Stand-in for Google Analytics' e-commerce transaction (see Tracker). */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Transaction {
	private final Builder built;
	private final List<Item> items = new ArrayList<Item>();

	private Transaction(Builder builder) {
		built = builder;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	@Override
	public String toString() {
		return "id=" + built.id + " totalMicros=" + built.total + " affiliation=" + built.affiliation + " taxMicros=" + built.tax
				+ " shippingMicros=" + built.shipping + " items=" + items;
	}

	public static class Builder {
		private final String id;
		private final long total;
		private String affiliation;
		private long tax, shipping;

		/**
		 * A null or empty id is kept here, whereas the library's builder throws
		 * IllegalArgumentException for it.
		 */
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
		private final String text;

		private Item(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}

		public static class Builder {
			private final String sku, name;
			private final long price, quantity;
			private String category;

			/**
			 * A null or empty sku or name passes here, whereas the library's builder throws
			 * IllegalArgumentException.
			 */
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
				return new Item("(" + sku + ", " + name + ", " + price + ", " + quantity + ", " + category + ")");
			}
		}
	}
}
