/*
 * The Cocos2d-x activity that hosts the game and links Android lifecycle events to the app's
 * helpers. onCreate registers the activity with CYWUtil, captures the WebView user agent, and sets
 * up either AmazonInAppBilling or CYWInAppBilling according to CYWUtil's flags. Pause, resume,
 * configuration and destroy callbacks stop or restart sound through CYWSoundManager and refresh or
 * dispose CYWInAppBilling. Back-key and stop events are passed to native code on the UI thread.
 */
package com.bradaza.cywjavalib;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CYWActivity extends Cocos2dxActivity
{
	public static native boolean nativeHandleBackButton();
	public static native void nativeHandleHomeButton();
	private KeyguardManager _keyguardManager;
	/**
	 * Holds the last answer from nativeHandleBackButton; it is static, so it is shared across
	 * activity instances.
	 */
	public static boolean result = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);  
		
		// This must come before billing setup, because the AmazonInAppBilling constructor and
		// callbacks read the context from CYWUtil.
		CYWUtil.GetInstance().SetContext(this);
		CYWUtil.userAgentData = new WebView(this).getSettings().getUserAgentString();
		
		// There are no braces, so the else binds to the inner if; with billing disabled, neither
		// setup runs.
		if(CYWUtil.GetInstance().IsBillingEnabled()) 
			if(CYWUtil.GetInstance().IsAmazonApp()) 
				AmazonInAppBilling.SetupInappBilling();
			else
				CYWInAppBilling.SetupInappBilling();
		
	}
	
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(!CYWUtil.GetInstance().IsAmazonApp()){
			// In non-Amazon builds, super receives the result only when
			// CYWInAppBilling.OnActivityResult returns true.
			if(CYWInAppBilling.OnActivityResult(requestCode, resultCode, data))
				super.onActivityResult(requestCode, resultCode, data);
		}	
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override public void onStart(){
		super.onStart();	
	}
	
	@Override protected void onPause(){
		super.onPause();
		CYWSoundManager.PauseBackgroundMusic();
		CYWSoundManager.UnloadAllSoundEffects();
	}
	
	
	@Override protected void onResume(){
		super.onResume();
		// Re-fetched on every resume, and onConfigurationChanged reads it, so that callback relies
		// on onResume having run first.
		_keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		if(!_keyguardManager.inKeyguardRestrictedInputMode())
		{
		    if(CYWSoundManager.IsBackgroundMusicPlaying())
				CYWSoundManager.ResumeBackgroundMusic();
		    
		    //Refresh the purchased items when the app comes back to the foreground
			if(CYWUtil.GetInstance().IsBillingEnabled() && CYWInAppBilling.IsConnectionEstablished() && !CYWUtil.GetInstance().IsAmazonApp())
				CYWInAppBilling.GetPurchasedItemsOnResume();
		}
	}
	
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Returning true consumes the back key when native code reports it handled it; otherwise
	    // the default handling applies.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && HandleBackButton()) {
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override public void onDestroy()
	{
		if(CYWUtil.GetInstance().IsBillingEnabled() && !CYWUtil.GetInstance().IsAmazonApp())
			CYWInAppBilling.DisposeBilling();
		
		android.os.Process.killProcess(android.os.Process.myPid());
		CYWSoundManager.UnloadAllSoundEffects();
		CYWSoundManager.StopBackgroundMusic();
		super.onDestroy();	
	}
	
	
	@Override protected void onStop()
	{
		HandleHomeButton();
		super.onStop();
	}
	
	
	@Override public void onConfigurationChanged(Configuration newConfig) 
	{
	  super.onConfigurationChanged(newConfig);
	  
	  if(!_keyguardManager.inKeyguardRestrictedInputMode())
	  {
		  if(CYWSoundManager.IsBackgroundMusicPlaying())
			  CYWSoundManager.ResumeBackgroundMusic();
	  }
	  else
		  HandleHomeButton();
	}
	

	/**
	 * onKeyDown arrives on the UI thread, where runOnUiThread runs the task immediately, so result
	 * holds the native answer by the return.
	 */
	private boolean HandleBackButton(){
		runOnUiThread ( new Runnable () {  
            @Override  
            public void run () {  
            	result = nativeHandleBackButton();
            }  
		});
		return result;
	}  
	
	private void HandleHomeButton(){  
		runOnUiThread ( new Runnable () {  
            @Override  
            public void run () {  
            	nativeHandleHomeButton();
            }  
		});
	}

}
