/*
 * Static bridge from the native game layer to Android services: key-value storage, device id and
 * network checks, browser, email and SMS intents, the keep-screen-on flag, dialogs, a loading
 * spinner, and the cross-promo and support web views. Init must run before any Save or Get call,
 * because it creates the shared SharedPreferences and Editor those methods use. UI work is posted
 * with runOnUiThread on the CYWUtil context cast to PirateVideoPoker, so these methods can be
 * invoked off the UI thread, and calls back into native code are posted the same way.
 * ShowCrossPromo and SupportTicketClosed share webviewActive, loadCrossPromoView and URL to hold
 * back a cross promo while a web view is open.
 */
package com.rallevex.piratevideopoker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.bradaza.cywjavalib.CYWActivity;
import com.bradaza.cywjavalib.CYWUtil;

public class MiscManager
{
	/**
	 * Built lazily by ShowActivityInticator and reset to null by HideActivityInticator, so at most
	 * one spinner exists and the next show after a hide builds a fresh one.
	 */
	private static ProgressDialog mActivityIndicator = null;
	/**
	 * Both stay null until Init runs, so any Save or Get call made before Init fails on a null
	 * reference.
	 */
	private static SharedPreferences sharedPreferences;
	private static SharedPreferences.Editor editor;

	/**
	 * Set through WebViewActive; while it is true, ShowCrossPromo stores its URL instead of
	 * loading it.
	 */
	private static boolean webviewActive = false;
	/**
	 * A pending cross-promo request: the flag and URL are set together by ShowCrossPromo and
	 * consumed once by SupportTicketClosed.
	 */
	private static boolean loadCrossPromoView = false;
	private static String URL = "";

	/**
	 * Held only in memory here, and empty until SetPushRegId is called.
	 */
	private static String PushRegId = "";
	public static void Init()
	{
		// Repeated calls keep the first SharedPreferences and Editor instead of building new ones.
		if(sharedPreferences == null)
		{
			sharedPreferences = CYWUtil.GetInstance().GetContext().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();
		}
	}

	public static String GetPushRegId()
	{
		return PushRegId;
	}

	public static void SetPushRegId(String _pushRegId)
	{
		PushRegId = _pushRegId;
		// Besides storing the id in memory, it is handed to native code, and that call runs on the
		// UI thread.
		SaveRegistrationID(PushRegId);
	}

