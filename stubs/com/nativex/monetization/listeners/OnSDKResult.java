/* Stand-in for the NativeX monetization SDK's listener (see MonetizationManager): told the result of an ad shown. */
package com.nativex.monetization.listeners;

public interface OnSDKResult {
	void onResult(com.nativex.monetization.enums.SDKResult result, Integer type);
}
