package io.talvanix.library.factory.actionsInferface;

import io.talvanix.library.Talvanix;
import io.talvanix.library.model.Action;

/**
 * common redirect action executor.
 *
 */
public class PageRedirectAction extends BaseAction
{
  private String targetUrl;

  /**
   * Constructor
   * @param model Action object received from the server
   */
  public PageRedirectAction(Action model)
  {
    // The target is the model's product info URL. This class itself never calls finish.
    this.targetUrl = model.getProductInfoUrl();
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
