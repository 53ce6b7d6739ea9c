/*
 * Stand-in for the PlayHaven SDK's placement of content (see PlayHaven). A placement with a name
 * loads; one without fails. The listener is told later on the main thread.
 */
package com.playhaven.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Placement {
	private final String placementTag;
	private PlacementListener listener;

	public Placement(String placementTag) {
		this.placementTag = placementTag;
	}

	public String getPlacementTag() {
		return placementTag;
	}

	public void setListener(PlacementListener listener) {
		this.listener = listener;
	}

	public void preload(Context context) {
		Log.i(PlayHaven.TAG, "preload " + placementTag);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (placementTag == null || placementTag.isEmpty())
					listener.contentFailed(Placement.this, new PlayHavenException("No placement given"));
				else
					listener.contentLoaded(Placement.this);
			}
		});
	}
}
