package com.bradaza.cywjavalib;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonInAppBilling extends BasePurchasingObserver {
	
	static boolean ConnectionEstablished = false;
	static String UserID = "";
	static Map<String, Item> productInventory = null;
	static String purchasedProduct = null;
	
	
	/**
	 * Calls the C++ code to notify the successful loading of product data.
	 */
	private static void ProductsLoadedCallBack(){
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread ( new Runnable () {  
            @Override  
            public void run () {  
            	nativeProductsLoadedCallBack();	
            }  
		});
	}
	private static void ProductsLoadFailedCallBack(final String errorMessage){
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread ( new Runnable () {  
            @Override  
            public void run () {  
            	nativeProductsLoadFailedCallBack(errorMessage);	
            }  
		});
	}	
	public static native void nativeProductsLoadedCallBack();
	public static native void nativeProductsLoadFailedCallBack(String errorMessage);
	
	
	/**
	 * Calls the C++ code to notify the successful loading of a purchased product.
	 */
	private static void ProductPurchasedCallBack(final String productID){
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread ( new Runnable () {  
            @Override  
            public void run () {  
            	nativeProductPurchasedCallBack(productID);	
            }  
		});
	}
	private static void ProductPurchaseFailedCallBack(final String errorMessage){
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread ( new Runnable () {  
            @Override  
            public void run () {  
            	nativeProductPurchaseFailedCallBack(errorMessage);	
            }  
		});
	}
	private static void ProductPurchaseCancelledCallBack(final String errorMessage){
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread ( new Runnable () {  
            @Override  
            public void run () {  
            	nativeProductPurchaseCancelledCallBack(errorMessage);	
            }  
		});
	}
	public static native void nativeProductPurchasedCallBack(String productID);
	public static native void nativeProductPurchaseFailedCallBack(String errorMessage);
	public static native void nativeProductPurchaseCancelledCallBack(String errorMessage);
	private static void ProductReceiptAdapterCallBack(final String productID, final String receipt, final String signature, final String requestID){
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread ( new Runnable () {  
            @Override  
            public void run () {  
            	nativeProductReceiptAdapterCallBack(productID, receipt, signature, requestID);	
            }  
		});
	}
	public static native void nativeProductReceiptAdapterCallBack(String productID, String receipt, String signature, String requestID);
	
	
	public AmazonInAppBilling()
	{
		super(CYWUtil.GetInstance().GetContext());
	}
	
	
	/*When the SDK is available, it will call this method. 
	 * Here a GetUserIdRequest is initiated using PurchasingManager.initiateGetUserIdRequest().*/
	@Override public void onSdkAvailable(boolean isSandboxMode){
		PurchasingManager.initiateGetUserIdRequest();
	}
	
	
	/*Stores the current Amazon user identifier and marks the connection as established.*/
	@Override public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) 
	{
		UserID = getUserIdResponse.getUserId();
		
		ConnectionEstablished = true;
	}
	
	
	/*1) This method is called by the observer when an asynchronous item data response is received from the 
	SDK in response to the request initiated using PurchasingManager.initiateItemDataRequest.
	2) When an item data response is successful, the list of returned items is stored in the inventory.*/
	@Override public void onItemDataResponse(ItemDataResponse itemDataResponse) 
	{
		
		switch (itemDataResponse.getItemDataRequestStatus())
		{
		case SUCCESSFUL: 
	        // The item data response was successful. The item data is taken from the itemDataResponse object.
			productInventory = itemDataResponse.getItemData();
			ProductsLoadedCallBack();
	        break;
	    case FAILED: 
	    	ProductsLoadFailedCallBack(itemDataResponse.toString()); 
	        break;
	    case SUCCESSFUL_WITH_UNAVAILABLE_SKUS: 
	        ProductsLoadFailedCallBack(itemDataResponse.toString()); 
	        break; 
	    default:
	    	break;
		}
	}
	
	
	/*1) The observer calls OnPurchaseResponse after the store 
	completes the processing of a purchase request from the observer.
	2) When an item is purchased and the response is successful, the item SKU is stored in purchasedProduct.*/
	@Override public void onPurchaseResponse(PurchaseResponse purchaseResponse)
	{
		switch (purchaseResponse.getPurchaseRequestStatus())
		{
		case SUCCESSFUL:
	        // Retrieve the receipt object.
			purchasedProduct = purchaseResponse.getReceipt().getSku();
	        
	        // Pass the receipt data to the native code.
			ProductReceiptAdapterCallBack(purchaseResponse.getReceipt().getSku(), purchaseResponse.getReceipt().getPurchaseToken(), purchaseResponse.toString(), purchaseResponse.getRequestId());
	        
			break;
		case FAILED:
			ProductPurchaseFailedCallBack("Purchase failed or cancelled");
			break;
		case INVALID_SKU:
			ProductPurchaseCancelledCallBack("Invalid Sku for request"); 
			break;
		case ALREADY_ENTITLED:
			ProductPurchaseCancelledCallBack("Product already purchased"); 
			break;
		default:
			break;
		}
	}
	
	
	/*Creates an instance of the observer and registers it with the PurchasingManager.*/
	public static void SetupInappBilling(){
		PurchasingManager.registerObserver(new AmazonInAppBilling());
	}
	
	
	/*Requests product information by calling the PurchasingManager.initiateItemDataRequest
	method using a set of SKUs. The result arrives in onItemDataResponse.*/
	public static void QueryProductDetails(String []_productList){
		if(ConnectionEstablished)
		{
			Set<String> skuSet = new HashSet<String>();
			 
			for (int i = 0 ; i < _productList.length; i++) 
				skuSet.add(_productList[i]);

			PurchasingManager.initiateItemDataRequest(skuSet);

		}
	}
	
	
	public static boolean IsProductInventoryEmpty(){
		return (productInventory==null?true:false);
	}
	
	
	public static int GetProductCount(){
		return (productInventory!=null?productInventory.size():0);
	}
	
	
	public static boolean ProductExist(String APP_ID){
		return (productInventory!=null && productInventory.get(APP_ID)!=null ? true:false);
	}
	
	
	public static String GetPrice(String APP_ID){
		return (productInventory!=null && productInventory.get(APP_ID)!=null ? productInventory.get(APP_ID).getPrice():"NOT AVAILABLE");
	}
	
	
	public static String GetLocalPrice(String APP_ID){
		return (productInventory!=null && productInventory.get(APP_ID)!=null ? productInventory.get(APP_ID).getPrice():"NOT AVAILABLE");
	}
	
	
	public static String GetCurrencyCode(String APP_ID){
		return (productInventory!=null && productInventory.get(APP_ID)!=null ? "USD":"NOT AVAILABLE");
	}
	
	
	public static String GetDescription(String APP_ID){
		return (productInventory!=null && productInventory.get(APP_ID)!=null ? productInventory.get(APP_ID).getDescription():"NOT AVAILABLE");
	}
	
	
	public static String GetTitle(String APP_ID){
		return (productInventory!=null && productInventory.get(APP_ID)!=null ? productInventory.get(APP_ID).getTitle():"NOT AVAILABLE");
	}
	
	
	/*Begins an in-app purchase request by calling the PurchasingManager.initiatePurchaseRequest method.
	The result arrives in onPurchaseResponse.*/
	public static void MakePurchase(String APP_ID){

		if(ConnectionEstablished)
		{	
			if(IsItemPurchased(APP_ID)){
				ProductPurchaseCancelledCallBack("Product already purchased");
			}
			else{
				//Purchases the selected item
				PurchasingManager.initiatePurchaseRequest(APP_ID);
			}
		}

	}
	

	public static void GetPurchasedItems(){
		
	}
	
	
	public static boolean IsItemPurchased(String APP_ID){

		return false;
	}
	
	public static void ConsumePurchase(){
		ProductPurchasedCallBack(purchasedProduct);
	}
	
	public static boolean IsConnectionEstablished(){
		return ConnectionEstablished;
	}
	
	
}
