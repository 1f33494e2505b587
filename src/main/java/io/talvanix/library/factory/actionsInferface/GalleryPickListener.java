/*
 * Handles the gallery button of PostImageAction's dialog. It opens a chooser for
 * ACTION_GET_CONTENT on any image type, titled from a string resource, with request code 35.
 * Before launching, it flags the current activity's intent as backgrounded by a media activity. It
 * then closes the dialog, marks the package as executing outside the app and clears the shared
 * dialog field.
 */
package io.talvanix.library.factory.actionsInferface;

import android.content.DialogInterface;
import android.content.Intent;

import io.talvanix.library.Constants;
import io.talvanix.library.R;

class GalleryPickListener implements DialogInterface.OnClickListener{

  final PostImageAction owner;


  GalleryPickListener(PostImageAction outer)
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
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    owner.talvanix.getCurrentActivity().getIntent().putExtra(Constants.ExtraIntent.BACKGROUND_BY_MEDIA_ACTIVITY, true);
    owner.talvanix.getCurrentActivity().startActivityForResult(Intent.createChooser(intent,owner.talvanix.getCurrentActivity().getResources().getString(R.string.mt_pick_image_select_title)),35);
    owner.dialog.dismiss();
    owner.talvanix.getBrainManager().getCampaignManager().getCurrentPackage().setState(Constants.ActionState.EXECUTING_WITH_ACTIONS_OUT_SOCIAL);
    owner.dialog=null;
  }
}
