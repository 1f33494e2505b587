/*
 * Loads a URL from the intent extras in a JavaScript-enabled web view. TwitterWebViewClient passes
 * the callback URL to deliverOAuthResult and closes the activity, while back press passes null.
 */
package io.talvanix.library.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.webkit.WebView;

import io.talvanix.library.Constants;
import io.talvanix.library.Talvanix;
import io.talvanix.library.R;

/**
 * Hosts the Twitter OAuth page and hands its outcome to the OAuth listener held by Talvanix.
 */
public class TwitterWebViewActivity extends Activity {

	private WebView webView;

	/**
	 * Called by the web view client with the full callback URL, and by onBackPressed with null, so
	 * the listener must handle null.
	 */
	public void deliverOAuthResult(final String result) {
		Talvanix.getInstance().getOAuthListener().finishOAuth(result);
	}

	@Override
	public void onBackPressed() {
		deliverOAuthResult(null);
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

 
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reuses the Facebook activity's layout, so the web view and progress bar ids come from
		// it.
		setContentView(R.layout.fb_webview_activity);
		 
		this.webView = (WebView)findViewById(R.id.facebookWebView);
		this.webView.getSettings().setJavaScriptEnabled(true);
		
		this.webView.setWebViewClient(new TwitterWebViewClient(this));
		
		Log.d("WebViewActivity", "onCreate:" + getIntent());
		
		final Bundle extras = getIntent().getExtras();
		
		// Stays empty when the intent carries no extras.
		String resource = ""; 
		
		if(extras != null)
			resource = extras.getString(Constants.ExtraIntent.KEY_URL_WEBVIEW);
		
		this.webView.loadUrl(resource);
	}
	
}
