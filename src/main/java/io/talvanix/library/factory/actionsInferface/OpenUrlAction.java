package io.talvanix.library.factory.actionsInferface;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import io.talvanix.library.Constants;
import io.talvanix.library.Talvanix;
import io.talvanix.library.model.Action;

/**
 * common HTML url action executor.
 * 
 */
public class OpenUrlAction extends BaseAction
{
  /**
   * specific android URL
   */
  private String url;

  /**
   * fallback url, in case that the native url doesnt work
   */
  private String fallbackUrl;
  private Handler handler;

  /**
   * Constructor
   * @param model Action object received from the server
   */
  public OpenUrlAction(Action model)
  {
    this.url = model.getAppUrlAndroid();
    this.fallbackUrl = model.getAppFallbackUrl();
  }

  /**
   * creates a common HTTP intent
   * 
   * @see BaseAction#execute()
   */
  @Override
  public void execute()
  {
    super.execute();
    final Talvanix talvanix = Talvanix.getInstance();
    try
    {
      // This sits inside the try, so a missing current package ends in the generic catch and
      // nothing is opened.
      talvanix.getBrainManager().getCampaignManager().getCurrentPackage().setState(Constants.ActionState.EXECUTING_WITH_ACTIONS_OUT);
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra(Constants.ExtraIntent.IS_ACTION_ACTIVITY, true);
      intent.setData(Uri.parse(url));

      Activity activity = talvanix.getCurrentActivity();
      if (activity == null)
      {
        // app in background, use the application context instead
        talvanix.getBrainManager().getApplicationContext().startActivity(intent);
      }
      else
      {
        activity.startActivity(intent);
      }
      if (handler == null)
      {
        handler = new Handler();
      }
      // Finish runs 2000 ms after the intent starts. The handler is created on the first execute
      // and reused afterwards.
      handler.postDelayed(new OpenUrlFinisher(this), 2000);

    }
    catch (ActivityNotFoundException e)
    {
      // Only ActivityNotFoundException falls back to fallbackUrl. No finisher is posted on this
      // path.
      talvanix.getBrainManager().getCampaignManager().openActionUrl(fallbackUrl);
    }
    catch (Exception e1)
    {
      e1.printStackTrace();
    }
  }
}
