/*
 * Registered by requestReadPermissions to release callbacks that FacebookFactory.queueReadSession
 * held back. An exception makes it call ensureSession, which replaces a closed active session. On
 * OPENED each queued callback is called with the same session, state and exception.
 */
package io.talvanix.library.factory.socialInterface;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.LinkedList;

class PendingSessionCallback implements Session.StatusCallback {

	final FacebookFactory factory;

	PendingSessionCallback(FacebookFactory factory) {
		this.factory = factory;
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void call(Session session, SessionState state, Exception ex) {
		if (ex != null) {
			factory.ensureSession();
		}

		if (session.getState() == SessionState.OPENED) {
			// Copying and clearing before the loop lets callbacks queue again without altering the
			// list being iterated.
			LinkedList<Session.StatusCallback> cb = (LinkedList<Session.StatusCallback>) factory.pendingCallbacks
					.clone();
			factory.readRequested = true;
			factory.pendingCallbacks.clear();
			for (Session.StatusCallback callback : cb) {
				callback.call(session, state, ex);
			}
		}
	}
}
