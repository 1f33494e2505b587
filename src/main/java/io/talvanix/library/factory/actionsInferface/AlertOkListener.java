/*
 * Handles OK on AlertDialogAction's dialog by closing it, clearing the shared field and finishing
 * the action, and does nothing if the field is already null.
 */
package io.talvanix.library.factory.actionsInferface;

import android.content.DialogInterface;

class AlertOkListener implements DialogInterface.OnClickListener{

  final AlertDialogAction owner;


  AlertOkListener(AlertDialogAction outer)
  {
    this.owner = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (owner.dialog != null)
    {
      owner.dialog.dismiss();
      owner.dialog = null;
      owner.finish();
    }
  }
}
