/*
 * Shows a cross-promotion page in a full-screen web view over the game and routes the links tapped
 * in it. LoadViewWith marks the web view active and, on the UI thread, builds the view with a new
 * instance of this class as its client, keeping it in the static webView. DestroyView clears the
 * flag and tears that view down, also on the UI thread. shouldOverrideUrlLoading either closes the
 * page, loads an index.html page in place, or closes the page, reports a coin reward to native
 * code and opens a store link in another app.
 */
package com.rallevex.piratevideopoker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bradaza.cywjavalib.CYWUtil;

@SuppressLint({"SetJavaScriptEnabled", "DefaultLocale", "JavascriptInterface"})
public class      CrossPromoView extends WebViewClient {

	static WebView  webView = null;
	static String URL;

	// Needs a view from an earlier LoadViewWith, because webView is set to null here. The active
	// flag is cleared at once, before the queued teardown runs.
	public static void  DestroyView(){
		MiscManager.WebViewActive(false);

		((PirateVideoPoker) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			public void run() {
				TearDown(webView);
				webView = null;
			}
		});
	}

	// Also closes the support ticket's view.
	static void TearDown(WebView webView){
		webView.stopLoading();
		webView.removeAllViews();
		webView.clearCache(true);
		((ViewGroup) webView.getParent()).removeView(webView);
		webView.destroy();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		// Each pattern is matched anywhere in the URL, in this order, so a link containing both
		// webViewCall and index.html closes the view.
		if (url.contains("webViewCall")){

			DestroyView();
			MiscManager.nativeCrossPromoClosedCallBack();
		}



		else if ( url.contains("index.html")) {
			view.loadUrl(url);

		}
		else {
			String alternateurl = "";

			DestroyView();
			MiscManager.nativeCrossPromoCallBack("CROSS_PROMO_REWARD_COIN"); 


			if (url.contains("www.amazon.com") || url.contains("play.google.com")){
				if (url.contains("www.amazon.com"))
				{alternateurl = "amzn://apps/";}
				else
				{alternateurl = "market://";}

				int i = url.lastIndexOf("/");

				alternateurl = alternateurl + url.substring(i+1);

				try{

					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(alternateurl))); 

				}
				catch(Exception e){

					// If starting the store-scheme intent throws, the original web address is
					// opened instead.
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url))); 
				}
			}
		}
		// True for every link: it is loaded by hand, opened elsewhere, or closes the view.
		return true;
	}

	public static void LoadViewWith(final String urlString) {

		URL = urlString;
		MiscManager.WebViewActive(true);

		PirateVideoPoker.this_class.runOnUiThread(new Runnable() {
			public void run() {
				webView = AddWebView(new CrossPromoView(), URL);
			}
		});

	}

	// Puts a web view over the game, its links handled by webviewClient, and loads the url in it.
	// The support ticket's view is made here too.
	static WebView AddWebView(WebViewClient webviewClient, String url) {

				int screen_width;
				int screen_height;

				Display mDisplay = PirateVideoPoker.this_class.getWindowManager().getDefaultDisplay();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
					Point size = new Point();
					mDisplay.getSize(size);

					screen_width = size.x;
					screen_height = size.y;
				} else {
					screen_width = mDisplay.getWidth();  // deprecated
					screen_height = mDisplay.getHeight();  // deprecated
				}

				RelativeLayout.LayoutParams webLay = new RelativeLayout.LayoutParams(screen_width, screen_height);


				WebView webView = new WebView( PirateVideoPoker.this_class);

				webView.setBackgroundColor(Color.TRANSPARENT);
				WebSettings webSettings = webView.getSettings();
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				webSettings.setJavaScriptEnabled(true);
				// Before API 17 a page's script could call every public method of the interface.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
					webView.addJavascriptInterface(webviewClient, "JSInterface");
				webView.setWebViewClient(webviewClient);
				
				webView.setOnTouchListener(new View.OnTouchListener(){
		        	public boolean onTouch(View v, MotionEvent event)
		        	{
		        		// Move events are consumed, so dragging does not scroll the page; taps
		        		// still reach it.
		        		return (event.getAction() == MotionEvent.ACTION_MOVE);            
		        	}});

				PirateVideoPoker.this_class.addContentView(webView,webLay );
				webView.loadUrl(url);
				return webView;
	}   
}
