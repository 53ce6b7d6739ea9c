/*
 * Stand-in for the PlayHaven SDK; its content service is not part of this code. Each request is
 * logged under the tag "PlayHaven".
 */
package com.playhaven.android;

import android.content.Context;
import android.util.Log;

public class PlayHaven {
	public static final String TAG = "PlayHaven";

	public static void configure(Context context, String token, String secret, String gcmProjectId) throws PlayHavenException {
		if (token == null || token.isEmpty() || secret == null || secret.isEmpty())
			throw new PlayHavenException("PlayHaven needs a token and a secret");
		Log.i(TAG, "configure token=" + token + " gcmProject=" + gcmProjectId);
	}
}
