/*
 * Runnable that calls executeCampaign on the task's owner, passing the task's data package.
 */
package io.talvanix.library.managers;

class PackageSendRunnable implements Runnable
{
	final PackageSendTask task;
	
	PackageSendRunnable(PackageSendTask task)
	{
		this.task = task;
	}
	
	@Override
	public void run()
	{
		task.owner.executeCampaign(task.dataPackage);
	}
}
