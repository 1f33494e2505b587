/*
 * Repeating task: each run sends message 2, which verifies campaigns, then reposts itself after
 * the config's retry delay until stopHandler removes it.
 */
package io.talvanix.library.managers;

import io.talvanix.library.util.Logger;

class CampaignVerifyTask implements Runnable{

	final BrainManager brainManager;

	CampaignVerifyTask(BrainManager brainManager) {
		this.brainManager = brainManager;
	}

	@Override
	public void run() {
		Logger.debug("Talvanix", "Verify campaigns to validate");
		this.brainManager.handler.sendEmptyMessage(2);
		//Call in the defined time
		brainManager.handler.postDelayed(this, this.brainManager.getConfig().getRetryDelay());
	}

}
