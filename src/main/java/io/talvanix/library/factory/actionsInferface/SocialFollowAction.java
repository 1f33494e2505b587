package io.talvanix.library.factory.actionsInferface;

import io.talvanix.library.interfaces.SocialProfileInterface;
import io.talvanix.library.interfaces.TriggerInterface;

/**
 * Represents a social media follow action
 * 
 */
@SuppressWarnings("javadoc")
public class SocialFollowAction extends BaseAction implements TriggerInterface
{

  private SocialProfileInterface profile;
 
  /**
   * create a new SocialFollow action
   * @param profile 
   */
  public SocialFollowAction(SocialProfileInterface profile) {
    this.profile = profile;
    // The cache is loaded at construction, before any isFollowing or isRequestBefore check runs.
    profile.loadCache();
  }

  @Override
  public boolean checkEvent()
  {
    // The trigger counts as met only while the profile is following.
    return profile.isFollowing();
  }

  @Override
  public void dismissInBackground()
  {
    super.dismissInBackground();
    profile.dismissDialog();
  }

  @Override
  public void execute()
  {
    super.execute();
    // follow action behavior:
    // 0: if im following or request before finish => "follow" by continuation
    // 1: i need to ask for follow permission and I didnt ask before
    if (profile.isFollowing() || profile.isRequestBefore())
    {
      //im following or already asked before, finish this action
      finish();
    }
    else
    {
      // im not following and never asked before
      // mark that we already asked
      profile.setIsRequestBefore(true);
      // ask for follow
      profile.follow(this);
    }
  }

  @Override
  public boolean isRequest()
  {
    // After execute sets this flag, later executes finish at once instead of asking again.
    return profile.isRequestBefore();
  }

  @Override
  public void reshowDialog()
  {
    super.reshowDialog();
    profile.reshowDialog();
  }
}
