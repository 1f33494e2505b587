/*
 * Handles the positive button of the social-post result dialog. It dismisses the owner's dialog
 * and sets that shared field to null, so redisplayDialog can no longer show it, then finishes the
 * action.
 */
package io.talvanix.library.factory.abstractFactory;

import android.content.DialogInterface;

import io.talvanix.library.interfaces.ActionInterface;

class DialogOkListener implements DialogInterface.OnClickListener{

    final ActionInterface actionInterface;
    final SocialPostFactory owner;

    DialogOkListener(SocialPostFactory socialPostFactory, ActionInterface actionInterface){
        this.owner = socialPostFactory;
        this.actionInterface = actionInterface;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        if(this.owner.dialog != null){
            this.owner.dialog.dismiss();
            this.owner.dialog = null;
        }
        actionInterface.finish();
    }
}
