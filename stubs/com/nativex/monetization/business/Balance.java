/* Stand-in for the NativeX monetization SDK's balance of currency (see MonetizationManager). */
package com.nativex.monetization.business;

public class Balance {
	private final String amount;

	public Balance(String amount) {
		this.amount = amount;
	}

	public String getAmount() {
		return amount;
	}
}
