/*
 * Connects the app's native code to the NativeX advertiser and monetization SDKs. onCreate
 * initializes both managers and opens a session, onResume and onPause reopen and end sessions, and
 * onDestroy releases both. The singleton instance is registered as the interstitial download and
 * result listener, so downloadComplete and onResult feed back into isOfferDownloaded and native
 * code. Show requests and native callbacks are posted to the UI thread of the context from
 * CYWUtil, which must be a PirateVideoPoker activity.
 */
package com.rallevex.piratevideopoker;

import com.bradaza.cywjavalib.CYWUtil;
import com.nativex.advertiser.AdvertiserManager;
import com.nativex.monetization.ApplicationInputs;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.Balance;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.CurrencyListenerV1;
import com.nativex.monetization.listeners.OnInterstitialDownloadComplete;
import com.nativex.monetization.listeners.OnSDKResult;
import com.nativex.monetization.listeners.SessionListener;

import java.util.List;

public class W3IManager implements OnInterstitialDownloadComplete, OnSDKResult
{
	// NativeX application id
	private static final int NATIVEX_APP_ID = 0;

	public static W3IManager instance = null;
	/**
	 * Set only by a successful downloadComplete and cleared once ShowNonRewardInterstitialAd shows
	 * the pending interstitial.
	 */
	public static Boolean isOfferDownloaded = false;

	/**
	 * Used for every createSession call. It only logs, so the session result changes no state
	 * here.
	 */
	private static SessionListener sessionListener = new SessionListener() 
	{
		@Override
		public void createSessionCompleted(boolean success, boolean isAFPPOfferwallEnabled, long sessionId) 
		{
			System.out.println("[NativeX] NativeX session created");
		}
	};
	
	public static CurrencyListenerBase callback = new CurrencyListenerV1()
	{
		@Override
		public void onRedeem(List<Balance> balances)
		{
      		// Adds up every balance amount. For example, amounts "5" and "10" give 15. An empty
      		// list still calls native code with 0.
      		int nTotal = 0;

			if (!balances.isEmpty())
			{
				for (int i = 0; i < balances.size(); i++)
				{
					Balance balance = balances.get(i);
					nTotal += Integer.parseInt(balance.getAmount());
				}
			}
			
			RedeemCurrencyCallBack(nTotal);
		}
	};
	
	/**
	 * Hands the total to native code on the UI thread instead of the thread onRedeem ran on.
	 */
	public static void RedeemCurrencyCallBack( final int nAmount )
	{
		final PirateVideoPoker activity = (PirateVideoPoker) CYWUtil.GetInstance().GetContext();
		activity.runOnUiThread( new Runnable() 
		{
			@Override
			public void run()
			{
				nativeRedeemCurrencyCallBack( nAmount );
			}
		});
	}
	
	public static synchronized W3IManager GetInstance()
	{
		if( instance == null )
		{ 
			instance = new W3IManager();
		}
		
		return instance;
	}
	
	public static void onCreate()
	{
		// Creates the singleton first, because the interstitial methods pass instance as a
		// listener and would otherwise pass null.
		instance = GetInstance();
		
		AdvertiserManager.initialize( (PirateVideoPoker) CYWUtil.GetInstance().GetContext(), true );
		AdvertiserManager.appWasRun( NATIVEX_APP_ID );

        ApplicationInputs params = new ApplicationInputs();
        params.setAppId(NATIVEX_APP_ID);
        params.setPublisherUserId(MiscManager.GetDeviceID());
        params.setApplicationName("Video Poker With Pirates");
        params.setPackageName("com.rallevex.piratevideopoker");

        
		//initialize SDK
		MonetizationManager.initialize( CYWUtil.GetInstance().GetContext(), params );
		
		MonetizationManager.enableLogging( true );
		
		// The first session opens here. onResume opens a new one each time the app resumes.
		MonetizationManager.createSession( sessionListener );
	}
	
	public static void PreFetchNonRewardInterstitialAd()
	{
		PirateVideoPoker activity = (PirateVideoPoker)CYWUtil.GetInstance().GetContext();
		activity.runOnUiThread( new Runnable() 
		{
			@Override
			public void run() 
			{
				// Does nothing when the SDK is not initialized, so a call before onCreate has no
				// effect.
				if( MonetizationManager.isInitialized() )
				{
					MonetizationManager.setSDKResultListener( instance );
					// Passing false only fetches the interstitial. A successful downloadComplete
					// then marks it pending for the next show call.
					MonetizationManager.showInterstitial( CYWUtil.GetInstance().GetContext(), instance, false );
				}
			}
		});
	}
	
