package io.talvanix.library.managers;

import io.talvanix.library.util.Logger;

/**
 * Every session timeout, posts message 1 to the handler, which resets daily state and stops this
 * task once beacons are unbound.
 */
class LastBeaconsTask implements Runnable{

	final BrainManager b;

	LastBeaconsTask(BrainManager _managerebrain) {
		b = _managerebrain;
	}

	@Override
	public void run() {
		Logger.debug("Talvanix", "Timer task --> Verify last beacons listened");
		this.b.handler.sendEmptyMessage(1);
		//Call in the defined time
		b.handler.postDelayed(this, this.b.getConfig().getSessionTimeout());
	}

};