	/**
	 * The cast requires the CYWUtil context to be the PirateVideoPoker activity; any other context
	 * throws ClassCastException.
	 */
	private static void SaveRegistrationID(final String id)
	{
		((PirateVideoPoker)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				nativeSaveRegistrationID(id);
			}
		});
	}

	public static native void nativeSaveRegistrationID(String registrationId);

	public static String GetDeviceID()
	{
		String dID = Settings.Secure.getString(CYWUtil.GetInstance().GetContext().getContentResolver(), Settings.Secure.ANDROID_ID);

		// A device without an id (some emulators) gets an empty one.
		if(dID == null)
		{
			dID = "";
		}
		return dID;
	}

	public static boolean IsConnectedToNetwork()
	{
		ConnectivityManager cm = (ConnectivityManager) CYWUtil
				.GetInstance().GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true whenever an active network exists; getActiveNetworkInfo returns null when
		// there is no default network.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return (activeNetwork != null);
	}

	public static void OpenURL(String url)
	{
		// The URL goes to whichever app handles ACTION_VIEW for it, started from the activity held
		// in PirateVideoPoker.this_class.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		PirateVideoPoker.this_class.startActivity(browserIntent);
	}

	public static void SaveLong(String key, long value)
	{
		editor.putLong(key, value);
		// commit writes synchronously, so each Save call blocks until the value is stored and a
		// following Get sees it.
		editor.commit();
		System.out.println("Stored Time Java " + value);
	}

	public static void SaveBoolean(String key, boolean value)
	{
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void SaveInteger(String key, int value)
	{
		editor.putInt(key, value);
		editor.commit();
	}

	public static void SaveString(String key, String value)
	{
		editor.putString(key, value);
		editor.commit();
	}

	public static long GetLong(String key, long defaultValue)
	{
		return sharedPreferences.getLong(key, defaultValue);
	}

	public static boolean GetBoolean(String key, boolean defaultValue)
	{
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	public static int GetInteger(String key, int defaultValue)
	{
		int value = defaultValue;
		// getInt throws ClassCastException when the key holds another type, for example a string,
		// and the default is returned in that case.
		try {
			value = sharedPreferences.getInt(key, defaultValue);
		}
		catch(Exception e)
		{

		}
		return value;
	}

	public static String GetString(String key, String defaultValue)
	{
		return sharedPreferences.getString(key, defaultValue);
	}

	/**
	 * Both bonus methods pass the seconds unchanged to PirateVideoPoker.
	 */
	public static void SetLocalNotificationForHourlyBonusWithTimeRemaining(int seconds)
	{
		PirateVideoPoker.SetLocalNotificationForHourlyBonus(seconds);
	}
	
	public static void SetLocalNotificationForDailyBonusWithTimeRemaining(int seconds)
	{
		PirateVideoPoker.SetLocalNotificationForDailyBonus(seconds);
	}
	
	public static void WebViewActive(boolean status)
	{
		webviewActive = status;
	}
	
	public static boolean IsWebViewActive()
	{
		return webviewActive;
	}

	public static void ClearAllNotification()
	{
		PirateVideoPoker.CancelAllLocalNotification();
	}

	public static void ShowEmailUI(String userId)
	{
		Intent i = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email.
		i.setType("message/rfc822");
		//if amazon then
		if(PirateVideoPoker.IsAmazonApp())
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{"vpp_amazon@mail.example"});
		else
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{"vpp_android@mail.example"});
		
		// The user id in the subject ties the request to the player, for example "Support Request
		// : 42".
		i.putExtra(Intent.EXTRA_SUBJECT, "Support Request : "+userId);

		try {
			// If starting the chooser throws ActivityNotFoundException, the user sees a short
			// toast instead.
			CYWUtil.GetInstance().GetContext().startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(CYWUtil.GetInstance().GetContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void ShowMessageUI()
	{
		  // ACTION_VIEW with the vnd.android-dir/mms-sms type opens the SMS composer with the
		  // sms_body text filled in.
		  Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
		  sendIntent.putExtra("sms_body", "Come and play Video Poker with Pirates! Get 10,000 free coins."); 
		  sendIntent.setType("vnd.android-dir/mms-sms");
		  CYWUtil.GetInstance().GetContext().startActivity(sendIntent);   
	}
	
	public static boolean IsMessagingSupported()
	{
		// Devices without the telephony feature, such as many tablets, report false.
		return CYWUtil.GetInstance().GetContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}
	
	public static String GetVersionCode()
	{
		// The value stays 1 if the package lookup throws, and the int is returned as a decimal
		// string, so 42 becomes "42".
		int versionCode = 1;
		try {
			versionCode = CYWUtil.GetInstance().GetContext().getPackageManager().getPackageInfo(CYWUtil.GetInstance().GetContext().getPackageName(), 0).versionCode;
		} catch (Exception e) {

			e.printStackTrace();
		}
	    return versionCode + "";
	}
	
	public static void SetAutomaticSleepModeDisable(final boolean screenOn)
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// true keeps the screen on while this window is visible; false clears the flag so
				// the normal sleep timeout applies again.
				if(screenOn)
					((PirateVideoPoker)CYWUtil.GetInstance().GetContext()).getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
				else
					((PirateVideoPoker)CYWUtil.GetInstance().GetContext()).getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
				
			}
		});
		
	}
	
	/**
	 * The dialog is cancelable, so Back closes it without any native call; only the Login button
	 * calls nativeLogInFromAlertViewCallBack.
	 */
	public static void showFBLoginAlertView()
	{
		((PirateVideoPoker)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{		
			@Override
			public void run() {
				
				// 1. Instantiate an AlertDialog.Builder with its constructor
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CYWUtil.GetInstance().GetContext());

				// 2. Chain together various setter methods to set the dialog characteristics
				alertDialogBuilder.setTitle("Login to Facebook");
				alertDialogBuilder.setMessage("Sign back into Facebook to retrieve your previous coin balance!")
				       .setCancelable(true)       
					   .setIcon(R.drawable.icon)
				       .setNeutralButton("Login", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				           nativeLogInFromAlertViewCallBack();
				           }
				       });
				
				// 3. Get the AlertDialog from create()
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			
			}
		});
	}
	/**
	 * The URL parameter shadows the static URL field, so the button opens the value passed in
	 * here. The dialog can't be cancelled, so the button is the only way out.
	 */
	public static void ShowUpdateAlertView(final String TITLE, final String MSG, final String BUTTON, final String URL) {
		((PirateVideoPoker)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
			@Override
			public void run() {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CYWUtil.GetInstance().GetContext());

				// 2. Chain together various setter methods to set the dialog characteristics
				alertDialogBuilder.setTitle(TITLE);
				alertDialogBuilder
						.setMessage(MSG)
						.setCancelable(false)
						.setIcon(R.drawable.icon)
						.setNeutralButton(BUTTON, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								OpenURL(URL);
							}
						});

				// 3. Get the AlertDialog from create()
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}
		});
	}

	/**
	 * The dialog can't be cancelled, and its button has an empty handler, so tapping it only
	 * dismisses the dialog.
	 */
	public static void ShowMaintenanceModeAlertView(final String TITLE, final String MSG, final String BUTTON) {
		((PirateVideoPoker)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
			@Override
			public void run() {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CYWUtil.GetInstance().GetContext());

				// 2. Chain together various setter methods to set the dialog characteristics
				alertDialogBuilder.setTitle(TITLE);
				alertDialogBuilder
						.setMessage(MSG)
						.setCancelable(false)
						.setIcon(R.drawable.icon)
						.setNeutralButton(BUTTON, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});

				// 3. Get the AlertDialog from create()
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}
		});
	}

	public static void ShowActivityInticator() {
		((PirateVideoPoker)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				// A second show without a hide in between reuses the existing dialog.
				if(mActivityIndicator == null)
				{
					mActivityIndicator = new ProgressDialog(CYWUtil.GetInstance().GetContext());
					mActivityIndicator.setMessage("Loading...");
					mActivityIndicator.setCancelable(false);
				}
				mActivityIndicator.show();
			}
		});
	}

	public static void HideActivityInticator() {
		((PirateVideoPoker)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				if(mActivityIndicator != null)
				{
					mActivityIndicator.dismiss();
					// Setting it to null makes the next show build a new dialog.
					mActivityIndicator = null;

				}
			}
		});
	}

	public static void ShowCrossPromo(String url) {
		// While a web view is active, only the latest URL is kept: calls with A and then B store
		// B, and only B loads later.
		if(IsWebViewActive() == false)
			CrossPromoView.LoadViewWith(url);
		else
		{
			loadCrossPromoView = true;
			URL = url;
		}

	}

	public static void SupportTicketClosed() {
		// The flag is cleared before the replay so the request runs once; if a web view is still
		// active, ShowCrossPromo stores it again.
		if(loadCrossPromoView)
		{
			loadCrossPromoView = false;
			ShowCrossPromo(URL);
		}
	}

	public static void ShowSupportTicket(String url) {
		SupportTicketView.LoadViewWith(url);
	}

	public static native void nativeCrossPromoCallBack(String message);

	public static native void nativeLogInFromAlertViewCallBack();

	public static native void nativeCrossPromoClosedCallBack();

	/**
	 * Passes msg to native code on the UI thread.
	 */
	private static void CrossPromoCallBack(final String msg)
	{
		((PirateVideoPoker)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				nativeCrossPromoCallBack(msg);
			}
		});
	}

}
