/*
 * Used by followOrPrompt when the session is closed. After login it retries the follow with
 * postJoin true, so a session that is still closed finishes the action instead of prompting again.
 */
package io.talvanix.library.factory.socialInterface;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

import io.talvanix.library.interfaces.ActionInterface;

class LoginCallback implements Session.StatusCallback {
	final FacebookSocialProfile profile;
	final ActionInterface action;

	LoginCallback(FacebookSocialProfile profile, ActionInterface action) {
		this.profile = profile;
		this.action = action;
	}

	@Override
	public void call(Session session, SessionState state, Exception ex) {
		// A login error finishes the action if there is one and keeps the callback registered.
		if (ex != null) {
			Log.e("FacebookSocialProfile", "session callback:" + ex.getMessage());
			if (action!=null){
				action.finish();
			}
			return;
		}

		if (session.isOpened()) {
			// Set before the retry so the follow check that completes it executes pendingAction
			// rather than finishing it.
			profile.executeAfterFollow = true;
			profile.followOrPrompt(action, true);
			// A profile followed already has had its action finished at once, so none is kept.
			if (profile.isFollowing()) {
				profile.executeAfterFollow = false;
			} else {
				profile.pendingAction = action;
			}
			// removes to avoid repetition
			session.removeCallback(this);
		}

	}
}
