/*
 * Completion listener for the friends WebDialog opened by followOrPrompt. An error is only logged:
 * whether the dialog succeeded, failed or was closed, followAction re-checks the follow status,
 * and the check finishes the action once its response arrives.
 */
package io.talvanix.library.factory.socialInterface;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

import io.talvanix.library.interfaces.ActionInterface;

class WebDialogListener implements WebDialog.OnCompleteListener {
	final FacebookSocialProfile profile;
	final ActionInterface action;

	WebDialogListener(FacebookSocialProfile profile, ActionInterface action) {
		this.profile = profile;
		this.action = action;
	}

	@Override
	public void onComplete(Bundle values, FacebookException ex) {
		Log.d("FacebookSocialProfile", "OnCompleteListener");
		if (ex != null) {
			Log.w("FacebookSocialProfile",
					"onComplete with error: " + ex.toString());
		}

		this.profile.followAction(action);
		// Cleared so reshowDialog does not show a dialog that has completed.
		this.profile.dialog = null;

	}
}
