/*
 * Repeating task: each run sends message 1, whose handling resets daily state and removes this
 * task once beacons are unbound, then reposts itself after the session timeout.
 */
package io.talvanix.library.managers;

import io.talvanix.library.util.Logger;

class LastBeaconsTask implements Runnable{

	final BrainManager brainManager;

	LastBeaconsTask(BrainManager brainManager) {
		this.brainManager = brainManager;
	}

	@Override
	public void run() {
		Logger.debug("Talvanix", "Timer task --> Verify last beacons listened");
		this.brainManager.handler.sendEmptyMessage(1);
		//Call in the defined time
		brainManager.handler.postDelayed(this, this.brainManager.getConfig().getSessionTimeout());
	}

}
