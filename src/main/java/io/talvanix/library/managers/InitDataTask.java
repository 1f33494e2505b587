package io.talvanix.library.managers;

import io.talvanix.library.util.Logger;

/**
 * Every expiry period, posts message 3, which triggers the download check.
 */
class InitDataTask implements Runnable{

	final BrainManager b;

	InitDataTask(BrainManager _managerebrain) {
		b = _managerebrain;
	}

	@Override
	public void run() {
		Logger.debug("Talvanix", "Init data library");
		this.b.handler.sendEmptyMessage(3);
		//Call in the defined time
		b.handler.postDelayed(this, this.b.getConfig().getExpiryMillis());
	}

};
