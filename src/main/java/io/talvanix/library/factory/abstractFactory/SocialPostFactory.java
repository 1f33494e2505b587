/*
 * Base for posting to one social network. The constructor registers the instance with
 * SocialManager under the network name and keeps the BrainManager from the Talvanix singleton.
 * Subclasses do the posting, then report through showPostSuccess or showPostError, which load
 * localized strings and pass them to showDialog. That method shows an AlertDialog on the current
 * activity when the app is in the foreground, or a toast otherwise. Each of those paths finishes
 * the action: at once for the toast, or from the OK or cancel listener for the dialog. The
 * listeners set the package-private dialog field to null when the dialog is closed.
 */
package io.talvanix.library.factory.abstractFactory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import io.talvanix.library.Talvanix;
import io.talvanix.library.R;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.managers.SocialManager;

public abstract class SocialPostFactory {
    private BrainManager brainManager;
    private String networkName;
    /**
     * Left package-private so DialogOkListener and DialogCancelListener can clear it. It holds
     * only the most recently created dialog.
     */
    Dialog dialog;

    public SocialPostFactory(SocialManager socialManager, String networkName) {
        socialManager.registerFactory(networkName, this);
        this.networkName = networkName;
        Talvanix talvanix = Talvanix.getInstance();
        brainManager = talvanix.getBrainManager();
    }


    public String getNetworkName() {
        return this.networkName;
    }

    public abstract void postImage(ActionInterface action, Uri imageUri, String text );

    public abstract void postMessage(ActionInterface action, String message, String link, String picture);

    public void showPostSuccess(ActionInterface action){
        // Both result methods use the same OK-button string and differ only in the title and text
        // resources.
        Resources res = brainManager.getApplicationContext().getResources();
        showDialog(res.getString(R.string.mt_social_post_message_title), res.getString(R.string.mt_social_post_message_text), res.getString(R.string.mt_social_post_message_ok), action);
    }

    public void showPostError(ActionInterface action){
        Resources res = brainManager.getApplicationContext().getResources();
        showDialog(res.getString(R.string.mt_social_post_error_message_title), res.getString(R.string.mt_social_post_error_message_text), res.getString(R.string.mt_social_post_message_ok), action);
    }

    // Shows a dialog in the foreground activity, otherwise a toast, and finishes the action
    private void showDialog(String title, String text, String ok, final ActionInterface actionInterface){
        Talvanix talvanix = Talvanix.getInstance();
        if(!talvanix.isInBackground() && talvanix.getCurrentActivity() != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(talvanix.getCurrentActivity());
            builder.setTitle(title);
            // "%@" in the resource text is replaced with the network name, e.g. "Posted to %@"
            // with network "Foo" gives "Posted to Foo". The toast path applies the same
            // replacement.
            builder.setMessage(text.replace("%@", this.networkName));
            builder.setPositiveButton(ok, new DialogOkListener(this, actionInterface));
            builder.setOnCancelListener(new DialogCancelListener(this, actionInterface));
            dialog = builder.create();
            dialog.show();
        }else{
            Toast.makeText(talvanix.getContext(), text.replace("%@", this.networkName), Toast.LENGTH_LONG).show();
            // A toast has no button or cancel callback, so the action has to be finished here at
            // once.
            actionInterface.finish();
        }
    }

    public void redisplayDialog(){
        if(dialog != null){
            // Shows the same dialog instance again. Once a listener has set the field to null,
            // this does nothing.
            dialog.show();
        }
    }

    public void dismissDialog(){
        if(dialog != null){
            // Unlike the listeners, this leaves the field set, so a later redisplayDialog can show
            // the dialog again.
            dialog.dismiss();
        }
    }
}
