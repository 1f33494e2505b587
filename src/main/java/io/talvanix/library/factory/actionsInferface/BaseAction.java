package io.talvanix.library.factory.actionsInferface;

import io.talvanix.library.Talvanix;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.managers.CampaignManager;
import io.talvanix.library.model.DataPackage;

/**
 * Base action definition
 * 
 *
 */
public class BaseAction implements ActionInterface
{
 
  /**
   * Default action does nothing
   * {@inheritDoc}
   */
	@Override
	public void execute()
  {
    // do nothing, pass it on
  }
  
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void finish()
	{
		CampaignManager campaignManager = Talvanix.getInstance().getBrainManager().getCampaignManager();
		DataPackage dp = campaignManager.getCurrentPackage(); 
		// Without a current package finish does nothing. The package is incremented before it is
		// passed to scheduleLaunch, so the launch receives the advanced package.
		if(dp != null){
			dp.increment();
			campaignManager.scheduleLaunch(dp);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dismissInBackground()
	{
	  //do nothing
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reshowDialog()
	{
	  //do nothing
	}

	
}
