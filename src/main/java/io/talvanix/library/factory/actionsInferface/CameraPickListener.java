/*
 * Handles the camera button of PostImageAction's dialog. It starts an image-capture intent with
 * request code 36, asking it to write to a new temp JPEG in the cache directory. It then closes
 * the dialog and marks the current package as executing outside the app. The file Uri is kept in
 * owner.imageUri, where getImageURI can return it.
 */
package io.talvanix.library.factory.actionsInferface;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import io.talvanix.library.Constants;

import java.io.File;

class CameraPickListener implements DialogInterface.OnClickListener{
  final PostImageAction owner;


  CameraPickListener(PostImageAction outer)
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
    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
 // create a file to save the image
    String timeStamp=String.valueOf(System.currentTimeMillis());
    // If the temp file cannot be created, the intent goes out without EXTRA_OUTPUT and imageUri
    // keeps whatever value it held.
    try
    {
      File file = File.createTempFile(timeStamp,".jpg",owner.talvanix.getCacheDirectory());
      owner.imageUri = Uri.fromFile(file);
      i.putExtra(MediaStore.EXTRA_OUTPUT, owner.imageUri); 
    }
    catch (Exception ex)
    {
      // capture without an output file
    } 
    owner.talvanix.getCurrentActivity().getIntent().putExtra(Constants.ExtraIntent.BACKGROUND_BY_MEDIA_ACTIVITY, true);
    owner.talvanix.getCurrentActivity().startActivityForResult(i, 36);
    owner.dialog.dismiss();
    owner.talvanix.getBrainManager().getCampaignManager().getCurrentPackage().setState(Constants.ActionState.EXECUTING_WITH_ACTIONS_OUT_SOCIAL);
    owner.dialog=null;
  }
}
