/*
 * Callback that receives the access token when an OAuth flow finishes.
 */
package com.velbelor.zumbs.interfaces;

public interface SocialInterface {
	
	public void finishOAuth(String accessToken);

}
