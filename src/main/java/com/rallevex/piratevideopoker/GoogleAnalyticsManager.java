/*
 * Sends game events and purchases to Google Analytics through the shared EasyTracker tracker.
 */
package com.rallevex.piratevideopoker;

import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.Transaction;

public abstract class GoogleAnalyticsManager {

	private static Tracker myTracker = EasyTracker.getTracker();
	 
	public static void LogEvent(String eventName, String st1, String st2, String st3, String level, String value){
		
	 	Long val = 0L;
		
		String category;
		String action;
		String label;
		
		label = eventName;
		
		// A non-empty st3 joins st1 and st2: ("tap","menu","shop","buy","","3") sends category
		// "menu_shop", action "buy", label "tap" and value 3.
		if (st3.compareToIgnoreCase("") != 0){
	 		category = st1 + "_" + st2;
	 		action = st3;
	 	}
	 	else{
	 		category = st1;
	 		action = st2;
	 	}
	 	
	 	if (value.compareToIgnoreCase("") != 0){
	 		// A non-numeric value throws NumberFormatException; an empty value leaves it at 0.
	 		val = Long.valueOf(value);  
	 	}
	 	
		myTracker.sendEvent(category, action, label,  val);
	 	
	 }

	 
	 public static void  RevenueTracking(String productIdentifier, String packName, double dollars,  String uniqueID){
		 
		 // Converts to micros, rounded to the nearest: 2.99 becomes 2990000.
		 long price = Math.round(dollars * 1000000);
		 
		 Transaction myTrans = new Transaction.Builder(uniqueID, price).setAffiliation("Play Store").setTotalTaxInMicros(0).setShippingCostInMicros(0).build();
		 
		 myTrans.addItem(new Transaction.Item.Builder(productIdentifier, packName, price, 1).setProductCategory("Main Purchase").build());
		
		 Tracker myTracker = EasyTracker.getTracker();
		 myTracker.sendTransaction(myTrans);
		 
		 Log.v("[CYW]", "RevenueTracking");
	 }
	 
	 public static void LogGAEvent( String category, String action, String label, double value){
		 
		 // The cast drops the fraction toward zero, so 2.9 is sent as 2.
		 long lvalue = (long) value;
		 myTracker.sendEvent(category, action, label, lvalue);
		 
		 Log.v("[CYW]", "Log GA event");
	 }
}
