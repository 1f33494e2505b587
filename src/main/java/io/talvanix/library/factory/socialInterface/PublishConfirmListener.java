/*
 * Confirm button of the publish dialog shown by FacebookFactory.postMessage; it keeps the message,
 * link and picture until the user confirms.
 */
package io.talvanix.library.factory.socialInterface;

import android.content.DialogInterface;

import io.talvanix.library.interfaces.ActionInterface;

class PublishConfirmListener implements DialogInterface.OnClickListener {

	final FacebookFactory factory;
	final ActionInterface action;
	final String message;
	final String link;
	final String picture;

	PublishConfirmListener(FacebookFactory factory, ActionInterface action,
			String message, String link, String picture) {
		this.factory = factory;
		this.action = action;
	
		this.message = message;
		this.link = link;
        this.picture = picture;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Forgotten before publishFeed starts, so redisplayDialog will not bring it back while the
		// post or the permission request runs.
		factory.permissionDialog = null;
		
		factory.publishFeed(action, message, link, picture);
	}

}
