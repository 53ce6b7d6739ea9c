/*
 * Tests the Google Play wrapper CYWInAppBilling against the fake IabHelper store, whose products
 * and payments stay until AppTest clears them before each test. Here callbacks arrive
 * synchronously, so most checks read calls right after the call, with no idle. The last test
 * checks the key decoder: each hex digit of the key is XORed with the seed digit, and each
 * resulting digit pair gives one character.
 */
package com.bradaza.cywjavalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rallevex.piratevideopoker.AppTest;
import com.rallevex.piratevideopoker.PirateVideoPoker;
import com.rubyseven.BillingHelper.IabHelper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 6-9: Google Play billing through the activity, and the key decoders. */
public class BillingTest extends AppTest {
	/**
	 * Makes sku owned before any activity exists. It adds the product, pays for it and runs a
	 * purchase flow through a throwaway IabHelper with no activity and an empty key, ignoring the
	 * result. The next launch then finds an owned purchase to report.
	 */
	private static void ownBeforehand(String sku) {
		// The last argument is the price times one million, as in both products here: 0.99 gives
		// 990000 and 1499.99 gives 1499990000.
		IabHelper.addProduct(sku, "Coins", "A pile of coins", "$0.99", 990000);
		IabHelper.pay(sku);
		new IabHelper(null, "").launchPurchaseFlow(null, sku, 1, (result, purchase) -> { }, "payload");
	}

	/**
	 * Every getter gives "NOT AVAILABLE" for a sku that no successful query has loaded.
	 */
	private static void assertNothingLoaded(String sku) {
		assertEquals("NOT AVAILABLE", CYWInAppBilling.GetPrice(sku));
		assertEquals("NOT AVAILABLE", CYWInAppBilling.GetLocalPrice(sku));
		assertEquals("NOT AVAILABLE", CYWInAppBilling.GetCurrencyCode(sku));
		assertEquals("NOT AVAILABLE", CYWInAppBilling.GetTitle(sku));
		assertEquals("NOT AVAILABLE", CYWInAppBilling.GetDescription(sku));
		assertFalse(CYWInAppBilling.ProductExist(sku));
	}

	@Test
	public void launchConnectsAndReportsOwnedPurchases() {
		// A first launch with nothing owned connects and reports no receipt.
		Robolectric.buildActivity(PirateVideoPoker.class).setup();
		flush();
		assertTrue(CYWInAppBilling.IsConnectionEstablished());
		assertFalse(calls.stream().anyMatch(call -> call.startsWith("ProductReceipt ")));
		calls.clear();

		ownBeforehand("coins");
		// Only create runs, and that alone reports the owned purchase. Its receipt is JSON (it
		// starts with "{"), and its request id is the literal "RequestID".
		ActivityController<PirateVideoPoker> game = Robolectric.buildActivity(PirateVideoPoker.class).create();
		assertEquals(1, calls.size());
		assertTrue(calls.get(0).startsWith("ProductReceipt coins {"));
		assertTrue(calls.get(0).endsWith(" RequestID"));
		// Start and resume add exactly one more callback.
		game.start().resume();
		assertEquals(2, calls.size());
		game.pause().stop().destroy();
		// Destroying the activity releases the helper and nulls the static field.
		assertNull(CYWInAppBilling.mHelper);
	}

	@Test
	public void queriedProductsGiveTheirPricesAndCurrency() {
		launch();
		assertNothingLoaded("coins");
		assertEquals(0, CYWInAppBilling.GetProductCount());
		assertTrue(CYWInAppBilling.IsProductInventoryEmpty());

		IabHelper.addProduct("coins", "Coins", "A pile of coins", "$0.99", 990000);
		// The display price carries a comma and a space, yet GetLocalPrice must give the plain
		// "1499.99". GetPrice, however, keeps "$0.99" exactly as given.
		IabHelper.addProduct("chest", "Chest", "A chest of coins", "$1, 499.99", 1499990000);
		CYWInAppBilling.QueryProductDetails(new String[] {"coins", "chest"});
		assertEquals(Arrays.asList("ProductsLoaded"), calls);
		assertEquals("0.99", CYWInAppBilling.GetLocalPrice("coins"));
		assertEquals("1499.99", CYWInAppBilling.GetLocalPrice("chest"));
		assertEquals("USD", CYWInAppBilling.GetCurrencyCode("chest"));
		assertEquals("$0.99", CYWInAppBilling.GetPrice("coins"));
		assertEquals("Chest", CYWInAppBilling.GetTitle("chest"));
		assertEquals("A pile of coins", CYWInAppBilling.GetDescription("coins"));
		assertTrue(CYWInAppBilling.ProductExist("chest"));
		assertEquals(2, CYWInAppBilling.GetProductCount());
		assertFalse(CYWInAppBilling.IsProductInventoryEmpty());
		// A successful query does not make other skus available.
		assertNothingLoaded("gems");
	}

