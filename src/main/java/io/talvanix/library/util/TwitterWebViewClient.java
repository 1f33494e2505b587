/*
 * Drives navigation for TwitterWebViewActivity. Every URL loads in the same view unless it
 * contains the callback marker. That URL is handed to the activity as the OAuth result, and then
 * the activity closes. The progress bar is hidden when a page finishes.
 */
package io.talvanix.library.util;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.talvanix.library.R;

class TwitterWebViewClient extends WebViewClient {

	final TwitterWebViewActivity activity;

	TwitterWebViewClient(TwitterWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d("WebViewActivity", "URL: " + url);

		// Intercept Twitter's callback URL, then get its response.
		final String Callback = "oauth://t4jsample";
		if (url.contains(Callback)) {

			activity.deliverOAuthResult(url);
			activity.finish();
		} else {
			view.loadUrl(url);
		}

		// Returning true tells the web view the app handled the URL, which is why the else branch
		// loads it itself.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.d("WebViewActivity", "Finished:" + url);

		View l = activity.findViewById(R.id.progressBar);
		l.setVisibility(View.GONE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Log.d("WebViewActivity", "Error: " + description);
	}
}
