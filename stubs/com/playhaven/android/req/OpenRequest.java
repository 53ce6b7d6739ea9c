/* Stand-in for the PlayHaven SDK's open request: logged under the tag "PlayHaven". */
package com.playhaven.android.req;

import android.content.Context;
import android.util.Log;

import com.playhaven.android.PlayHaven;

public class OpenRequest {
	public void send(Context context) {
		Log.i(PlayHaven.TAG, "open " + context.getPackageName());
	}
}
