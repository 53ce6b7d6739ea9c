/*
 * Drives MiscManager's static helpers on a launched game: stored preferences, device and app
 * facts, outgoing intents, dialogs, the screen-on flag, and the web views for the cross promo and
 * the support ticket. Results are read back from Robolectric shadows: started intents, the latest
 * dialog, and the last child of the activity's content view. Links inside a web view are fed
 * through click, which stands in for the view's own call to its client. Callbacks are checked
 * through the inherited calls list.
 */
package com.rallevex.piratevideopoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 12-17: the native game's toolbox. */
public class MiscManagerTest extends AppTest {

	/**
	 * Pops the next activity intent the app started, or returns null when none is left, which the
	 * last cross promo check relies on.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The web view that was put over the game last. */
	private static WebView shownWebView() {
		// Web views are added to the content view, so the newest one is its last child. The cast
		// fails if that child is anything else.
		ViewGroup content = PirateVideoPoker.this_class.findViewById(android.R.id.content);
		return (WebView) content.getChildAt(content.getChildCount() - 1);
	}

	/**
	 * Calls shouldOverrideUrlLoading as a real WebView does for a link, and loads the URL itself
	 * only when the client declines it.
	 */
	private static void click(WebView view, String url) {
		WebViewClient client = shadowOf(view).getWebViewClient();
		if (!client.shouldOverrideUrlLoading(view, url))
			view.loadUrl(url);
	}

