package io.talvanix.library.managers;

import io.talvanix.library.util.Logger;

/**
 * Every retry delay, posts message 2, which verifies campaigns.
 */
class CampaignVerifyTask implements Runnable{

	final BrainManager b;

	CampaignVerifyTask(BrainManager _managerebrain) {
		b = _managerebrain;
	}

	@Override
	public void run() {
		Logger.debug("Talvanix", "Verify campaigns to validate");
		this.b.handler.sendEmptyMessage(2);
		//Call in the defined time
		b.handler.postDelayed(this, this.b.getConfig().getRetryDelay());
	}

};
