package io.talvanix.library.managers;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the work behind the periodic tasks on the handler's thread.
 */
class BrainHandler extends Handler {

	final BrainManager b;

	BrainHandler(BrainManager _managerebrain) {
		b = _managerebrain;
	}

	@Override
	public void handleMessage(Message msg) {
		// 2: verify campaigns, 3: init data, 1: check last beacons listened
		if (msg.what == 2) b.campaignManager.verifyCampaigns();
		else if (msg.what == 3) b.checkAndDownloadData();
		else if (msg.what == 1) {
			b.campaignManager.resetDailyIfNeeded();
			// Stopping here ends the loop; bindBeacons posts the task again.
			if (!b.areBeaconsBound()) {
				b.stopHandler(b.lastBeaconsTask);
			}
		}
	}

};
