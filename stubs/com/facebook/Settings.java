/* Stand-in for the Facebook SDK's settings: the install publish is logged under the tag "Facebook". */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class Settings {
	public static void publishInstallAsync(Context context, String applicationId) {
		Log.i("Facebook", "publishInstall appId=" + applicationId + " package=" + context.getPackageName());
	}
}
