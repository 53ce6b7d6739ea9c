/*
 * Tests the Amazon billing wrapper against the test store in PurchasingManager, then boots the
 * activity with the Amazon flag set. The store test keeps a fixed order. Calls made before
 * SetupInappBilling must reach nothing native. Setup only connects once the main looper runs.
 * Queries, purchases and consumption are then judged by the last line the Natives shadows
 * recorded. The flavour test sets the static isAmazonAPP field by reflection and puts it back in
 * finally, so a failed assertion cannot leave the flag on.
 */
package com.bradaza.cywjavalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.rallevex.piratevideopoker.AppTest;
import com.rallevex.piratevideopoker.PirateVideoPoker;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 10 and 11: the Amazon store, and the Amazon flavour of the game. */
public class AmazonTest extends AppTest {
	/**
	 * Latest native callback. It throws IndexOutOfBoundsException when calls is empty, so it is
	 * only used after a step that must have called back.
	 */
	private static String last() {
		return calls.get(calls.size() - 1);
	}

	@Test
	public void amazonStoreLoadsSellsAndConsumes() {
		launch();
		// With no query made, the getters fall back to "NOT AVAILABLE", a count of 0 and an empty
		// inventory.
		assertEquals("NOT AVAILABLE", AmazonInAppBilling.GetPrice("gems"));
		assertEquals(0, AmazonInAppBilling.GetProductCount());
		assertFalse(AmazonInAppBilling.ProductExist("gems"));
		assertTrue(AmazonInAppBilling.IsProductInventoryEmpty());
		// The store now knows two items and one paid one, but the wrapper is not set up yet. The
		// query and purchase below must therefore leave calls empty, even after idle.
		PurchasingManager.addItem("gems", "Gems", "A bag of gems", "$1.99");
		PurchasingManager.addItem("gold", "Gold", "A bar of gold", "$4.99");
		PurchasingManager.pay("gems");
		AmazonInAppBilling.QueryProductDetails(new String[] {"gems"});
		AmazonInAppBilling.MakePurchase("gems");
		idle();
		assertTrue(calls.isEmpty());

		// The connection flag is still false straight after the call and only turns true once the
		// main looper has run.
		AmazonInAppBilling.SetupInappBilling();
		assertFalse(AmazonInAppBilling.IsConnectionEstablished());
		idle();
		assertTrue(AmazonInAppBilling.IsConnectionEstablished());

		AmazonInAppBilling.QueryProductDetails(new String[] {"gems", "gold"});
		idle();
		// A query in which every sku is known gives exactly one ProductsLoaded and no failure
		// line.
		assertEquals(Arrays.asList("amazon.ProductsLoaded"), calls);
		assertEquals("$1.99", AmazonInAppBilling.GetPrice("gems"));
		assertEquals("$4.99", AmazonInAppBilling.GetLocalPrice("gold"));
		assertEquals("USD", AmazonInAppBilling.GetCurrencyCode("gems"));
		assertEquals("Gold", AmazonInAppBilling.GetTitle("gold"));
		assertEquals("A bag of gems", AmazonInAppBilling.GetDescription("gems"));
		assertTrue(AmazonInAppBilling.ProductExist("gold"));
		assertEquals(2, AmazonInAppBilling.GetProductCount());
		// One unknown sku ("pearls") makes the whole query report failure, even though "gems" is
		// known.
		AmazonInAppBilling.QueryProductDetails(new String[] {"gems", "pearls"});
		idle();
		assertTrue(last().startsWith("amazon.ProductsLoadFailed "));

		AmazonInAppBilling.MakePurchase("gems");
		idle();
		// Natives joins arguments with single spaces, so the first field is the callback name, the
		// second the sku and the last the request id.
		String[] receipt = last().split(" ");
		assertEquals("amazon.ProductReceipt", receipt[0]);
		assertEquals("gems", receipt[1]);
		assertTrue(receipt[receipt.length - 1].startsWith("request-"));
		// ConsumePurchase reports ProductPurchased at once, with no idle needed.
		AmazonInAppBilling.ConsumePurchase();
		assertEquals("amazon.ProductPurchased gems", last());
		// After paying for gems again, a second purchase of gems is cancelled as already
		// purchased.
		PurchasingManager.pay("gems");
		AmazonInAppBilling.MakePurchase("gems");
		idle();
		assertEquals("amazon.ProductPurchaseCancelled Product already purchased", last());
		// "gold" is in the store but unpaid, so the purchase fails instead of being cancelled.
		AmazonInAppBilling.MakePurchase("gold");
		idle();
		assertEquals("amazon.ProductPurchaseFailed Purchase failed or cancelled", last());
		// A sku that was never added is cancelled as invalid, not failed.
		AmazonInAppBilling.MakePurchase("pearls");
		idle();
		assertEquals("amazon.ProductPurchaseCancelled Invalid Sku for request", last());
	}

	@Test
	public void amazonFlavourUsesAmazonServicesOnly() {
		// The flag is set before buildActivity so that the launch takes the Amazon path.
		ReflectionHelpers.setStaticField(PirateVideoPoker.class, "isAmazonAPP", true);
		try {
			ActivityController<PirateVideoPoker> game = Robolectric.buildActivity(PirateVideoPoker.class).setup();
			// Lets background tasks started during the launch end, and runs what they posted.
			flush();
			// Only the Amazon store connects. Chartboost and PlayHaven log nothing, and no
			// registration_id is stored in the game's preferences.
			assertTrue(AmazonInAppBilling.IsConnectionEstablished());
			assertFalse(CYWInAppBilling.IsConnectionEstablished());
			assertTrue(log("Chartboost").isEmpty());
			assertTrue(log("PlayHaven").isEmpty());
			assertFalse(game.get().getSharedPreferences("PirateVideoPoker", Context.MODE_PRIVATE).contains("registration_id"));
			assertTrue(logged("Flurry", "startSession apiKey=YOUR_FLURRY_AMAZON_API_KEY "));
			assertTrue(logged("AmazonGames", "initialize"));
			assertNotNull(ReflectionHelpers.getField(game.get(), "agsClient"));

			// Back finishes the activity. The Amazon games client logs release on pause and
			// shutdown on destroy.
			game.get().onBackPressed();
			assertTrue(game.get().isFinishing());
			game.pause();
			assertTrue(log("AmazonGames").contains("release"));
			game.stop().destroy();
			assertTrue(log("AmazonGames").contains("shutdown"));
		} finally {
			ReflectionHelpers.setStaticField(PirateVideoPoker.class, "isAmazonAPP", false);
		}
	}
}
