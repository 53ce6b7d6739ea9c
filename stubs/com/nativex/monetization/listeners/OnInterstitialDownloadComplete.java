/* Stand-in for the NativeX monetization SDK's listener (see MonetizationManager): told whether an interstitial was downloaded. */
package com.nativex.monetization.listeners;

public interface OnInterstitialDownloadComplete {
	void downloadComplete(boolean success);
}
