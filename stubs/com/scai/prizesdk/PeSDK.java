/*
 * Stand-in for the instant-win contest SDK and its server; the contest server is not part of
 * this code. It keeps the server's record of plays: a user may play once in 24 hours, and each
 * play is won or lost at random. The configuration it sends is logged under the tag "PeSDK".
 */
package com.scai.prizesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PeSDK {
	private static final long DAY = 24 * 60 * 60 * 1000L;
	static final Map<String, Long> lastPlays = new HashMap<String, Long>();
	private static final Random random = new Random();
	private String user;

	public PeSDK(final PeSDKDelegate delegate, Map<String, String> config, Activity activity) throws PeException {
		if (config.get("client") == null || config.get("authkey") == null)
			throw new PeException("The configuration needs a client and an authkey");
		final JSONObject configuration = new JSONObject(config);
		Log.i("PeSDK", "getconfig " + configuration);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				delegate.actionComplete("getconfig", configuration);
			}
		});
	}

	public boolean authenticateOnServer(JSONObject params) {
		String username = params.optString("username");
		if (username.isEmpty())
			return false;
		user = username;
		return true;
	}

	public boolean canEnter(JSONObject params) {
		Long last = lastPlays.get(user);
		return user != null && (last == null || System.currentTimeMillis() >= last + DAY);
	}

	public JSONObject enterInstantWin(JSONObject params) {
		lastPlays.put(user, System.currentTimeMillis());
		try {
			return new JSONObject().put("game_is_winner", random.nextBoolean() ? 1 : 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String nextPlay(JSONObject params) {
		Long last = lastPlays.get(user);
		return last == null ? null : String.valueOf(last + DAY);
	}
}
