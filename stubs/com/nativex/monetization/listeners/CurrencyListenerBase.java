/* Stand-in for the NativeX monetization SDK's listener (see MonetizationManager): marks a listener of redeemed currency. */
package com.nativex.monetization.listeners;

public interface CurrencyListenerBase {
}
