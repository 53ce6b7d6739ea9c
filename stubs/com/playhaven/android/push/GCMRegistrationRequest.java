/* Stand-in for the PlayHaven SDK's push registration: logged under the tag "PlayHaven". */
package com.playhaven.android.push;

import android.content.Context;
import android.util.Log;

import com.playhaven.android.PlayHaven;

public class GCMRegistrationRequest {
	public void register(Context context) {
		Log.i(PlayHaven.TAG, "push register " + context.getPackageName());
	}
}