	@Test
	public void aQueryWithAnUnknownSkuFailsAndOneWithoutConnectionSetsUpFirst() {
		launch();
		IabHelper.addProduct("coins", "Coins", "A pile of coins", "$0.99", 990000);
		// One unknown sku gives a single failure naming it, and nothing is stored, not even the
		// known "coins".
		CYWInAppBilling.QueryProductDetails(new String[] {"coins", "gems"});
		assertEquals(1, calls.size());
		assertTrue(calls.get(0).startsWith("ProductsLoadFailed ") && calls.get(0).contains("gems"));
		assertTrue(CYWInAppBilling.IsProductInventoryEmpty());

		// The flag is public, so the test drops it directly. The next query must set up the
		// connection again before it reports ProductsLoaded.
		CYWInAppBilling.ConnectionEstablished = false;
		CYWInAppBilling.QueryProductDetails(new String[] {"coins"});
		assertTrue(CYWInAppBilling.IsConnectionEstablished());
		assertEquals("ProductsLoaded", calls.get(1));
	}

	@Test
	public void purchasesFailUnpaidAndArePaidConsumedAndNotBoughtTwice() {
		launch();
		IabHelper.addProduct("coins", "Coins", "A pile of coins", "$0.99", 990000);
		// Buying an unpaid product fails rather than being cancelled.
		CYWInAppBilling.MakePurchase("coins");
		assertEquals(1, calls.size());
		assertTrue(calls.get(0).startsWith("ProductPurchaseFailed "));

		IabHelper.pay("coins");
		CYWInAppBilling.MakePurchase("coins");
		// The split only lines up because the receipt JSON holds no spaces. Field 3 is the
		// signature, which must be 64 characters long.
		String[] receipt = calls.get(1).split(" ");
		assertEquals("coins", receipt[1]);
		assertTrue(receipt[2].contains("\"productId\":\"coins\""));
		assertEquals(64, receipt[3].length());
		CYWInAppBilling.ConsumePurchase();
		assertEquals("ProductPurchased coins", calls.get(2));

		// The purchase right after the consume gives a second receipt. That purchase is never
		// consumed, so the next paid attempt is refused, leaving exactly two receipts.
		IabHelper.pay("coins");
		CYWInAppBilling.MakePurchase("coins");
		CYWInAppBilling.QueryProductDetails(new String[] {"coins"});
		IabHelper.pay("coins");
		CYWInAppBilling.MakePurchase("coins");
		assertEquals("ProductPurchaseCancelled Product already purchased", calls.get(calls.size() - 1));
		assertEquals(2, calls.stream().filter(call -> call.startsWith("ProductReceipt ")).count());

		// OnActivityResult claims request code 10001 even with result code 0 and null data.
		assertTrue(CYWInAppBilling.OnActivityResult(10001, 0, null));
	}

	@Test
	public void keyDecodersXorTheHexDigitsWithTheSeed() {
		PirateVideoPoker game = launch();
		// Before EnableBilling no key is stored, and the decoder gives an empty string.
		assertEquals("", CYWUtil.GetInstance().GetBase64EncodedPublicKey());
		// Digit by digit: 3 XOR 7 = 4 and A (10) XOR 7 = 13 (D), giving 0x4D, which is "M".
		// Lowercase hex gives the same result.
		assertEquals("M", game.GetBase64EncodedPublicKey("3A", "7"));
		assertEquals("M", game.GetBase64EncodedPublicKey("3a", "7"));
		// 7^3=4, B^3=8 gives 0x48 "H"; 5^3=6, A^3=9 gives 0x69 "i".
		assertEquals("Hi", game.GetBase64EncodedPublicKey("7B5A", "3"));
		// EnableBilling keeps the key and seed, and the no-argument decoder uses them later.
		CYWUtil.GetInstance().EnableBilling(false, "7b5a", "3");
		assertEquals("Hi", CYWUtil.GetInstance().GetBase64EncodedPublicKey());
		// toHex writes the character's code in hex, left-padded with zeros.
		assertEquals("00000000000000000000000000000000000000" + "41", game.toHex("A"));
		try {
			// "G" is not a hex digit and must raise IllegalArgumentException.
			game.GetBase64EncodedPublicKey("3G", "7");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// A non-digit seed must throw, from either EnableBilling or the decode that follows.
			CYWUtil.GetInstance().EnableBilling(false, "3A", "x");
			CYWUtil.GetInstance().GetBase64EncodedPublicKey();
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
