/* Stand-in for the NativeX monetization SDK's listener (see MonetizationManager): told the redeemed balances. */
package com.nativex.monetization.listeners;

public interface CurrencyListenerV1 extends CurrencyListenerBase {
	void onRedeem(java.util.List<com.nativex.monetization.business.Balance> balances);
}
