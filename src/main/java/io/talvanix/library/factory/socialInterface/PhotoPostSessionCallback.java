/*
 * Holds a bitmap and caption while the session opens, then calls FacebookFactory.postPhoto again
 * with them.
 */
package io.talvanix.library.factory.socialInterface;

import android.graphics.Bitmap;

import com.facebook.Session;
import com.facebook.SessionState;

import io.talvanix.library.interfaces.ActionInterface;

class PhotoPostSessionCallback implements Session.StatusCallback {

	final FacebookFactory factory;
	final ActionInterface action;
	final Bitmap bitmap;
	final String message;

	PhotoPostSessionCallback(FacebookFactory factory, ActionInterface action,
			Bitmap bitmap, String message) {
		this.factory = factory;
		this.action = action;
		this.bitmap = bitmap;
		this.message = message;
	}

	@Override
	public void call(Session session, SessionState state, Exception ex) {
		// An exception shows a post error and leaves the callback registered.
		if (ex != null) {
			factory.showPostError(action);
		} else {
			// Stored before postPhoto so that call sees an open session and uploads instead of
			// deferring again.
			factory.session = session;
			if (factory.session.isOpened()) {
				factory.postPhoto(action, this.bitmap, this.message);
				// removes to avoid repetition
				session.removeCallback(this);
			}
		}
	}

}
