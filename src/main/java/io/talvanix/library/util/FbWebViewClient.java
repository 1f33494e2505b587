/*
 * Web view callbacks for FbWebViewActivity. Once a page finishes, they hide the activity's
 * progress bar. As soon as a URL naming the close page starts loading, they end the activity with
 * its social id. Load errors are only logged.
 */
package io.talvanix.library.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.talvanix.library.Constants;
import io.talvanix.library.R;

class FbWebViewClient extends WebViewClient {

	final FbWebViewActivity activity;

	FbWebViewClient(FbWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.d("WebViewActivity", "Finished:" + url);

		// Looked up by id in the activity's layout on every finished page; after the first one it
		// stays hidden.
		View l = activity.findViewById(R.id.progressBar);

		l.setVisibility(View.GONE);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.w("WebViewActivity", "onPageStarted:" + url);
		super.onPageStarted(view, url, favicon);
		
		// The marker may appear anywhere in the URL. The result is set before finish so the caller
		// receives the social id.
		if(url.indexOf("proximity_close.php") != -1) {
			
		   Intent returnIntent = new Intent();
		   returnIntent.putExtra(Constants.FB_SOCIAL_ID, activity.socialId);
		   activity.setResult(Activity.RESULT_OK, returnIntent);

		   activity.finish();
		}
	}
	

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Log.d("WebViewActivity", "Error: " + description);
	}
}
