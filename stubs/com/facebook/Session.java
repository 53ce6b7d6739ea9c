/* Stand-in for the Facebook SDK's session; no one is signed in here, so no session is active. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {
	public static Session getActiveSession() {
		return null;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
