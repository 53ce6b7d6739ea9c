/* Stand-in for Amazon GameCircle's callback (see AmazonGamesClient). */
package com.amazon.ags.api;

public interface AmazonGamesCallback {
	void onServiceReady(AmazonGamesClient client);

	void onServiceNotReady(AmazonGamesStatus status);
}
