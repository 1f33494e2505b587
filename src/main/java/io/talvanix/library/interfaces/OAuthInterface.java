/*
 * Callback that receives the URL reached when an OAuth flow ends.
 */
package io.talvanix.library.interfaces;

public interface OAuthInterface {

	void finishOAuth(String url);
}