	@Test
	public void preferencesGiveBackWhatWasSaved() {
		launch();
		// The value is larger than an int can hold, so reading it back whole shows it is stored as
		// a long.
		MiscManager.SaveLong("coins", 12345678901L);
		MiscManager.SaveBoolean("sound", true);
		MiscManager.SaveInteger("level", 3);
		MiscManager.SaveString("name", "Anne");
		// The reads follow a fresh Init, and the last assertion opens the "Preferences" file
		// directly, so the values must be in storage and not only in memory.
		MiscManager.Init();
		assertEquals(12345678901L, MiscManager.GetLong("coins", 0));
		assertTrue(MiscManager.GetBoolean("sound", false));
		assertEquals(3, MiscManager.GetInteger("level", 0));
		assertEquals("Anne", MiscManager.GetString("name", ""));
		assertEquals(7L, MiscManager.GetLong("absent", 7));
		// "name" holds a string, so asking for it as an integer yields the default 4 instead of
		// throwing.
		assertEquals(4, MiscManager.GetInteger("name", 4));
		assertEquals("Anne", RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE).getString("name", null));
	}

	@Test
	public void deviceAndAppAreDescribed() throws Exception {
		launch();
		assertEquals("device-42", MiscManager.GetDeviceID());
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
		// With ANDROID_ID cleared, the ID comes back as an empty string. The call runs on another
		// thread, and the five-second limit on get makes the test fail rather than wait forever.
		assertEquals("", Executors.newSingleThreadExecutor().submit(MiscManager::GetDeviceID).get(5, TimeUnit.SECONDS));
		assertEquals("7", MiscManager.GetVersionCode());
		assertTrue(MiscManager.IsConnectedToNetwork());
		// A null active network counts as offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(MiscManager.IsConnectedToNetwork());
		// Messaging support follows the telephony feature, checked both ways.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		assertFalse(MiscManager.IsMessagingSupported());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		assertTrue(MiscManager.IsMessagingSupported());
	}

	@Test
	public void linksMailAndMessagesOpenTheirApps() {
		launch();
		MiscManager.OpenURL("http://example.com/rules");
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/rules", view.getDataString());

		MiscManager.ShowEmailUI("player-9");
		// The mail intent comes wrapped in a chooser, so the ACTION_SEND intent is read from its
		// EXTRA_INTENT extra.
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());
		assertEquals("vpp_android@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Support Request : player-9", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Setting the game's isAmazonAPP flag changes the recipient of the support mail.
		ReflectionHelpers.setStaticField(PirateVideoPoker.class, "isAmazonAPP", true);
		MiscManager.ShowEmailUI("player-9");
		send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("vpp_amazon@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		MiscManager.ShowMessageUI();
		Intent sms = started();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("Come and play Video Poker with Pirates!"));
	}

	@Test
	public void dialogsAskShowAndKeepTheScreenOn() {
		PirateVideoPoker game = launch();
		MiscManager.showFBLoginAlertView();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Login to Facebook", shadowOf(login).getTitle());
		// Each alert is driven by its neutral button. idle follows so the click's posted work has
		// run before its effect is checked.
		login.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(calls.contains("LogInFromAlertView"));

		MiscManager.ShowUpdateAlertView("Update", "A new deck", "Get it", "http://example.com/update");
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// The update alert and the maintenance alert cannot be dismissed by cancelling.
		assertFalse(shadowOf(update).isCancelable());
		update.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("http://example.com/update", started().getDataString());

		MiscManager.ShowMaintenanceModeAlertView("Closed", "Back soon", "OK");
		assertEquals("Back soon", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());

		// Hiding the indicator when none is shown must not fail. The show and hide that follow
		// then work on a fresh dialog.
		MiscManager.HideActivityInticator();
		MiscManager.ShowActivityInticator();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("Loading...", shadowOf(loading).getMessage());
		assertFalse(shadowOf(loading).isCancelable());
		MiscManager.HideActivityInticator();
		assertFalse(loading.isShowing());

		// Passing true sets FLAG_KEEP_SCREEN_ON on the window, and passing false clears it.
		MiscManager.SetAutomaticSleepModeDisable(false);
		assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MiscManager.SetAutomaticSleepModeDisable(true);
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void crossPromoLinksCloseRewardAndOpenTheStores() {
		launch();
		MiscManager.ShowCrossPromo("http://promo.example/index.html");
		WebView promo = shownWebView();
		assertTrue(MiscManager.IsWebViewActive());
		assertEquals("http://promo.example/index.html", shadowOf(promo).getLastLoadedUrl());
		// A link inside the promo loads in the same view.
		click(promo, "http://promo.example/more/index.html");
		assertEquals("http://promo.example/more/index.html", shadowOf(promo).getLastLoadedUrl());
		// A URL containing webViewCall closes the promo: the view is destroyed and detached, the
		// active flag drops, and only CrossPromoClosed is reported.
		click(promo, "http://promo.example/webViewCall");
		assertTrue(shadowOf(promo).wasDestroyCalled());
		assertNull(promo.getParent());
		assertFalse(MiscManager.IsWebViewActive());
		assertEquals(Arrays.asList("CrossPromoClosed"), calls);

		MiscManager.ShowCrossPromo("http://promo.example/index.html");
		click(shownWebView(), "https://play.google.com/store/apps/details?id=com.example.slots");
		assertEquals("market://details?id=com.example.slots", started().getDataString());
		MiscManager.ShowCrossPromo("http://promo.example/index.html");
		click(shownWebView(), "http://www.amazon.com/gp/mas/dl/android?p=com.example.slots");
		assertEquals("amzn://apps/android?p=com.example.slots", started().getDataString());
		MiscManager.ShowCrossPromo("http://promo.example/index.html");
		promo = shownWebView();
		// Any other outside link closes the promo without starting an activity.
		click(promo, "http://elsewhere.example/free");
		assertTrue(shadowOf(promo).wasDestroyCalled());
		assertNull(started());
		// Each of the three outside links reported the coin reward once, while the earlier close
		// reported none.
		assertEquals(3, Collections.frequency(calls, "CrossPromo CROSS_PROMO_REWARD_COIN"));
	}

	@Test
	public void supportTicketHoldsBackTheCrossPromoUntilItCloses() {
		launch();
		MiscManager.ShowSupportTicket("http://support.example/ticket");
		WebView ticket = shownWebView();
		assertTrue(MiscManager.IsWebViewActive());
		// While the ticket is up, cross promo requests add no view, and only the latest request is
		// kept.
		MiscManager.ShowCrossPromo("http://promo.example/first.html");
		MiscManager.ShowCrossPromo("http://promo.example/latest.html");
		assertEquals(ticket, shownWebView());
		click(ticket, "http://support.example/sent");
		assertEquals("http://support.example/sent", shadowOf(ticket).getLastLoadedUrl());

		// Closing the ticket shows the promo that waited, so a web view is still active
		// afterwards.
		click(ticket, "http://support.example/webViewCall");
		assertTrue(shadowOf(ticket).wasDestroyCalled());
		assertEquals("http://promo.example/latest.html", shadowOf(shownWebView()).getLastLoadedUrl());
		assertTrue(MiscManager.IsWebViewActive());
	}
}
