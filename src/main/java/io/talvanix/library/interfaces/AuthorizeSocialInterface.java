/*
 * Callback for the outcome of a social authorization: cancelled or authorized.
 */
package io.talvanix.library.interfaces;

public interface AuthorizeSocialInterface {

	void cancelled();
	void authorized();
}
