/* Stand-in for the PlayHaven SDK's content view: only its kinds of dismissal are used. */
package com.playhaven.android.view;

public class PlayHavenView {
	public enum DismissType { }
}
