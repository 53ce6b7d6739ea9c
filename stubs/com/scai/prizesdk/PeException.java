/* Stand-in for the contest SDK's error (see PeSDK). */
package com.scai.prizesdk;

public class PeException extends Exception {
	public PeException(String message) {
		super(message);
	}
}
