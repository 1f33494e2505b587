/*
 * Timer task that posts a PackageSendRunnable to the owner's handler, so executeCampaign runs on
 * that handler's thread, not the timer thread.
 */
package io.talvanix.library.managers;

import io.talvanix.library.model.DataPackage;

import java.util.TimerTask;

class PackageSendTask extends TimerTask 
{
	final CampaignManager owner;
	
	final DataPackage dataPackage;
	
	PackageSendTask(CampaignManager owner, DataPackage pkg)
	{
		super();
		this.owner = owner;
		this.dataPackage = pkg;
	}
	
	@Override
	public void run() 
	{
		owner.handler.post(new PackageSendRunnable(this));
	}
}
