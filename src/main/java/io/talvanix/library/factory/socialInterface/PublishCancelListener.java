/*
 * Cancel button of the publish dialog from FacebookFactory.postMessage: it dismisses the dialog
 * and clears the factory's reference to it, so redisplayDialog cannot show it again, then finishes
 * the action without posting.
 */
package io.talvanix.library.factory.socialInterface;

import android.content.DialogInterface;

import io.talvanix.library.interfaces.ActionInterface;

class PublishCancelListener  implements DialogInterface.OnClickListener {
	final FacebookFactory factory;
	final ActionInterface action;
	
	PublishCancelListener(FacebookFactory factory, ActionInterface action) {
		this.factory = factory;
		this.action = action;
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		factory.permissionDialog = null;
		action.finish();
	}
}
