/* Stand-in for the contest SDK's delegate, told when an action ends (see PeSDK). */
package com.scai.prizesdk;

import org.json.JSONObject;

public interface PeSDKDelegate {
	void actionComplete(String action, JSONObject result);

	void actionCompletedWithError(String action, PeException exception);
}
