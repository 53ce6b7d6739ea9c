/*
 * Connects the game to the PeSDK prize service and relays its results to native code. onCreate
 * builds the shared singleton and the static prizeSDK, passing the singleton as the SDK's
 * delegate, so it must run before LoginToCataboom or CheckForWin; until it succeeds those calls
 * find prizeSDK null. The SDK then reports through actionComplete or actionCompletedWithError, and
 * a successful "getconfig" leads to an automatic login request to native code. LoginToCataboom
 * authenticates an email and on success runs an instant-win play through CheckForWin. Every call
 * into native code is posted to the activity with runOnUiThread.
 */
package com.rallevex.piratevideopoker;

import android.content.ContentResolver;
import android.provider.Settings;

import com.bradaza.cywjavalib.CYWActivity;
import com.bradaza.cywjavalib.CYWUtil;
import com.scai.prizesdk.PeException;
import com.scai.prizesdk.PeSDK;
import com.scai.prizesdk.PeSDKDelegate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CataboomManager implements PeSDKDelegate{
	
    /**
     * Set to true in ConfigurationComplete once the SDK configuration has arrived; nothing in this
     * class sets it back.
     */
    public boolean loginSuceeded;
    /**
     * Static, so the static login and win methods share the one SDK object; it stays null if
     * construction in onCreate throws.
     */
    static PeSDK prizeSDK;

    
	//Variables
	public static CataboomManager instance = null;
	
    /**
     * Each native method is called only from a Runnable handed to runOnUiThread in this class.
     */
    public native static void nativeSetCataboomServerStatusMsg(String status_msg);
    
    public native static void nativeCataboomInstantWinCallback(); 
    public native static void nativeCataboomInstantLoseCallback();
    
    public native static void nativeAutoLoginUserWithDefaultUserNameCallback();
    
    public native static void nativeDisableScratcherPurchaseInitiatedFromCataboomFlag();
    
    public  native static void nativeAuthenticationSucceeded(String userName);
    
    //Return CataboomManager instance
    public static synchronized CataboomManager GetInstance()
    {
        // The method is synchronized, so two threads calling at once still get one instance.
        if (instance == null)
        {
        	instance = new CataboomManager();
        }
        
        return instance;
    }

    public CataboomManager() {
    }
	
    /**
     * Posts the message to the activity's UI thread; msg is final so the Runnable can capture it.
     * The cast requires the CYWUtil context to be a PirateVideoPoker activity.
     */
    private static void SetCataboomServerStatusMsg(final String msg){
        ((PirateVideoPoker) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			
			public void run() {
				
				CataboomManager.nativeSetCataboomServerStatusMsg(msg);
			}
		});
    }

    
    private static void DisableScratcherPurchaseInitiatedFromCataboomFlag(){
        ((PirateVideoPoker) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			
			public void run() {
				
				CataboomManager.nativeDisableScratcherPurchaseInitiatedFromCataboomFlag();
			}
		});        
    }
    
    
    private static void AuthenticationSucceeded(final String email)
    {
        ((PirateVideoPoker) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			
			public void run() {
				
				CataboomManager.nativeAuthenticationSucceeded(email);
			}
		});
	 }
        
    
    private static void AutoLoginUserWithDefaultUserName(){
        ((PirateVideoPoker) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			
			public void run() {
				
				CataboomManager.nativeAutoLoginUserWithDefaultUserNameCallback();
			}
		});    
    }
    
    public static void onCreate(){
        
        // Creates the singleton first, because instance is passed to PeSDK as its delegate and
        // would otherwise be null.
        GetInstance();
        
        // The device's ANDROID_ID is used as the contest_adminID value.
        final String unique_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        //Set Cataboom Params
        Map<String, String> configMap = new HashMap<String, String>();
        configMap.put("contest_adminID", unique_ID);
        configMap.put("client", "YOUR_CLIENT_ID");
        configMap.put("promo", "sdkinstant");
        configMap.put("authkey", "YOUR_AUTH_KEY");
        
        // A failed setup shows its message, and later calls that check prizeSDK for null do
        // nothing.
        try {
               prizeSDK = new PeSDK(instance, configMap, ((PirateVideoPoker) CYWUtil.GetInstance().GetContext()));
        } catch (PeException e) {
               SetCataboomServerStatusMsg(e.getLocalizedMessage());
        }
        
    }

    public static ContentResolver getContentResolver() {
        return ((PirateVideoPoker) CYWUtil.GetInstance().GetContext()).getContentResolver();
    }

    
    //PeSDK Delegates
    public void configComplete(JSONObject configuration) {
 		// Called from actionComplete once the SDK configuration has been received.
    	System.out.println("[Cataboom] configComplete");
       	// Both status messages are queued in order, so the one set on the next line is posted
       	// after the one ConfigurationComplete sets.
       	ConfigurationComplete();
    	SetCataboomServerStatusMsg("Server connected. Enter email to continue.");
 	}
    
    
    public void ConfigurationComplete()
    {
    	System.out.println("[Cataboom] ConfigurationComplete");
    	
    	SetCataboomServerStatusMsg("Server connected. Tap enter to continue.");
   		// Asks native code to log in with its default user name as the step after configuration.
   		AutoLoginUserWithDefaultUserName();
    	loginSuceeded = true;
    }
    
      
    public static void LoginToCataboom(final String userEmail)
    {
    	System.out.println("[Cataboom] LoginToCataboom" + userEmail);
    	    	
    	// Posted before the authentication Runnable below, so "Authenticating..." is queued first.
    	SetCataboomServerStatusMsg("Authenticating...");

    	((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {

    		public void run() {

    			JSONObject jsonParams = new JSONObject();
    			// If put fails, the error is only printed and authentication still runs without a
    			// username.
    			try {
    				jsonParams.put("username", userEmail);
    			} catch (JSONException e1) {
    				e1.printStackTrace();
    			}
		

    			// A null prizeSDK, left by a failed onCreate, takes the error branch like a
    			// rejected login. authenticateOnServer runs on the UI thread here.
    			if (prizeSDK != null && prizeSDK.authenticateOnServer(jsonParams)){

    				System.out.println("[Cataboom] authenticateOnServer");
    		    	SetCataboomServerStatusMsg("Authentication Succeeded..");
    		    	AuthenticationSucceeded(userEmail);
    				// Runs on the UI thread, right after success is reported.
    				CheckForWin();
    			}
    			else{
    				System.out.println("[Cataboom] not authenticateOnServer");
    				SetCataboomServerStatusMsg("Authentication error.");
    				MiscManager.HideActivityInticator();
    			}

    		}

    	});
	   	 
    }
    
    
    public static void CheckForWin(){
    	if (prizeSDK != null) {

			// canEnter chooses between playing now and reporting when the next play is available.
			if (prizeSDK.canEnter(null)){
				//Executes an instant win play
				JSONObject result = prizeSDK.enterInstantWin(null);

				System.out.println("[Cataboom] Enter instant win" +  result);

				try {
					System.out.println("[Cataboom] game_is_winner" + result.getInt("game_is_winner"));
					// Only a game_is_winner of 1 counts as a win; 0 or any other number calls the
					// lose callback. A missing or non-numeric key throws JSONException, so neither
					// callback runs.
					if (result.getInt("game_is_winner") == 1)
					{
			    		((PirateVideoPoker) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
							
							public void run() {
								
								CataboomManager.nativeCataboomInstantWinCallback();
							}
						});
					}
					else 
					{

			    		((PirateVideoPoker) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
							
							public void run() {
								
								CataboomManager.nativeCataboomInstantLoseCallback();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	     
			}
			else
			{
				String strNextPlay = prizeSDK.nextPlay(null);
				// When nextPlay returns null, nothing is reported to the player.
				if (strNextPlay != null){
					DisableScratcherPurchaseInitiatedFromCataboomFlag();
					SetCataboomServerStatusMsg("Email already registered. Next game available after 24 hrs.");
				}
			}

		}
    }
    
    
	@Override
	public void actionComplete(String action, JSONObject result) {
 		// Called when the SDK finishes an action; the finished action is given in *action*.
		System.out.println("[Cataboom] actionComplete");

 		// Only the getconfig action is handled; any other completed action is reported as a
 		// connection error, and the activity indicator is hidden.
 		if (action.equals("getconfig")){
 			configComplete(result);
 		}
 		else{
 			System.out.println("[Cataboom] actionComplete unknown action:" + action);
 			SetCataboomServerStatusMsg("Server connecton error.");
 			MiscManager.HideActivityInticator();
		}
 	}
 	
 	
 	@Override
 	public void actionCompletedWithError(String action, PeException exception) {
 		// Generic Error handler
 		System.out.println("[Cataboom] actionCompletedWithError:" + exception);

 		// Every failed action gets the same handling, whatever action it was.
 		SetCataboomServerStatusMsg(exception.getLocalizedMessage());
 		MiscManager.HideActivityInticator();
 	}
 	
    /**
     * Returns the shared static SDK, which is null before a successful onCreate.
     */
    public PeSDK getPeSDK(){
    	return prizeSDK;
    }
    
}
