package io.talvanix.library.factory.socialInterface;

import android.content.DialogInterface;

class RetryPublishClickListener implements DialogInterface.OnClickListener {
	final TwitterSocialNetwork twitter;

    RetryPublishClickListener(TwitterSocialNetwork twitter) {
    	this.twitter = twitter;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
    	// Acts only while permissionDialog is still set, so a second click or a click after dismissDialog
    	// does nothing.
    	if(twitter.permissionDialog!=null){
    		twitter.permissionDialog.dismiss();
    		twitter.permissionDialog = null;
    		twitter.checkAuthAndPublish(null, twitter.action, twitter.postType);
    	}
	}
}
