/*
 * Registered by requestPublishPermissions and does the same as PendingSessionCallback. After an
 * exception it calls ensureSession. On OPENED it copies pendingCallbacks, clears the queue, sets
 * readRequested and calls each copied callback with the same arguments.
 */
package io.talvanix.library.factory.socialInterface;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.LinkedList;

class PendingSessionRetryCallback implements Session.StatusCallback {
	final FacebookFactory factory;

	PendingSessionRetryCallback(FacebookFactory factory) {
		this.factory = factory;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void call(Session session, SessionState state, Exception ex) {
		if (ex != null) {
			factory.ensureSession();

		}

		if (session.getState() == SessionState.OPENED) {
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
