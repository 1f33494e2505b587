package io.talvanix.library.factory.actionsInferface;

import io.talvanix.library.Talvanix;
import io.talvanix.library.model.Action;

/**
 * common redirect action executor.
 * 
 */
public class MessageRedirectAction extends BaseAction
{

  private String targetUrl;

  public MessageRedirectAction(Action actionData)
  {
    // The target is the model's social profile URL. This class itself never calls finish.
    targetUrl = actionData.getVisitSocialProfileUrl();
  }

  /**
   * opens the target URL through the campaign manager
   * 
   * @see BaseAction#execute()
   */
  @Override
  public void execute()
  {
    super.execute();
    // open the target URL
    Talvanix.getInstance().getBrainManager().getCampaignManager().openActionUrl(targetUrl);
  }
}
