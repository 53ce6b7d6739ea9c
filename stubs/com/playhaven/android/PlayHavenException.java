/* Stand-in for the PlayHaven SDK's error (see PlayHaven). */
package com.playhaven.android;

public class PlayHavenException extends Exception {
	public PlayHavenException(String message) {
		super(message);
	}
}
