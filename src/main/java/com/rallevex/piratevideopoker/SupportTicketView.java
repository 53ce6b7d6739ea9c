package com.rallevex.piratevideopoker;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the support ticket page over the game in the same kind of web view as the cross promo.
 * While it is shown, a cross promo waits; closing it shows the one that waited.
 */
public class SupportTicketView extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (url.contains("webViewCall")){
			CrossPromoView.TearDown(view);
			MiscManager.WebViewActive(false);
			MiscManager.SupportTicketClosed();
			return true;
		}

		// Every other link loads in the same view.
		view.loadUrl(url);
		return true;
	}

	public static void LoadViewWith(final String urlString) {

		MiscManager.WebViewActive(true);

		PirateVideoPoker.this_class.runOnUiThread(new Runnable() {
			public void run() {
				CrossPromoView.AddWebView(new SupportTicketView(), urlString);
			}
		});
	}
}
