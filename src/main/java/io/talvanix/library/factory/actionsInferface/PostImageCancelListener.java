/*
 * Handles Back or outside-tap cancel of PostImageAction's dialog by dismissing it, finishing the
 * action so the campaign moves on, and clearing the shared dialog field.
 */
package io.talvanix.library.factory.actionsInferface;

import android.content.DialogInterface;

class PostImageCancelListener implements DialogInterface.OnCancelListener{

  final PostImageAction owner;


  PostImageCancelListener(PostImageAction outer)
  {
    this.owner = outer;
  }

  /*
   * (non-Javadoc)
   * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
   */
  @Override
  public void onCancel(DialogInterface dialog)
  {
    owner.dialog.dismiss();
    owner.finish();
    owner.dialog=null;
  }

}
