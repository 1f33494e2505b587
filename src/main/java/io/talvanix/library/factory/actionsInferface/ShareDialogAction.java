package io.talvanix.library.factory.actionsInferface;

import io.talvanix.library.factory.abstractFactory.SocialPostFactory;
import io.talvanix.library.model.Action;

/**
 * Action that posts a message through a social network factory
 * 
 */
@SuppressWarnings("javadoc")
public class ShareDialogAction extends BaseAction
{
  private String message;
  private SocialPostFactory factory;
  private String link;
  private String picture;

  public ShareDialogAction(Action model, SocialPostFactory factory) {
    this.factory = factory;
    this.message = model.getPostMessage();
    this.link = model.getPostMessageStaticPage();
    // link must be non-null here. An empty value falls back to the link message.
    if(link.equals("")){
      link= model.getPostMessageLink();
    }
    this.picture = model.getPostMessageImage();
  }

  @Override
  public void dismissInBackground()
  {
    super.dismissInBackground();
    // The factory owns the dialog, so background dismissal and reshow are passed on to it.
    factory.dismissDialog();
  }

  @Override
  public void execute()
  {
    super.execute();
    // send the post through the factory
    factory.postMessage(this,message, link, picture);
  }

  @Override
  public void reshowDialog()
  {
    super.reshowDialog();
    factory.redisplayDialog();
  }
}
