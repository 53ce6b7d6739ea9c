/*
 * Reports installs, updates, actions and conversions to the MobileAppTracker service. Initialize
 * must run first. Apart from EnableDebug, which skips the call when no tracker exists, each method
 * calls mobileAppTracker directly and throws NullPointerException while it is null.
 * TrackConversion does not use the tracker; it sends its own HTTP GET to the tracking URL.
 */
package com.rallevex.piratevideopoker;

import android.content.Context;
import android.net.Uri;

import com.mobileapptracker.MobileAppTracker;

import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HasOffersManager {

	public static MobileAppTracker mobileAppTracker = null;

	public static void Initialize(Context context){
		// Replaces any earlier tracker each time it is called.
		mobileAppTracker = new MobileAppTracker(context, "YOUR_ADVERTISER_ID", "YOUR_CONVERSION_KEY");
	}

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
	
	public static void  SetCurrencyCode(String currencyCode){
		mobileAppTracker.setCurrencyCode(currencyCode);
	}

	
	/**
	 * The Double is unboxed, so a null revenue throws NullPointerException.
	 */
	public static void  TrackAction(String ID, Double revenue){
		mobileAppTracker.trackAction(ID, revenue.doubleValue());
	}
	
	/**
	 * Passes a currency with this one action, whereas SetCurrencyCode sets it on the tracker.
	 */
	public static void  TrackAction(String ID, double revenue, String currency){
		mobileAppTracker.trackAction(ID, revenue, currency);
	}
	
	public static void TrackConversion(String brand_id, String event_id, String key,  String install_referrer, 
            String device_id,String device_name,String device_carrier,String device_type,String os_version,
            String country_code,String language,String package_name,String app_name,String app_version)
	{
	    // Each parameter is URL-encoded, so a space or an ampersand stays inside its value.
	    String url =
	            "http://tracking.hasoffersmobile.com/?action=conversion&brand_id=" +
	            Uri.encode(brand_id)+"&event_id="+Uri.encode(event_id)+"&key="+Uri.encode(key)+
	            "&install_referrer="+Uri.encode(install_referrer)+"&device_id="+Uri.encode(device_id)+
	            "&device_name="+Uri.encode(device_name)+"&device_carrier="+Uri.encode(device_carrier)+
	            "&device_type="+Uri.encode(device_type)+"&os_version="+Uri.encode(os_version)+
	            "&country_code="+Uri.encode(country_code)+"&language="+Uri.encode(language)+
	            "&package_name="+Uri.encode(package_name)+"&app_name="+Uri.encode(app_name)+
	            "&app_version="+Uri.encode(app_version);
	                
	    // Blocks the calling thread until the GET completes. The response is ignored, its
	    // connection released, and any exception is only printed.
	    try {
	        HttpClient client = new DefaultHttpClient();
	        HttpGet request = new HttpGet();
	        // A malformed URI throws URISyntaxException, which is caught below like any other
	        // failure.
	        request.setURI(new URI(url));
	        client.execute(request);
	        client.getConnectionManager().shutdown();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
}
