/*
 * Handles the cancel button of the publish permission dialog. It acts only while the network's
 * permissionDialog is still set, so repeat clicks are ignored, and it ends the pending action.
 */
package io.talvanix.library.factory.socialInterface;

import android.content.DialogInterface;

class CancelPublishClickListener implements DialogInterface.OnClickListener {
	final TwitterSocialNetwork twitter;

    CancelPublishClickListener(TwitterSocialNetwork twitter) {
    	this.twitter = twitter;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
    	// Clearing permissionDialog here also stops the retry listener from acting on a later
    	// click.
    	if(twitter.permissionDialog!=null){
    		twitter.permissionDialog.dismiss();
    		twitter.permissionDialog = null;
    		twitter.action.finish();
    	}
	}
}
