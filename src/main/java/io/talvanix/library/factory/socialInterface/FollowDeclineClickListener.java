/*
 * Handles the decline button of the follow dialog. It marks the profile as already asked, leaves
 * following unchanged and finishes the pending action.
 */
package io.talvanix.library.factory.socialInterface;

import android.content.DialogInterface;

class FollowDeclineClickListener implements DialogInterface.OnClickListener {
	final TwitterSocialProfile profile;

    FollowDeclineClickListener(TwitterSocialProfile profile) {
    	this.profile = profile;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    	this.profile.requestBefore = true;
    	this.profile.dialog = null;
    	this.profile.action.finish();
	}
}
