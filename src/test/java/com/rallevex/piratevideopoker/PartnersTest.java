/*
 * Checks the bridges to the partner SDKs (NativeX, PlayHaven, HasOffers, Google Analytics and
 * Cataboom's prize SDK) through three outputs: what they write to the per-partner logs read with
 * log and logged, what they report in calls, and what they request from the local server. The
 * NativeX test builds its own activity controller so it can pause and resume the game. The other
 * tests start from launch or call the managers' static methods directly. flush and idle run before
 * results of background or posted work are read.
 */
package com.rallevex.piratevideopoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.SDKResult;
import com.playhaven.android.view.FullScreen;
import com.scai.prizesdk.PeException;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 23-27: the partners' bridges. */
public class PartnersTest extends AppTest {
	/**
	 * Counts the lines in a partner's log that begin with the given prefix.
	 */
	private static int lines(String tag, String start) {
		int count = 0;
		for (String line : log(tag))
			if (line.startsWith(start))
				count++;
		return count;
	}

	@Test
	public void nativeXSessionsOffersInterstitialsAndCurrency() {
		ActivityController<PirateVideoPoker> game = Robolectric.buildActivity(PirateVideoPoker.class).setup();
		// Startup work is flushed and calls is cleared, so calls holds only what this test causes.
		flush();
		calls.clear();
		assertTrue(log("NativeX").contains("initialize appId=0 user=device-42 name=Video Poker With Pirates package=com.rallevex.piratevideopoker"));
		// Starting through setup yields two sessions. Pausing then ends one, and resuming opens a
		// third.
		assertEquals(2, lines("NativeX", "createSession"));
		game.pause();
		assertEquals(1, lines("NativeX", "endSession"));
		game.resume();
		assertEquals(3, lines("NativeX", "createSession"));

		W3IManager.ShowOfferWall();
		W3IManager.ShowFeaturedOffer();
		W3IManager.ShowNonRewardInterstitialAd();
		// A completed download makes the next non-reward interstitial come from the pending ad,
		// once. The call after that goes back to showInterstitial.
		W3IManager.instance.downloadComplete(true);
		W3IManager.ShowNonRewardInterstitialAd();
		W3IManager.ShowNonRewardInterstitialAd();
		assertEquals(Arrays.asList("showOfferWall", "showFeaturedOfferDialog", "showInterstitial show=true", "showPendingInterstitial", "showInterstitial show=true"),
				log("NativeX").subList(log("NativeX").size() - 5, log("NativeX").size()));

		// Balances of 10 and 25 are redeemed together as 35, and a second redeem finds 0 left.
		MonetizationManager.addBalance("10");
		MonetizationManager.addBalance("25");
		W3IManager.RedeemCurrency();
		W3IManager.RedeemCurrency();
		// With 6, a completed action reports 1, leaving the app reports 2 and a failure reports 0.
		// A completed action with 5 reports nothing, which is why calls ends with five entries.
		W3IManager.instance.onResult(SDKResult.ACTION_COMPLETE, 6);
		W3IManager.instance.onResult(SDKResult.LEAVING_APPLICATION, 6);
		W3IManager.instance.onResult(SDKResult.ACTION_FAILED, 6);
		W3IManager.instance.onResult(SDKResult.ACTION_COMPLETE, 5);
		assertEquals(Arrays.asList("RedeemCurrency 35", "RedeemCurrency 0", "Intersial 1", "Intersial 2", "Intersial 0"), calls);

		// After onDestroy, the four entry points write nothing to the NativeX log.
		W3IManager.onDestroy();
		int before = log("NativeX").size();
		W3IManager.ShowOfferWall();
		W3IManager.ShowFeaturedOffer();
		W3IManager.RedeemCurrency();
		W3IManager.ShowNonRewardInterstitialAd();
		assertEquals(before, log("NativeX").size());
	}

