/*
 * Handles the confirm button of the follow permission dialog. It passes the profile as the
 * callback with type FOLLOW, so that after login publishPending calls the profile's authorized
 * method.
 */
package io.talvanix.library.factory.socialInterface;

import android.content.DialogInterface;

import io.talvanix.library.Constants;

class FollowConfirmClickListener implements DialogInterface.OnClickListener {
	final TwitterSocialProfile profile;

    FollowConfirmClickListener(TwitterSocialProfile profile) {
    	this.profile = profile;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    	// Clearing the reference makes the profile's dismissDialog and reshowDialog do nothing
    	// afterwards.
    	this.profile.dialog = null;
		this.profile.twitter.checkAuthAndPublish(this.profile, this.profile.action, Constants.SocialPostType.FOLLOW);
	}
}
