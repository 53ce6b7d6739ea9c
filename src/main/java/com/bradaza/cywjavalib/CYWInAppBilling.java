/*
 * Connects native code to in-app billing through a single IabHelper kept in static fields.
 * SetupInappBilling creates the helper and, once setup succeeds, asks for the purchases the user
 * already owns. QueryProductDetails, MakePurchase and ConsumePurchase start their own asynchronous
 * operations. Each listener stores its result in the shared fields, then reports to native code by
 * posting a runnable on the activity's UI thread. Every listener ends with flagEndAsync so the
 * helper will accept the next operation; a call that hits IllegalStateException because one is
 * still running calls flagEndAsync and retries once.
 */
package com.bradaza.cywjavalib;

import android.content.Intent;
import android.widget.Toast;

import com.rubyseven.BillingHelper.IabHelper;
import com.rubyseven.BillingHelper.IabHelper.OnConsumeFinishedListener;
import com.rubyseven.BillingHelper.IabHelper.OnIabPurchaseFinishedListener;
import com.rubyseven.BillingHelper.IabHelper.QueryInventoryFinishedListener;
import com.rubyseven.BillingHelper.IabResult;
import com.rubyseven.BillingHelper.Inventory;
import com.rubyseven.BillingHelper.Purchase;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class CYWInAppBilling {
	// In App Billing
	
	static final String PAY_LOAD = "bvnxznzjs8734rbncxx10973n4cnbxzk9312zx7x6478tcxbn398712mmxz7347n0cx48-3xc345743nncugtmnc74865v";
	
	/**
	 * Created by SetupInappBilling and cleared by DisposeBilling; every billing call in this class
	 * goes through it.
	 */
	static IabHelper mHelper;
	/**
	 * Set only by a successful product-details query; while null, IsProductInventoryEmpty,
	 * GetProductCount, ProductExist, IsItemPurchased and the detail getters all answer as if
	 * nothing were loaded.
	 */
	static Inventory productInventory = null;
	/**
	 * Overwritten by every setup result and checked by QueryProductDetails, MakePurchase,
	 * GetPurchasedItems and ConsumePurchase before they start an operation.
	 */
	static boolean ConnectionEstablished = false;
	/**
	 * Holds the SKU of the purchase recorded most recently by either the purchase listener or the
	 * owned-items listener; the consume listener reports this SKU.
	 */
	static String productJustPurchased = "";
	/**
	 * The purchase that ConsumePurchase consumes; it is replaced whenever a purchase or an owned
	 * item is reported.
	 */
	static Purchase purchasedProduct = null;
	/**
	 * Counts setup retries started from SetupInappBilling and is never reset here.
	 */
	static int tryCount = 0;
	
	/**
	 * Maps each SKU to its price text with the currency symbol, commas and whitespace removed;
	 * cleared and rebuilt on each successful product query.
	 */
	static Map<String, String> priceMap = new HashMap<String, String>();
	/**
	 * Maps each SKU to the currency code chosen when the prices were parsed.
	 */
	static Map<String, String> currencyMap = new HashMap<String, String>();
	
	
	/**
	 * These are implemented in native code, and the wrappers below call them only from the UI
	 * thread.
	 */
	public static native void nativeProductsLoadedCallBack();
	public static native void nativeProductsLoadFailedCallBack(String error);
	public static native void nativeProductPurchasedCallBack(String sku);
	public static native void nativeProductPurchaseFailedCallBack(String sku);
	public static native void nativeProductPurchaseCancelledCallBack(String sku);
	public static native void nativeProductReceiptAdapterCallBack(String productID, String receipt, String signature, String requestID);
	
	
	/**
	 * Handles a product-details query: a failure goes to native code, and a success stores the
	 * inventory and builds the price and currency maps before reporting.
	 */
	static QueryInventoryFinishedListener mQueryFinishedListener = new QueryInventoryFinishedListener() {
		
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				ProductsLoadFailedCallBack(result.getMessage());
			} else {
				productInventory = inventory;

				List<String> keys = inventory.getAllSkus();
				priceMap.clear();
				currencyMap.clear();
				// Currency code -> symbol as it appears in formatted prices
				Map<String, String> currencySymbols = new HashMap<String, String>();
				// Builds a table from currency code to symbol over every available locale, using
				// fixed text for INR and ZAR instead of Currency.getSymbol. Locales without a
				// country have no currency, so Currency.getInstance throws and the empty catch
				// skips them.
				for (Locale locale :Locale.getAvailableLocales()) {
				    try
				    {
				        Currency _currency = Currency.getInstance(locale);
				        if (_currency.getCurrencyCode().equalsIgnoreCase("INR")) {
				        	currencySymbols.put(_currency.getCurrencyCode(), "Rs.");
						} else if (_currency.getCurrencyCode().equalsIgnoreCase("ZAR")) {
							currencySymbols.put(_currency.getCurrencyCode(), "ZAR");
						} else {
							currencySymbols.put(_currency.getCurrencyCode(), _currency.getSymbol());
						}
				    }
				    catch(Exception e)
				    {
				    }
				}
				
				// The currency is detected from the first SKU's formatted price only, and the
				// result is reused for every other SKU.
				String key=keys.get(0);
				String currency = "USD";
				String symbol = "";
				boolean symbolFound = false;
				
				String price = inventory.getSkuDetails(key).getPrice();
				// The first symbol that prefixes the price wins, and HashMap order decides among
				// symbols. Example: "Rs.1,200.00" matches "Rs.", so the currency is INR and the
				// stored price is "1200.00".
				for (Entry<String, String> entry : currencySymbols.entrySet()) {
					symbol = entry.getValue();
					if (price.startsWith(symbol)) {
						currency = entry.getKey();
						String _price = price.replace(symbol, "");
						_price = _price.replaceAll(",", "");
						_price = _price.replaceAll("\\s+", "");
						priceMap.put(key, _price);
						currencyMap.put(key, currency);
						symbolFound = true;
						break;
					}
				}
				
				// Each later SKU strips the same symbol when one was found. Otherwise its price is
				// micros divided by one million, e.g. 1990000 gives "1.99", with the currency left
				// as USD.
				for(int i=1;i<keys.size();i++)
				{
					key=keys.get(i);
					price = inventory.getSkuDetails(key).getPrice();
					if (symbolFound) {
						String _price = price.replace(symbol, "");
						_price = _price.replaceAll(",", "");
						_price = _price.replaceAll("\\s+", "");
						priceMap.put(key, _price);
						currencyMap.put(key, currency);
					} else {
						float _value = inventory.getSkuDetails(key).getPriceMicro() / 1000000F;
						String value = _value + "";
						  priceMap.put(key, value);
						  currencyMap.put(key, currency);
					}
				}
				
				
				ProductsLoadedCallBack();
			}
			// Releases the helper's async flag on both outcomes so later queries, purchases and
			// consumes are not rejected.
			mHelper.flagEndAsync();
		}
	};

	/**
	 * On success, stores the purchase and sends its JSON receipt and signature to native code.
	 * nativeProductPurchasedCallBack is not called here; it comes only after ConsumePurchase
	 * succeeds.
	 */
	static OnIabPurchaseFinishedListener mPurchaseFinishedListener = new OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				ProductPurchaseFailedCallBack(result.getMessage());
			} else {
				purchasedProduct = purchase;
				productJustPurchased = purchase.getSku();

				String inapp_json = purchase.getOriginalJson();
				String inapp_signature = purchase.getSignature();
		
				ProductReceiptAdapterCallBack(productJustPurchased, inapp_json, inapp_signature);

		}
		mHelper.flagEndAsync();
	}
	};

	/**
	 * Handles the owned-items query: a failure shows the message as a toast and reaches no native
	 * callback. A success sends each owned purchase to native code as a receipt, so the shared
	 * fields end up holding the last purchase in the list.
	 */
	static QueryInventoryFinishedListener mGotPurchasedItemsInventoryListener = new QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// Is it a failure?
			if (result.isFailure()) {

				final String message = result.getMessage();
				((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								CYWUtil.GetInstance().GetContext(),
								message, Toast.LENGTH_SHORT).show();
					}
				});

				}
			else {
				// Report every owned item to native code
				if (inventory != null) {

					// This listener never assigns productInventory, so IsItemPurchased keeps
					// reading the inventory from the last product query.
					List<Purchase> ownedItems = inventory.getAllPurchases();
					
					for (Purchase purchase : ownedItems) {
					
						{
						purchasedProduct = purchase;
						productJustPurchased = purchase.getSku();

						String inapp_json = purchase.getOriginalJson();
						String inapp_signature = purchase.getSignature();
				
					    ProductReceiptAdapterCallBack(productJustPurchased, inapp_json, inapp_signature);
						}

					}
				}

			}
			mHelper.flagEndAsync();
		}
	};
	/**
	 * A success reports productJustPurchased, the SKU recorded earlier, rather than the SKU of the
	 * purchase argument; a failure only shows a toast and sends nothing to native code.
	 */
	static OnConsumeFinishedListener mConsumeFinishedListener = new OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (result.isSuccess()) {
				ProductPurchasedCallBack(productJustPurchased);
			} else if (result.isFailure()) {
				((CYWActivity) (CYWUtil.GetInstance().GetContext()))
						.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast
										.makeText(
												CYWUtil.GetInstance()
														.GetContext(),
												"Congratulations on your purchase, your coins will be credited as soon as we receive confirmation from Google",
												Toast.LENGTH_SHORT).show();
							}
						});

			}
			mHelper.flagEndAsync();

		}
	};

	// Callbacks

	private static void ProductsLoadedCallBack() {
		((CYWActivity) (CYWUtil.GetInstance().GetContext()))
				.runOnUiThread(new Runnable() {

					public void run() {
						nativeProductsLoadedCallBack();
					}

				});
	}

	/**
	 * Like each wrapper here, it posts the native call to the UI thread of the activity held by
	 * CYWUtil, whatever thread the listener ran on.
	 */
	private static void ProductsLoadFailedCallBack(final String error) {
		((CYWActivity) (CYWUtil.GetInstance().GetContext()))
				.runOnUiThread(new Runnable() {

					public void run() {
						nativeProductsLoadFailedCallBack(error);
					}

				});
	}

	static void ProductPurchasedCallBack(final String id) {
		((CYWActivity) (CYWUtil.GetInstance().GetContext()))
				.runOnUiThread(new Runnable() {

					public void run() {
						nativeProductPurchasedCallBack(id);
					}

				});
	}

	private static void ProductPurchaseFailedCallBack(final String error) {
		((CYWActivity) (CYWUtil.GetInstance().GetContext()))
				.runOnUiThread(new Runnable() {

					public void run() {
						nativeProductPurchaseFailedCallBack(error);
					}

				});

	}

	/**
	 * MakePurchase passes it a reason message, not a SKU.
	 */
	private static void ProductPurchaseCancelledCallBack(final String error) {
		((CYWActivity) (CYWUtil.GetInstance().GetContext()))
				.runOnUiThread(new Runnable() {

					public void run() {
						nativeProductPurchaseCancelledCallBack(error);
					}

				});
	}

	static void ProductReceiptAdapterCallBack(final String productID,
			final String receipt, final String signature) {
		((CYWActivity) (CYWUtil.GetInstance().GetContext()))
				.runOnUiThread(new Runnable() {

					public void run() {
						// The request ID handed to native code is always the fixed text
						// "RequestID".
						nativeProductReceiptAdapterCallBack(productID, receipt,
								signature,"RequestID");
					}

				});
	}

	/**
	 * Each failed setup calls this method again, building a new helper. tryCount rises only after
	 * the retry has been started, and retries continue while it is at most 5; a successful setup
	 * goes straight on to query owned items.
	 */
	public static void SetupInappBilling() {
		mHelper = new IabHelper(CYWUtil.GetInstance().GetContext(), CYWUtil.GetInstance().GetBase64EncodedPublicKey());
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				ConnectionEstablished = result.isSuccess();
				if (ConnectionEstablished) {
					GetPurchasedItems();
				} else if (tryCount <= 5) {
					// Retry setup a limited number of times
					SetupInappBilling();
					tryCount++;
				}
			}
		});

	}

	public static void EnableDebugLogging(boolean isEnabled) {
		if (mHelper != null) {
			mHelper.enableDebugLogging(isEnabled);
		}
	}

	/**
	 * Returns true when the helper did not handle the activity result, so the caller should
	 * process it itself.
	 */
	public static boolean OnActivityResult(int requestCode, int resultCode,
			Intent data) {
		return !mHelper.handleActivityResult(requestCode, resultCode, data);

	}

	// Public Function

	public static void QueryProductDetails(final String[] _productList) {

		if (ConnectionEstablished) {
			// Copies the array into a list the posted runnable can capture.
			final List<String> productList=new ArrayList<String>();
			for(int i=0; i<_productList.length; i++)
			{
				productList.add(_productList[i]);
			}

			((CYWActivity) (CYWUtil.GetInstance().GetContext()))
					.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try
							{
								// Passing true requests SKU details for the listed products as
								// well as purchases; the results arrive in mQueryFinishedListener.
								mHelper.queryInventoryAsync(true, productList, mQueryFinishedListener);
							}
							catch (IllegalStateException e)
							{
								mHelper.flagEndAsync(); // to cancel any half-finished asynchronous queryInventoryAsync call
								mHelper.queryInventoryAsync(true, productList, mQueryFinishedListener);
							}
							
						}

					});

		}else {
			// When not connected, reruns setup on the existing helper and repeats the query if it
			// succeeds; a failure shows a toast, and native code gets no callback.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					ConnectionEstablished = result.isSuccess();
					if (ConnectionEstablished) {
						QueryProductDetails(_productList);
					} else {
						((CYWActivity) (CYWUtil.GetInstance().GetContext())).runOnUiThread(new Runnable() {
				
							@Override
							public void run() {
								Toast.makeText(CYWUtil.GetInstance().GetContext(),"Check your connection with Google Play", Toast.LENGTH_SHORT).show();
							}
						});

					}
				}
			});

		}

	}

	public static boolean IsProductInventoryEmpty() {

		if (productInventory == null)
			return true;

		return false;

	}

	public static int GetProductCount() {

		if (productInventory != null)
			return productInventory.getSkuSize();

		return 0;

	}

	public static boolean ProductExist(String APP_ID) {

		if (productInventory != null) {
			if (productInventory.hasDetails(APP_ID))
				return true;
		}
		return false;

	}

	/**
	 * Returns the store's formatted price text, whereas GetLocalPrice returns the stripped number
	 * from priceMap; "NOT AVAILABLE" means the SKU has no loaded details.
	 */
	public static String GetPrice(String APP_ID) {

		if (productInventory != null) {
			if (productInventory.hasDetails(APP_ID))
				return productInventory.getSkuDetails(APP_ID).getPrice();
		}
		return "NOT AVAILABLE";

	}

	public static String GetDescription(String APP_ID) {

		if (productInventory != null) {
			if (productInventory.hasDetails(APP_ID))
				return productInventory.getSkuDetails(APP_ID).getDescription();
		}
		return "NOT AVAILABLE";

	}

	public static String GetTitle(String APP_ID) {

		if (productInventory != null) {
			if (productInventory.hasDetails(APP_ID))
				return productInventory.getSkuDetails(APP_ID).getTitle();
		}
		return "NOT AVAILABLE";

	}

	/**
	 * Reads only the maps filled by the last successful product query; unknown SKUs get "NOT
	 * AVAILABLE".
	 */
	public static String GetLocalPrice(String APP_ID) {

		if (priceMap != null) {
			if (priceMap.containsKey(APP_ID))
				return priceMap.get(APP_ID);
		}
		return "NOT AVAILABLE";

	}

	public static String GetCurrencyCode(String APP_ID) {

			if (currencyMap != null) {
				if (currencyMap.containsKey(APP_ID))
					return currencyMap.get(APP_ID);
			}
			return "NOT AVAILABLE";

	}

	/**
	 * Does nothing when not connected. The ownership check relies on a prior product query,
	 * because IsItemPurchased returns false while productInventory is null.
	 */
	public static void MakePurchase(final String APP_ID) {
		if (ConnectionEstablished) {
			if(IsItemPurchased(APP_ID)==false)
			{
			((CYWActivity) (CYWUtil.GetInstance().GetContext()))
					.runOnUiThread(new Runnable() {

						public void run() {
							try
							{
								// 10001 is the request code for the purchase flow, so the
								// activity's result for it must be passed to OnActivityResult for
								// the purchase listener to run.
								mHelper.launchPurchaseFlow((CYWActivity) CYWUtil
										.GetInstance().GetContext(), APP_ID,
										10001, mPurchaseFinishedListener, PAY_LOAD);
								
							}
							catch (IllegalStateException e)
							{
								mHelper.flagEndAsync(); // to cancel any half-finished asynchronous operation
								mHelper.launchPurchaseFlow((CYWActivity) CYWUtil
										.GetInstance().GetContext(), APP_ID,
										10001, mPurchaseFinishedListener, PAY_LOAD);
							}
						}

					});
			}
			else
			{
				ProductPurchaseCancelledCallBack("Product already purchased");
			}
		}

	}

	/**
	 * Queries owned purchases only, without SKU details; the results go to
	 * mGotPurchasedItemsInventoryListener.
	 */
	public static void GetPurchasedItems() {
		if (ConnectionEstablished) {

			((CYWActivity) (CYWUtil.GetInstance().GetContext()))
					.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try
							{
								mHelper.queryInventoryAsync(mGotPurchasedItemsInventoryListener);
							}
							catch (IllegalStateException e)
							{
								mHelper.flagEndAsync(); // to cancel any half-finished asynchronous queryInventoryAsync call
								mHelper.queryInventoryAsync(mGotPurchasedItemsInventoryListener);
							}
						}

					});

		}

	}
	
	public static void GetPurchasedItemsOnResume() {
		// Checks the helper's own mSetupDone rather than ConnectionEstablished. When setup is not
		// done, it runs setup first and then the same owned-items query.
		if (mHelper.mSetupDone) {

			((CYWActivity) (CYWUtil.GetInstance().GetContext()))
					.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try
							{
								mHelper.queryInventoryAsync(mGotPurchasedItemsInventoryListener);
							}
							catch (IllegalStateException e)
							{
								mHelper.flagEndAsync(); // to cancel any half-finished asynchronous queryInventoryAsync call
								mHelper.queryInventoryAsync(mGotPurchasedItemsInventoryListener);
							}
						}

					});

		}
		else
		{
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					ConnectionEstablished = result.isSuccess();
					if (ConnectionEstablished) {
						((CYWActivity) (CYWUtil.GetInstance().GetContext()))
						.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try
								{
									mHelper.queryInventoryAsync(mGotPurchasedItemsInventoryListener);
								}
								catch (IllegalStateException e)
								{
									mHelper.flagEndAsync(); // to cancel any half-finished asynchronous queryInventoryAsync call
									mHelper.queryInventoryAsync(mGotPurchasedItemsInventoryListener);
								}
							}
	
						});
					}
				}
			});
		}

	}


	/**
	 * Answers from the inventory of the last product query, so it returns false until one has
	 * succeeded.
	 */
	public static boolean IsItemPurchased(String APP_ID) {
		if (productInventory != null)
			return productInventory.hasPurchase(APP_ID);
		return false;

	}

	
	/**
	 * Consumes purchasedProduct, the purchase either listener recorded last; it does nothing when
	 * not connected or when no purchase has been recorded.
	 */
	public static void ConsumePurchase() {
		if ((ConnectionEstablished) && (purchasedProduct != null)) {

			((CYWActivity) (CYWUtil.GetInstance().GetContext()))
					.runOnUiThread(new Runnable() {

						public void run() {
							try
							{
								mHelper.consumeAsync(purchasedProduct,
										mConsumeFinishedListener);
							}
							catch (IllegalStateException e)
							{
								mHelper.flagEndAsync(); // to cancel any half-finished asynchronous operation
								mHelper.consumeAsync(purchasedProduct,
										mConsumeFinishedListener);
							}
						}

					});

		}

	}

	public static boolean IsConnectionEstablished() {

		return ConnectionEstablished;
	}

	/**
	 * Leaves mHelper null, so SetupInappBilling must run again before any other billing call here.
	 */
	public static void DisposeBilling() {

		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}
}