	@Test
	public void playHavenOpensAndShowsLoadedContent() {
		launch();
		// Launch configures PlayHaven, registers for push and opens a session under the package
		// name.
		assertTrue(logged("PlayHaven", "configure token=YOUR_PLAYHAVEN_TOKEN"));
		assertTrue(log("PlayHaven").contains("push register com.rallevex.piratevideopoker"));
		assertTrue(log("PlayHaven").contains("open com.rallevex.piratevideopoker"));
		PlayhavenManager.PlayhavenPublisherContent("more_games");
		idle();
		// Content for a placement opens the SDK's FullScreen activity with the placement as an
		// extra. An empty placement opens nothing.
		Intent content = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FullScreen.class.getName(), content.getComponent().getClassName());
		assertEquals("more_games", content.getStringExtra("placement"));
		PlayhavenManager.PlayhavenPublisherContent("");
		idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void hasOffersTracksAndSendsConversions() throws IOException {
		// Clearing the tracker first makes Initialize build a new one for this test.
		HasOffersManager.mobileAppTracker = null;
		HasOffersManager.EnableDebug(true);
		HasOffersManager.Initialize(RuntimeEnvironment.getApplication());
		HasOffersManager.SetUserID("player-9");
		HasOffersManager.SetCurrencyCode("EUR");
		HasOffersManager.EnableDebug(true);
		HasOffersManager.TrackInstall();
		HasOffersManager.TrackUpdate();
		HasOffersManager.TrackAction("level_up");
		HasOffersManager.TrackAction("purchase", 1.5);
		HasOffersManager.TrackAction("purchase", 2.5, "USD");
		// Every tracked event carries the advertiser, the user, the currency and the debug flag.
		// The two EnableDebug calls leave a single debugMode line. A currency passed with an
		// action appears next to its revenue, while the tracker's currency stays EUR.
		String who = " advertiser=YOUR_ADVERTISER_ID user=player-9 currency=EUR debug=true";
		assertEquals(Arrays.asList("debugMode=true", "install" + who, "update" + who, "action level_up" + who,
				"action purchase revenue=1.5" + who, "action purchase revenue=2.5 USD" + who), log("MobileAppTracker"));

		serve(80);
		// The conversion goes to the server as a query with a fixed parameter order. The second
		// call shows that values are percent-encoded: a space becomes %20 and & becomes %26.
		HasOffersManager.TrackConversion("b1", "e2", "k3", "r4", "d5", "n6", "c7", "t8", "o9", "US", "en", "p10", "a11", "12");
		HasOffersManager.TrackConversion("b1", "e2", "k3", "r4", "d5", "my phone", "AT&T", "t8", "o9", "US", "en", "p10", "a11", "12");
		String rest = "&device_type=t8&os_version=o9&country_code=US&language=en&package_name=p10&app_name=a11&app_version=12";
		String start = "/?action=conversion&brand_id=b1&event_id=e2&key=k3&install_referrer=r4&device_id=d5";
		assertEquals(Arrays.asList(start + "&device_name=n6&device_carrier=c7" + rest,
				start + "&device_name=my%20phone&device_carrier=AT%26T" + rest), requests);
	}

	@Test
	public void googleAnalyticsSendsEventsAndRevenue() {
		// When the fourth argument is given, the category joins the second and third arguments
		// with an underscore and the fourth is the action. When it is empty, the second argument
		// is the category and the third is the action. An empty value becomes 0, and the fifth
		// argument appears in neither event.
		GoogleAnalyticsManager.LogEvent("bet", "shop", "coins", "buy", "4", "5");
		GoogleAnalyticsManager.LogEvent("bet", "shop", "coins", "", "4", "");
		// Revenue is sent in micros, so 2.99 becomes 2990000, with tax and shipping at 0 and a
		// single item.
		GoogleAnalyticsManager.RevenueTracking("coins_100", "Coin pack", 2.99, "order-7");
		// The event value 3.7 is sent as 3.
		GoogleAnalyticsManager.LogGAEvent("game", "win", "royal", 3.7);
		assertEquals(Arrays.asList("event category=shop_coins action=buy label=bet value=5",
				"event category=shop action=coins label=bet value=0",
				"transaction id=order-7 totalMicros=2990000 affiliation=Play Store taxMicros=0 shippingMicros=0 items=[(coins_100, Coin pack, 2990000, 1, Main Purchase)]",
				"event category=game action=win label=royal value=3"), log("GoogleAnalytics"));
	}

	@Test
	public void cataboomConnectsAuthenticatesAndPlaysOncePerDay() {
		launch();
		// Creating the manager connects, logs in automatically and asks for an email. The first
		// SDK log line carries the device ID as contest admin.
		CataboomManager.onCreate();
		idle();
		assertEquals(Arrays.asList("Status Server connected. Tap enter to continue.", "AutoLogin", "Status Server connected. Enter email to continue."), calls);
		assertTrue(CataboomManager.instance.loginSuceeded);
		assertTrue(log("PeSDK").get(0).contains("\"contest_adminID\":\"device-42\""));

		calls.clear();
		CataboomManager.LoginToCataboom("anne@mail.example");
		// A successful login reports status, success and the email, then one result that is either
		// a win or a loss.
		assertEquals(Arrays.asList("Status Authenticating...", "Status Authentication Succeeded..", "AuthenticationSucceeded anne@mail.example"), calls.subList(0, 3));
		assertEquals(4, calls.size());
		assertTrue(calls.get(3).equals("InstantWin") || calls.get(3).equals("InstantLose"));
		calls.clear();
		// A second login with the same email disables the scratcher and reports the 24-hour wait,
		// after three earlier entries.
		CataboomManager.LoginToCataboom("anne@mail.example");
		assertEquals(Arrays.asList("DisableScratcher", "Status Email already registered. Next game available after 24 hrs."), calls.subList(3, 5));

		MiscManager.ShowActivityInticator();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		calls.clear();
		// An empty email gives an authentication error and hides the loading indicator shown just
		// before.
		CataboomManager.LoginToCataboom("");
		assertEquals("Status Authentication error.", calls.get(1));
		assertFalse(loading.isShowing());
		// A completed action with no result reports a server connection error. A failed action
		// reports the exception's message.
		CataboomManager.instance.actionComplete("enter", null);
		CataboomManager.instance.actionCompletedWithError("enter", new PeException("Contest closed"));
		assertEquals(Arrays.asList("Status Server connecton error.", "Status Contest closed"), calls.subList(2, 4));

		// Without the prize SDK, a login gets only as far as the authentication error.
		ReflectionHelpers.setStaticField(CataboomManager.class, "prizeSDK", null);
		calls.clear();
		CataboomManager.LoginToCataboom("anne@mail.example");
		assertEquals(Arrays.asList("Status Authenticating...", "Status Authentication error."), calls);
	}
}
