/*
 * Builds the proximity SDK once, when the process starts, and keeps it in a static field that
 * getTalvanix returns; the field is null until onCreate has run. The application is also the SDK's
 * callback target. A campaign's custom callback opens the Zumbs activity with the campaign's
 * values in the "valores" extra. A campaign URL goes to whatever app handles ACTION_VIEW for it.
 */
package com.velbelor.zumbs;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import io.talvanix.library.Talvanix;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.interfaces.ITalvanix;

import java.util.HashMap;

/**
 * Starts the proximity SDK with the app's settings and takes its callbacks: a campaign's custom
 * callback opens Zumbs with the campaign's values (the iBeacon screens), and its URLs are shown
 * in the browser.
 */
public class ZumbsApp extends Application implements ITalvanix {

	private static final String APP_ID = "zumbs";
	private static final String API_KEY = "zumbs-android-key";
	private static final String API_SECRET = "zumbs-android-secret";
	private static final String APP_TOKEN = "zumbs-android-token";
	private static final String SERVIDOR_SDK = "https://app.proximity-sdk.example/";

	private static Talvanix talvanix;

	public static Talvanix getTalvanix() {
		return talvanix;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The "talvanix.server" system property points a run at another server
		talvanix = new Talvanix(this, APP_ID, API_KEY, API_SECRET, APP_TOKEN,
				System.getProperty("talvanix.server", SERVIDOR_SDK), false);
	}

	@Override
	public void customCallBackAction(ActionInterface action, String callbackId, HashMap<String, String> injectParams) {
		Intent intent = new Intent(this, Zumbs.class);
		// Starting from the application context, not from an activity, needs a new task. Clear-top
		// finishes any screens above an existing Zumbs so that it comes up with the new values.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("valores", injectParams);
		startActivity(intent);
		// The campaign goes on with its next action
		action.finish();
	}

	@Override
	public void launchWebView(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
