/*
 * Opens the vCard URL with an ACTION_VIEW intent in a new task. It uses the foreground activity,
 * or the application context when none is in front, and marks the current package as executing
 * outside the app. Two seconds later DownloadVCardFinisher calls finish, so the campaign moves on
 * whatever the viewer does with the file.
 */
package io.talvanix.library.factory.actionsInferface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import io.talvanix.library.Constants;
import io.talvanix.library.Talvanix;
import io.talvanix.library.model.Action;
import io.talvanix.library.util.Logger;

/**
 * Action to download and show up a vCard.VCF file
 * 
 */
@SuppressWarnings("javadoc")
public class DownloadVCardAction extends BaseAction
{

  private String vCardUrl;
  /**
   * Created on the first execute and reused afterwards, so it stays bound to the looper of the
   * thread that first ran execute.
   */
  private Handler handler;

  public DownloadVCardAction(Action model) {
    this.vCardUrl = model.getVcard();
  }

  @Override
  public void execute()
  {
    super.execute();
    final Talvanix talvanix = Talvanix.getInstance();
    talvanix.getBrainManager().getCampaignManager().getCurrentPackage().setState(Constants.ActionState.EXECUTING_WITH_ACTIONS_OUT);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    Logger.error("DownloadVCardAction", "Default flags intent:"+intent.getFlags());
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(Constants.ExtraIntent.IS_ACTION_ACTIVITY, true);
    intent.setData(Uri.parse(vCardUrl));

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
    handler.postDelayed(new DownloadVCardFinisher(this), 2000);
  }
}
