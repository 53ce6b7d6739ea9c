/* Stand-in for the NativeX monetization SDK's listener (see MonetizationManager): told that a session was created. */
package com.nativex.monetization.listeners;

public interface SessionListener {
	void createSessionCompleted(boolean success, boolean isOfferwallEnabled, long sessionId);
}
