/*
 * Repeating task posted by the BrainManager constructor: each run sends message 3 to check and
 * download data, then reposts itself after the expiry interval.
 */
package io.talvanix.library.managers;

import io.talvanix.library.util.Logger;

class InitDataTask implements Runnable{

	final BrainManager brainManager;

	InitDataTask(BrainManager brainManager) {
		this.brainManager = brainManager;
	}

	@Override
	public void run() {
		Logger.debug("Talvanix", "Init data library");
		this.brainManager.handler.sendEmptyMessage(3);
		//Call in the defined time
		brainManager.handler.postDelayed(this, this.brainManager.getConfig().getExpiryMillis());
	}

}
