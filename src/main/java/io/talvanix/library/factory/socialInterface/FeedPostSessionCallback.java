/*
 * Repeats a deferred feed post. publishFeed registers it when the session is not open, holding the
 * message, link and picture until the session opens.
 */
package io.talvanix.library.factory.socialInterface;

import com.facebook.Session;
import com.facebook.SessionState;

import io.talvanix.library.interfaces.ActionInterface;

class FeedPostSessionCallback implements Session.StatusCallback {

	final FacebookFactory factory;
	final ActionInterface action;
	final String message;
	final String link;
	final String picture;

	FeedPostSessionCallback(FacebookFactory factory, ActionInterface action,
			String message, String link, String picture) {
		this.factory = factory;
		this.action = action;
		this.message = message;
		this.link = link;
        this.picture = picture;
	}

	@Override
	public void call(Session session, SessionState state, Exception ex) {
		// An exception shows a post error but leaves the callback registered.
		if (ex != null) {
			factory.showPostError(action);
		} else {
			// Stored before publishFeed so that call sees an open session and posts instead of
			// deferring again.
			factory.session = session;
			if (factory.session.isOpened()) {
				factory.publishFeed(action, message, link, picture);
				// removes to avoid repetition
				session.removeCallback(this);
			}
		}
	}

}