	public static void ShowNonRewardInterstitialAd()
	{
		PirateVideoPoker activity = (PirateVideoPoker)CYWUtil.GetInstance().GetContext();
		activity.runOnUiThread( new Runnable() 
		{
			@Override
			public void run() 
			{
				if( MonetizationManager.isInitialized() )
				{
					// The pending interstitial is shown once after downloadComplete reported
					// success. Otherwise one is requested and shown in one step.
					if( isOfferDownloaded )
					{
						MonetizationManager.showPendingInterstitial( CYWUtil.GetInstance().GetContext() );
						isOfferDownloaded = false;
					}
					else
					{
						//Use setSDKResultListener to get result.
						MonetizationManager.setSDKResultListener( instance );
						MonetizationManager.showInterstitial( CYWUtil.GetInstance().GetContext(), instance, true );
					}
				}
			}
		});
		
	}
	
	@Override
	public void downloadComplete(boolean success)
	{
		// A failed download leaves the flag as it was, so an earlier successful download stays
		// pending.
		if( success )
			isOfferDownloaded = true;
	}
		
	public static void ShowOfferWall()
	{
		// Unlike the interstitial methods, this checks initialization on the calling thread before
		// posting.
		if( MonetizationManager.isInitialized() == false )
			return;

		PirateVideoPoker activity = (PirateVideoPoker)CYWUtil.GetInstance().GetContext();
		activity.runOnUiThread( new Runnable() 
		{
			@Override
			public void run() 
			{
				MonetizationManager.showOfferWall();
			}
		});
	}
	
	public static void ShowFeaturedOffer()
	{
		if( MonetizationManager.isInitialized() == false )
			return;

		PirateVideoPoker activity = (PirateVideoPoker)CYWUtil.GetInstance().GetContext();
		activity.runOnUiThread( new Runnable() 
		{
			@Override
			public void run() 
			{
				MonetizationManager.showFeaturedOfferDialog((PirateVideoPoker) CYWUtil.GetInstance().GetContext());
			}
		});
	}

	public static void onResume()
	{
		if( MonetizationManager.isInitialized() == false )
			return;
		
		// Pairs with endSession in onPause.
		MonetizationManager.createSession( sessionListener );
	}
	
	public static void onPause()
	{
		if( MonetizationManager.isInitialized() == false )
			return;

		MonetizationManager.endSession();
	}
	

	public static void RedeemCurrency()
	{
		if( MonetizationManager.isInitialized() == false )
			return;
		
		// The result arrives later through callback.onRedeem, which forwards the summed amount to
		// native code.
		MonetizationManager.redeemCurrency( (PirateVideoPoker) CYWUtil.GetInstance().GetContext(), callback );
	}
	
	public static void onDestroy()
	{
		// Runs without the initialization check the other lifecycle methods use.
		AdvertiserManager.release();
		
		MonetizationManager.release();	
	}
	
	@Override
	public void onResult(final SDKResult result, Integer type) 
	{
		// Forwards only results whose type equals 6 and ignores all others.
		if( type == 6 )
		{
			PirateVideoPoker activity = (PirateVideoPoker)CYWUtil.GetInstance().GetContext();
			activity.runOnUiThread( new Runnable() 
			{
				@Override
				public void run() 
				{
					// Sends 1 for ACTION_COMPLETE, 2 for LEAVING_APPLICATION, and 0 for
					// ACTION_FAILED or any other result.
					int nativeResult = 0;
					
					if (result == SDKResult.ACTION_COMPLETE) 
					{
						nativeResult = 1;
					} 
					else if (result == SDKResult.ACTION_FAILED) 
					{
					        // if Interstitial video failed
						nativeResult = 0;
					} 
					else if (result == SDKResult.LEAVING_APPLICATION) 
					{
					        // User leaving Interstitial video
						nativeResult = 2;
					}
					
					nativeIntersialCallBack( nativeResult );
				}
			});
		}
	}
	
	/**
	 * Both are implemented in native code, and this class calls them only from UI-thread
	 * runnables.
	 */
	public static native void nativeRedeemCurrencyCallBack( int nAmount );
	public static native void nativeIntersialCallBack( int result );
}
