/*
 * Starts the game activity through Robolectric's full setup and checks, from window flags and
 * partner logs, that startup keeps the screen on and connects billing. It also checks that startup
 * starts the Chartboost, Flurry, PlayHaven and NativeX sessions, then checks two ways to finish
 * the activity.
 */
package com.rallevex.piratevideopoker;

import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.bradaza.cywjavalib.CYWInAppBilling;
import com.nativex.monetization.MonetizationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the game's activity starts as Android starts it, sets its partners going, and closes. */
public class StartTest extends AppTest {
	@Test
	public void launchStartsTheGameAndItsPartnersThenCloses() {
		ActivityController<PirateVideoPoker> game = Robolectric.buildActivity(PirateVideoPoker.class).setup();
		assertTrue((game.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(CYWInAppBilling.IsConnectionEstablished());
		assertTrue(log("Chartboost").contains("startSession appId=YOUR_CHARTBOOST_APP_ID"));
		assertTrue(log("Flurry").contains("startSession apiKey=YOUR_FLURRY_API_KEY version=7"));
		assertTrue(log("PlayHaven").contains("open com.rallevex.piratevideopoker"));
		assertTrue(logged("NativeX", "createSession"));

		// The back button finishes the game. The controller then runs the rest of the lifecycle
		// down to destroy.
		game.get().onBackPressed();
		assertTrue(game.get().isFinishing());
		game.pause().stop().destroy();
	}

	@Test
	public void quitGameFinishesTheActivityThroughItsLifecycle() {
		ActivityController<PirateVideoPoker> game = Robolectric.buildActivity(PirateVideoPoker.class).setup();
		// QuitGame finishes the activity, and NativeX's manager still reports itself initialized.
		PirateVideoPoker.QuitGame();
		assertTrue(game.get().isFinishing());
		assertTrue(MonetizationManager.isInitialized());
	}
}
