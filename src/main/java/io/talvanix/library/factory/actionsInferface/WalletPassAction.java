/*
 * Opens a coupon as a wallet pass. If a specific wallet app has a launch intent, the pass URL goes
 * straight to one of its activities with the pkpass MIME type. Otherwise the fallback URL opens
 * through the campaign manager with auth_required=True added. Both URLs carry customer and
 * campaign IDs. Errors are only printed, and execute never calls finish itself.
 */
package io.talvanix.library.factory.actionsInferface;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import io.talvanix.library.Constants;
import io.talvanix.library.Talvanix;
import io.talvanix.library.managers.CampaignManager;
import io.talvanix.library.model.Action;

/**
 * Action that opens a wallet pass in PassWallet, or its fallback URL
 * 
 */
@SuppressWarnings("javadoc")
public class WalletPassAction extends BaseAction
{

  private String walletUrl;
  private String fallbackUrl;

  public WalletPassAction(Action model) {
    this.walletUrl = model.getCouponUrl();
    this.fallbackUrl = model.getCouponFallback();
  }

  @Override
  public void execute()
  {
    super.execute();

    final Talvanix talvanix = Talvanix.getInstance();
    final CampaignManager campaignManager = talvanix.getBrainManager().getCampaignManager();
    Context ctx = talvanix.getContext();
    String packageManagerString = "com.attidomobile.passwallet";
    PackageManager pm = ctx.getPackageManager();
    // With no PackageManager, nothing is opened and execute ends there.
    if (pm != null)
    {
      Intent intent = new Intent();
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction(Intent.ACTION_VIEW);
      intent.putExtra(Constants.ExtraIntent.IS_ACTION_ACTIVITY, true);
      // The launch intent itself is not used; it only serves as the test that the wallet app is
      // installed.
      if (pm.getLaunchIntentForPackage(packageManagerString) != null)
      {
        try
        {
          // PassWallet is installed, open the pass in it
          intent.setClassName(packageManagerString, "com.attidomobile.passwallet.activity.TicketDetailActivity");
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          // For example, walletUrl ending in /pass with customer 7 and campaign 3 becomes
          // /pass?customer_id=7&campaign_id=3.
          intent.setDataAndType(Uri.parse(walletUrl 
              			 		+ "?customer_id=" + talvanix.getCustomerID() 
              			 		+ "&campaign_id=" + campaignManager.getCurrentCampaign().getCampaignId()), "application/vnd.apple.pkpass");
          ctx.startActivity(intent);
          // The state is set only after startActivity returns, so an exception from it leaves the
          // package state unchanged.
          campaignManager.getCurrentPackage().setState(Constants.ActionState.EXECUTING_WITH_ACTIONS_OUT);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        try
        {
          // PassWallet is not installed, open it's fallback URL instead
          campaignManager.openActionUrl(fallbackUrl 
                					+ "?customer_id=" + talvanix.getCustomerID() 
                					+ "&campaign_id=" + campaignManager.getCurrentCampaign().getCampaignId()
                					+ "&auth_required=True");
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
