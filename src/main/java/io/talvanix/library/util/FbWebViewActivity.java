/*
 * Shows a web page for the social profile whose name arrives in the intent. The intent's social id
 * goes back to the caller with RESULT_OK, either on back press or, through FbWebViewClient, when
 * the close page loads. FbWebViewClient reads socialId and hides this layout's progress bar.
 */
package io.talvanix.library.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.webkit.WebView;

import io.talvanix.library.Constants;
import io.talvanix.library.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FbWebViewActivity extends Activity {

	int socialId;
	private WebView webView;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra(Constants.FB_SOCIAL_ID, this.socialId);
		setResult(Activity.RESULT_OK, returnIntent);
		super.onBackPressed();
	}

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fb_webview_activity);
		 
		this.webView = (WebView)findViewById(R.id.facebookWebView);
		this.webView.getSettings().setJavaScriptEnabled(true);
		
		this.webView.setWebViewClient(new FbWebViewClient(this));
		
		Log.d("WebViewActivity", "onCreate:" + getIntent());
		
		final Intent intent = getIntent();
		
		// Stays the error page if encoding the profile name fails.
		String fbResource = "http://app.proximity-sdk.example/assets/tools/fb-error.php";
		
		try {
			fbResource = String.format("http://app.proximity-sdk.example/assets/tools/fb-like/index.php?username=%s", URLEncoder.encode(intent.getStringExtra(Constants.FB_PROFILE_NAME), "UTF-8"));

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// Defaults to 0 when the extra is absent. It is read before loadUrl so it is set by the
		// time the client returns it.
		this.socialId = intent.getIntExtra(Constants.FB_SOCIAL_ID, 0);
		
		Log.d("WebViewActivity", fbResource);
		this.webView.loadUrl(fbResource);
	}
}
