/*
 * Timer task that, while holding the manager's campaignVerifyTask lock, sets the manager's timer
 * to null and passes that task to stopHandler.
 */
package io.talvanix.library.managers;

import java.util.TimerTask;

class StopHandlerTask extends TimerTask
{
	final BrainManager manager;
	
	StopHandlerTask(BrainManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void run() 
	{
		synchronized (manager.campaignVerifyTask) 
		{
			manager.timer = null;
			manager.stopHandler(manager.campaignVerifyTask);
		}
	}
}
