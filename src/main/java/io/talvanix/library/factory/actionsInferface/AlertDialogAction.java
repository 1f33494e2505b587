/*
 * Shows the action's title and message in a non-cancelable dialog with one OK button, or as a
 * toast when no activity is in front. The toast path finishes at once, while the dialog path
 * finishes only when AlertOkListener handles OK.
 */
package io.talvanix.library.factory.actionsInferface;

import android.app.AlertDialog;

import io.talvanix.library.Talvanix;
import io.talvanix.library.model.Action;

/**
 * Action used to execute a simple alert dialog
 * 
 */
@SuppressWarnings("javadoc")
public class AlertDialogAction extends BaseAction
{
  /**
   * Package-private so AlertOkListener can dismiss and clear it; null whenever no dialog is open.
   */
  AlertDialog dialog;
  private String title;
  private String message;

  public AlertDialogAction(Action actionData) {
    this.title = actionData.getMessageTitle();
    this.message = actionData.getMessageContent();
  }

  @Override
  public void dismissInBackground()
  {
    super.dismissInBackground();
    if (dialog != null)
    {
      dialog.dismiss();
      dialog = null;
    }
  }

  @Override
  public void execute()
  {
    super.execute();
    Talvanix talvanix = Talvanix.getInstance();
    
    if (talvanix.getCurrentActivity() == null)
    {
      talvanix.showToast(message);
      finish();
    }
    else
    {
      // A repeated execute cancels the old dialog first, so only one stays on screen.
      if (dialog != null)
      {
        dialog.cancel();
        dialog = null;
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(Talvanix.getInstance().getCurrentActivity());
      builder.setTitle(title);
      builder.setMessage(message);
      builder.setPositiveButton(android.R.string.ok, new AlertOkListener(this));
      builder.setCancelable(false);
      dialog = builder.create();
      dialog.show();
    }
  }

  @Override
  public void reshowDialog()
  {
    if (dialog != null)
    {
      dialog.show();
    }
  }
}
