/*
 * Runs when the social-post result dialog is cancelled. It dismisses the owner's dialog and sets
 * that shared field to null, so redisplayDialog and dismissDialog stop acting on it, then finishes
 * the action.
 */
package io.talvanix.library.factory.abstractFactory;

import android.content.DialogInterface;

import io.talvanix.library.interfaces.ActionInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final ActionInterface actionInterface;
    final SocialPostFactory owner;

    DialogCancelListener(SocialPostFactory socialPostFactory, ActionInterface actionInterface){
        this.owner = socialPostFactory;
        this.actionInterface = actionInterface;
    }

    @Override
    public void onCancel(DialogInterface dialog){
        if(this.owner.dialog != null){
            this.owner.dialog.dismiss();
            this.owner.dialog = null;
        }
        actionInterface.finish();
    }
}
