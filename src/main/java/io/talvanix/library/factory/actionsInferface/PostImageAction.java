/*
 * Runs an image post for a social network. execute shows a camera, gallery or decline dialog whose
 * listeners share the package-private dialog, talvanix and imageUri fields with this class. The
 * picked image comes back through the PostImageInterface methods: imageSelected hands it to the
 * factory, and imageCancelled finishes. With no activity in front, the action finishes at once.
 */
package io.talvanix.library.factory.actionsInferface;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;

import io.talvanix.library.Talvanix;
import io.talvanix.library.R;
import io.talvanix.library.factory.abstractFactory.SocialPostFactory;
import io.talvanix.library.interfaces.PostImageInterface;
import io.talvanix.library.model.Action;

/**
 * Perform an image post action to a social network
 * 
 * 
 */
public class PostImageAction extends BaseAction implements PostImageInterface
{

  /**
   * The most recently constructed or executed instance, returned by getCurrentInstance, so only
   * one pending post is reachable at a time.
   */
  static private PostImageAction current;
  AlertDialog dialog;
  private SocialPostFactory factory;
  /**
   * message posted with the attached image
   */
  private String message;
  Talvanix talvanix;
  /**
   * Set by CameraPickListener to the temp capture file and cleared once a selected image is
   * posted.
   */
  Uri imageUri;

  
  /**
   * Constructor
   * @param model
   *          Action object received from the server
   * @param factory this factory is responsible to execute this action
   */
  public PostImageAction(Action model, SocialPostFactory factory)
  {
    this.factory = factory;
    current=this;
    talvanix=Talvanix.getInstance();
    this.message = model.getPostImageMessage();

  }

  static public PostImageInterface getCurrentInstance(){
	  return current;
  }
  
  @Override
  public void dismissInBackground()
  {
    super.dismissInBackground();
    if(dialog!=null){
      dialog.dismiss();
      dialog=null;
    }
    factory.dismissDialog();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void execute()
  {
    super.execute();
    current=this;
    if(talvanix.getCurrentActivity()==null){
      finish();
    }
    else if(dialog==null){
      AlertDialog.Builder builder = new AlertDialog.Builder(Talvanix.getInstance().getCurrentActivity());
      Context context = talvanix.getContext();
      builder.setTitle(context.getString(R.string.mt_social_pick_image_title));
      builder.setMessage(context.getString(R.string.mt_social_pick_image_message).replace("{param}", factory.getNetworkName()));
      builder.setPositiveButton(R.string.mt_pick_image_camera_button, new CameraPickListener(this));
      builder.setNeutralButton(R.string.mt_pick_image_gallery_button, new GalleryPickListener(this));
      builder.setNegativeButton(R.string.mt_social_request_not_publish_button, new PostImageDeclineListener(this));
      builder.setOnCancelListener(new PostImageCancelListener(this) );
      dialog = builder.create();
      dialog.show();
    }
  }

  @Override
  public Uri getImageURI()
  {
    return imageUri;
  }

  @Override
  public void imageCancelled()
  {
    finish();
  }

  @Override
  public void imageSelected(Uri imageUri)
  {
    // A null Uri re-runs execute, which shows the choice dialog again if an activity is in front
    // and no dialog is open.
    if(imageUri!=null ){
      this.imageUri=null;
      factory.postImage(this, imageUri,message );
    }
    else
    {
      execute();
    }
  }
  
  @Override
  public void reshowDialog()
  {
    if(dialog!=null){
      dialog.show();
    }
  }

}
