package com.rallevex.piratevideopoker;

import android.content.Context;

import com.mobileapptracker.MobileAppTracker;

import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Every method except EnableDebug dereferences mobileAppTracker, so Initialize must be called
 * first.
 */
public class HasOffersManager {

	public static MobileAppTracker mobileAppTracker = null;

	public static void Initialize(Context context){
		mobileAppTracker = new MobileAppTracker(context, "YOUR_ADVERTISER_ID", "YOUR_CONVERSION_KEY");
	}

	/**
	 * The only null-checked call, so it is harmless before Initialize.
	 */
	public static void EnableDebug(boolean enable){
		if (mobileAppTracker != null)
			mobileAppTracker.setDebugMode(enable);
	}

	public static void TrackInstall(){
		mobileAppTracker.trackInstall();
	}
	
	public static void TrackUpdate(){
		mobileAppTracker.trackUpdate();
	}
	
	public static void TrackAction(String ID){
		mobileAppTracker.trackAction(ID);
	}
	
	public static void  SetUserID(String ID){
		mobileAppTracker.setUserId(ID);
	}
	
	public static void  SetCurrencyCode(String ID){
		mobileAppTracker.setCurrencyCode(ID);
	}

	
	/**
	 * The Double is unboxed, so a null revenue throws.
	 */
	public static void  TrackAction(String ID, Double revenue){
		mobileAppTracker.trackAction(ID, revenue.doubleValue());
	}
	
	public static void  TrackAction(String ID, double revenue, String currency){
		mobileAppTracker.trackAction(ID, revenue, currency);
	}
	
	public static void TrackConversion(String brand_id, String event_id, String key,  String install_referrer, 
            String device_id,String device_name,String device_carrier,String device_type,String os_version,
            String country_code,String language,String package_name,String app_name,String app_version)
	{
	    // Parameters are appended as given. A character that is illegal in a URI makes new URI
	    // throw, which is caught below, and no request is sent.
	    String url =
	            "http://tracking.hasoffersmobile.com/?action=conversion&brand_id=" +
	            brand_id+"&event_id="+event_id+"&key="+key+"&install_referrer="+install_referrer+
	            "&device_id="+device_id+"&device_name="+device_name+"&device_carrier="+device_carrier+
	            "&device_type="+device_type+"&os_version="+os_version+"&country_code="+country_code+
	            "&language="+language+"&package_name="+package_name+"&app_name="+app_name+
	            "&app_version="+app_version;
	                
	    // Blocks the calling thread until the GET completes. The response is ignored and any
	    // exception is only printed.
	    try {
	        HttpClient client = new DefaultHttpClient();
	        HttpGet request = new HttpGet();
	        request.setURI(new URI(url));
	        client.execute(request);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
}
