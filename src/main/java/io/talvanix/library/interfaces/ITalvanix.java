package io.talvanix.library.interfaces;

import java.util.HashMap;

/**
 * Host app hooks for custom actions and web views.
 */
public interface ITalvanix {
	
	/**
	 * Method for custom action
	 * @param callbackId
	 * @param injectParams
	 */
	void customCallBackAction(ActionInterface action, String callbackId, HashMap<String, String> injectParams);

	/**
	 * Method for launch webview and track custom action
	 * @param url
	 */
	void launchWebView(String url);
}
