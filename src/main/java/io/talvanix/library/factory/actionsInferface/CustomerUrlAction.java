package io.talvanix.library.factory.actionsInferface;

import io.talvanix.library.Talvanix;
import io.talvanix.library.model.Action;

/**
 * <p>
 * Opens a URL with the current customer ID appended as a parameter
 * </p>
 *
 */
public class CustomerUrlAction extends BaseAction
{
  private Talvanix talvanix;
  private String url;

  /**
   * This action will get the current customer ID and share as a URL parameter
   * @param model Action object received from the server
   */
  public CustomerUrlAction(Action model)
  {
    this.talvanix = Talvanix.getInstance();
    // The URL is built once at construction, e.g. base + "?customer_id=42". A customer ID set
    // later is not picked up.
    this.url = model.getSurveyUrl()+"?customer_id="+talvanix.getCustomerID();
  }

  @Override
  public void execute()
  {
    super.execute();
    talvanix.getBrainManager().getCampaignManager().openActionUrl(url);
  }

}
