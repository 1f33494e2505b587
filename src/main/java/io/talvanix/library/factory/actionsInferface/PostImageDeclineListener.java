/*
 * Handles the decline button of PostImageAction's dialog just as a cancel does: it dismisses the
 * dialog, finishes the action without posting and clears the shared field.
 */
package io.talvanix.library.factory.actionsInferface;

import android.content.DialogInterface;

class PostImageDeclineListener implements DialogInterface.OnClickListener{

  final PostImageAction owner;


  PostImageDeclineListener(PostImageAction outer)
  {
    this.owner = outer;
  }

  /*
   * (non-Javadoc)
   * @see
   * android.content.DialogInterface.OnClickListener#onClick(android.content
   * .DialogInterface, int)
   */
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // finish this action
    owner.dialog.dismiss();
    owner.finish();
    owner.dialog=null;
  }
}
