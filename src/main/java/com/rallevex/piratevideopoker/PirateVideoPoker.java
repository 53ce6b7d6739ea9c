/*
 * Hosts the game's activity. A static block loads the native libraries, and onCreate sets up
 * billing with a key read from a raw resource, then analytics, the offer and ad SDKs, and Google
 * Cloud Messaging registration. The registration ID is cached in SharedPreferences together with
 * the app version, so an update forces a new registration. Static methods let other code schedule
 * and cancel local bonus notifications through AlarmManager, quit the game and ask whether the
 * launch came from a notification; they rely on onCreate having set this_class and alarmMgr first.
 * The lifecycle overrides pass start, stop, pause, resume, back and result events on to
 * Chartboost, Flurry, the analytics tracker, Amazon games and Facebook.
 */
package com.rallevex.piratevideopoker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.chartboost.sdk.Chartboost;
import com.bradaza.cywjavalib.CYWActivity;
import com.bradaza.cywjavalib.CYWUtil;
import com.facebook.Session;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PirateVideoPoker extends CYWActivity {

	/**
	 * Set in onCreate to the live activity; static callers such as QuitGame dereference it, so
	 * they must run after onCreate.
	 */
	public static PirateVideoPoker this_class = null;
	/**
	 * Fetched in onCreate; the notification setters use it without a null check, so they too
	 * require onCreate to have run.
	 */
	public static AlarmManager alarmMgr = null;
	/**
	 * Holds each PendingIntent the notification setters schedule so CancelAllLocalNotification can
	 * cancel it; this class only appends, so the same request code can be listed more than once.
	 */
	public static List<PendingIntent> alarmList = new ArrayList<PendingIntent>();

	static final String TAG = "GCM Demo";

	
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private static final String PROJECT_ID = "YOUR_GCM_SENDER_ID"; 
	/**
	 * Serves both as the "id" extra and as the PendingIntent request code; onCreate and onResume
	 * compare the launch extras against it.
	 */
	private static final int NOTIFY_HOURLYBONUS_ID = 192837; 
	/**
	 * A request code distinct from the hourly one, so a daily alarm and an hourly alarm can be
	 * pending at the same time.
	 */
	private static final int NOTIFY_DAILYBONUS_ID = 192838; 
	/**
	 * Set to true by onCreate or onResume when the launching intent carries the hourly ID; only
	 * the public setter clears it.
	 */
	private static boolean isLaunchFromNotification = false;
	/**
	 * Read through IsAmazonApp, but the lifecycle methods ask CYWUtil instead, so both answers
	 * must agree for cb to be set whenever it is used.
	 */
	private static boolean isAmazonAPP = false;

	/**
	 * Created only in the non-Amazon branch of onCreate; every lifecycle method that uses it
	 * checks the Amazon flag first.
	 */
	private Chartboost cb;

    /**
     * Application context assigned in onCreate's non-Amazon branch; the background registration
     * task reads it.
     */
    Context context;

    GoogleCloudMessaging gcm;
    AtomicInteger msgId = new AtomicInteger();

    /**
     * Written from the background thread in registerInBackground as well as from onCreate.
     */
    String regid;
    
    /**
     * Set only by the onServiceReady callback; onPause and onDestroy release or shut down the
     * client only when it is non-null.
     */
    AmazonGamesClient agsClient = null;
    
    /**
     * Runs once when the class initializes, before any onCreate, loading AmazonGamesJni ahead of
     * game.
     */
    static
    {
    	System.loadLibrary("AmazonGamesJni");
		System.loadLibrary("game");
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Runs before super.onCreate, so billing is configured before the base activity's own
		// creation; LoadText supplies only the first line of the key resource.
		CYWUtil.GetInstance().EnableBilling(isAmazonAPP, LoadText(R.raw.key), "YOUR_BILLING_KEY_SALT");

		super.onCreate(savedInstanceState);

		// Publishes this instance for the static helpers before anything below can reach them.
		this_class = this;

		EasyTracker.getInstance().setContext(this);

		PirateVideoPoker.alarmMgr = (AlarmManager)this_class.getSystemService(Context.ALARM_SERVICE);

		CYWUtil.GetInstance().SetContext(this);

		MiscManager.Init();
		

		// Only the hourly bonus ID marks a notification launch; getInt returns 0 when "id" is
		// absent, which matches neither notification ID.
		if (this.getIntent().getExtras() != null && this.getIntent().getExtras().getInt("id") == NOTIFY_HOURLYBONUS_ID)
		{

			System.out.println("App started from notification - onCreate");	

			isLaunchFromNotification = true;
		}

		W3IManager.onCreate();

		HasOffersManager.Initialize(getBaseContext());

		if (IsAmazonApp() == false)
		{
			PlayhavenManager.GetInstance();
			PlayhavenManager.PlayhavenOpen(this, "YOUR_PLAYHAVEN_TOKEN","YOUR_PLAYHAVEN_SECRET",PROJECT_ID);
			
			//Start Chartboost Session
			cb = Chartboost.sharedChartboost();
			String appId = "YOUR_CHARTBOOST_APP_ID";
			String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
			cb.onCreate(this, appId, appSignature, null);
			CYWFacebookManager.GetInstance().setSavedInstanceState(savedInstanceState);
			cb.startSession();

		}

		if(IsAmazonApp() == false)
		{
			// Check device for Play Services APK. If check succeeds, proceed with
			//  GCM registration.
	
	        context = getApplicationContext();
			
			if (checkPlayServices())
			{
				gcm = GoogleCloudMessaging.getInstance(this);
		        regid = getRegistrationId(context);
		        
		        // An empty result means either nothing is stored or the stored ID belongs to
		        // another app version; both cases trigger a new registration.
		        if (regid.length() == 0)
		        {
		            registerInBackground();
		        }
			}
		}

        // Keeps the screen on while this window is shown; onDestroy clears the flag.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    // Returns false on both failure paths: a recoverable error shows Google's dialog and keeps
	    // the activity, an unrecoverable one finishes it; either way onCreate skips GCM setup.
	    if (resultCode != ConnectionResult.SUCCESS)
	    {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        else
	            finish();
	        return false;
	    }
	    return true;
	}
	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
	    final SharedPreferences prefs = getGcmPreferences(context);
	    int appVersion = getAppVersion(context);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    // Storing the version next to the ID lets getRegistrationId detect an app update; commit
	    // writes synchronously, and here it runs on the background thread.
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    editor.commit();
	}
	
	/**
	 * Gets the current registration ID for application on GCM service, if there is one.
	 * <p>
	 * If result is empty, the app needs to register.
	 *
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	private String getRegistrationId(Context context) {
	    final SharedPreferences prefs = getGcmPreferences(context);
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    if (registrationId.length() == 0) {
	        return "";
	    }
	    // Check if app was updated; if so, it must clear the registration ID
	    // since the existing regID is not guaranteed to work with the new
	    // app version.
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(context);
	    // Example: an ID saved under versionCode 3 while the app is now at 4 returns "", so
	    // onCreate registers again and overwrites both values.
	    if (registeredVersion != currentVersion) {
	        return "";
	    }
	    return registrationId;
	}
	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the application's
	 * shared preferences.
	 */
	private void registerInBackground()
	{
	    // gcm.register blocks on the network, so it runs in an AsyncTask; onPostExecute ignores
	    // the resulting message.
	    new AsyncTask<Void, Void, String>() {
	        @Override
	        protected String doInBackground(Void... params)
	        {
	            String msg = "";
	            
	            try
	            {
	                // Covers the path where onCreate did not create gcm before this task ran.
	                if (gcm == null)
	                    gcm = GoogleCloudMessaging.getInstance(context);
	                
	                // On IOException nothing is stored, so the stored ID stays empty and the next
	                // onCreate tries again.
	                regid = gcm.register(PROJECT_ID);
	                
	                msg = "Device registered, registration ID=" + regid;
	                
	                MiscManager.SetPushRegId(regid);
	                
	                // Persist the regID - no need to register again.
	                storeRegistrationId(context, regid);

	            }
	            catch (IOException ex)
	            {
	                msg = "Error :" + ex.getMessage();
	            }

	            return msg;
	        }

	        @Override
	        protected void onPostExecute(String msg)
	        {

	        }
	    }.execute(null, null, null);
	}
	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
	    try
	    {
	        // Looking up the app's own package name is not expected to fail, so a failure is
	        // rethrown as an unchecked exception.
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	        // should never happen
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	private SharedPreferences getGcmPreferences(Context context) {
	    // storeRegistrationId and getRegistrationId both go through this, so they read and write
	    // the same preferences file.
	    return getSharedPreferences(PirateVideoPoker.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	public static void SetLocalNotificationForHourlyBonus(int seconds)
	{

		// Zero or negative seconds schedule nothing. Example: 3600 at 14:00 sets an alarm for
		// 15:00 wall-clock time, delivered to NotificationReciever; RTC_WAKEUP wakes the device
		// for it.
		if (seconds > 0)
		{

			Calendar cal = Calendar.getInstance();
			
			cal.add(Calendar.SECOND, seconds);

			Intent intent = new Intent(CYWUtil.GetInstance().GetContext(), NotificationReciever.class);
			
			intent.putExtra("id", NOTIFY_HOURLYBONUS_ID);
			intent.putExtra("message", "Your Hourly Bonus is ready! Log in for a chance to win extra coins!");
			
			// The same request code plus FLAG_UPDATE_CURRENT yields the same PendingIntent with
			// refreshed extras, so set() replaces any earlier hourly alarm instead of adding one.
			PendingIntent sender = PendingIntent.getBroadcast(CYWUtil.GetInstance().GetContext(), NOTIFY_HOURLYBONUS_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			alarmList.add(sender);
			
			PirateVideoPoker.alarmMgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

		}

	}
	
	public static void SetLocalNotificationForDailyBonus(int seconds)
	{

		// Mirrors the hourly method with its own ID and message, so a new daily alarm replaces
		// only the previous daily one.
		if (seconds > 0)
		{

			Calendar cal = Calendar.getInstance();
			
			cal.add(Calendar.SECOND, seconds);
			
			Intent intent = new Intent(CYWUtil.GetInstance().GetContext(), NotificationReciever.class);
			
			intent.putExtra("id", NOTIFY_DAILYBONUS_ID);
			intent.putExtra("message", "Your Daily Bonus is ready! Log in for a chance to win extra coins!");

			PendingIntent sender = PendingIntent.getBroadcast(CYWUtil.GetInstance().GetContext(), NOTIFY_DAILYBONUS_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			alarmList.add(sender);

			PirateVideoPoker.alarmMgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

		}
		
	}
	
	public static void CancelAllLocalNotification()
	{

		// Cancels every recorded PendingIntent, including ones that already fired; the list is not
		// cleared, so later calls cancel the same entries again.
		for (int i = 0; i < alarmList.size(); i++)
		{

			if (alarmList.get(i) != null)
			{
				alarmMgr.cancel(alarmList.get(i));
			}
		}
	}
	
	public static boolean IsAmazonApp()
	{
		return isAmazonAPP;
	}
	
	private String LoadText(int filename)
	{
		
		String keyText;

		InputStream keyIS = getResources().openRawResource(filename);
		BufferedReader keyBR = new BufferedReader(new InputStreamReader(keyIS));

		try
		{
			// Only the first line is read; an empty resource makes readLine return null, while a
			// read error yields "".
			keyText = keyBR.readLine();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			keyText = "";
		}

		return keyText;

	}
	
	public String GetBase64EncodedPublicKey(String key, String seed)
	{
		// The key and seed are both hex-digit strings combined by XOR.
		return XOR(key, seed);
	}
	
	private String XOR(String key, String seed)
	{
	    StringBuilder sb = new StringBuilder();
	    for(int i=0; i< key.length(); i++)
	    {
	        // Each key digit is XOR-ed with the seed digit at i modulo the seed length. Example:
	        // key "3A" with seed "1" gives 3^1=2 and 10^1=11, so "2B". A non-hex character throws
	        // IllegalArgumentException, and an empty seed throws ArithmeticException from the
	        // modulo.
	        sb.append(CharToHex(HexToChar(key.charAt(i)) ^ HexToChar(seed.charAt(i % seed.length())))); 
	    }
	    return HexToString(sb.toString());
	}
	
	
	private char CharToHex(int g)
	{

	    // Only 0 to 15 map to a digit, always uppercase; anything else throws.
	    if(!(g >= 0 && g <=15)) 
	    {
	        throw new IllegalArgumentException();
	    }

	    return "0123456789ABCDEF".charAt(g);

	}
	private int HexToChar(char h) 
	{

	    // Accepts upper- and lowercase digits alike.
	    if(h >= '0' && h <= '9') return (h - '0');
	    if(h >= 'A' && h <= 'F') return(h - 'A' + 10);
	    if(h >= 'a' && h <= 'f') return (h - 'a' + 10);

	    throw new IllegalArgumentException();
	}
	
	private String HexToString(String txtInHex)
	{
	    byte [] txtInByte = new byte [txtInHex.length() / 2];
	    int j = 0;
	    for (int i = 0; i < txtInHex.length(); i += 2)
	    {
	            // Each digit pair becomes one byte, so an odd length throws on the last substring;
	            // Byte.parseByte only accepts 00 to 7F, so higher pairs throw
	            // NumberFormatException.
	            txtInByte[j++] = Byte.parseByte(txtInHex.substring(i, i + 2), 16);
	    }
	    return new String(txtInByte);
	}
	
	
	 public String toHex(String arg) {
	     // The string's default-charset bytes form a signed big-endian integer printed as
	     // lowercase hex, padded to at least 40 digits; an empty string makes BigInteger throw,
	     // and a first byte of 0x80 or above gives a negative number with a leading minus.
	     return String.format("%040x", new BigInteger(arg.getBytes()));
	 }

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Shutdown happens only if the games service ever reported ready.
		if ((IsAmazonApp() == true) && (agsClient != null))
			AmazonGamesClient.shutdown();
		
		// cb exists only after the non-Amazon setup in onCreate, so this check has to match the
		// one there.
		if(CYWUtil.GetInstance().IsAmazonApp() == false)
			cb.onDestroy(this);

        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		W3IManager.onDestroy();

	}

	@Override
	public void onStart()
	{
		super.onStart();
	
		if(CYWUtil.GetInstance().IsAmazonApp() == false)
			cb.onStart(this);
		
		// The version is set before the session starts so it is attached to this session.
		FlurryAgent.setVersionName(MiscManager.GetVersionCode());

		// Amazon and Play builds report under separate Flurry keys.
		if (CYWUtil.GetInstance().IsAmazonApp() == true)
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_AMAZON_API_KEY");
		else
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		FlurryAgent.initializeAds(this);

		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	public void onBackPressed()
	{
		
		if(CYWUtil.GetInstance().IsAmazonApp() == false)
		{
			// Chartboost returns true when it handled the press itself; only otherwise does the
			// default back handling run.
			if (!cb.onBackPressed())
				super.onBackPressed();
		}
		else
			super.onBackPressed();
		
	}

	@Override
	//stop-destroy the associated items
	protected void onStop()
	{
		super.onStop();

		if(CYWUtil.GetInstance().IsAmazonApp() == false)
			cb.onStop(this);

		FlurryAgent.onEndSession(this);

		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	    if (IsAmazonApp())
	    {
	    	EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(AmazonGamesFeature.Achievements);

		    // The client is initialized on every resume and released in onPause; agsClient is
		    // assigned only once onServiceReady arrives.
		    AmazonGamesClient.initialize(this, new AmazonGamesCallback(){

			    @Override
		        public void onServiceReady(AmazonGamesClient amazonGamesClient) {
		            agsClient = amazonGamesClient;
		        }

	            @Override
	            public void onServiceNotReady(AmazonGamesStatus status) {
	            }

	            
		    }, myGameFeatures);
	    }
		  
		// The same check as onCreate, because onResume also runs whenever the activity returns to
		// the foreground with its launching intent.
		if (getIntent().getExtras() != null && getIntent().getExtras().getInt("id") == NOTIFY_HOURLYBONUS_ID)
		{
			System.out.println("App started from notification - onResume");			
			isLaunchFromNotification = true;
		}
		//Publish Facebook App Installs
		Settings.publishInstallAsync(this_class, "YOUR_FACEBOOK_APP_ID");
		
		if(CYWUtil.GetInstance().IsAmazonApp() == false)
			W3IManager.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Release only when onServiceReady has supplied a client.
		if (IsAmazonApp() && agsClient != null)
		{
			AmazonGamesClient.release();
		}
		
		if(CYWUtil.GetInstance().IsAmazonApp() == false)
			W3IManager.onPause();
	}

	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Results that carry no data are not forwarded to Facebook.
		if (data != null)
		{
			if (Session.getActiveSession() != null)
			{
				// Lets an open Facebook session finish a login or permission flow that returns
				// through this activity.
				Session.getActiveSession().onActivityResult(this,requestCode, resultCode, data);
			}
		}

	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	public static void QuitGame()
	{
		// Requires onCreate to have set this_class; otherwise this throws NullPointerException.
		this_class.finish();
	}
	
	public static boolean getIsLaunchFromNotification()
	{
		return isLaunchFromNotification;
	}
	
	public static void setIsLaunchFromNotification(boolean state)
	{
		isLaunchFromNotification = state;
	}
    
    static void CopyFromAssets(String fileName) throws IOException
    {
        // Copies the asset to the same relative name under the internal files directory,
        // overwriting any existing file; subdirectories in the name must already exist.
        File root = CYWUtil.GetInstance().GetContext().getFilesDir();
        InputStream in = CYWUtil.GetInstance().GetContext().getAssets().open(fileName);
        OutputStream out = new FileOutputStream(root + "/" + fileName);
        try
        {
            copyFile(in, out);
            out.flush();
        }
        finally
        {
            in.close();
            out.close();
        }
    }
	
    static void copyFile(InputStream in, OutputStream out) throws IOException
    {
        // Copies in 1024-byte chunks until read returns -1; the caller owns and closes both
        // streams.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1)
        {
          out.write(buffer, 0, read);
        }
    }
}
