/*
 * Runs on BrainManager's handler thread and maps the message codes posted by the repeating tasks
 * onto BrainManager work. Code 2 verifies campaigns and code 3 checks and downloads data. Code 1
 * resets daily campaign state and ends the beacon check once beacons are unbound.
 */
package io.talvanix.library.managers;

import android.os.Handler;
import android.os.Message;

class BrainHandler extends Handler {

	final BrainManager brainManager;

	BrainHandler(BrainManager brainManager) {
		this.brainManager = brainManager;
	}

	@Override
	public void handleMessage(Message msg) {
		// 2: verify campaigns, 3: init data, 1: check last beacons listened
		if (msg.what == 2) brainManager.campaignManager.verifyCampaigns();
		else if (msg.what == 3) brainManager.checkAndDownloadData();
		else if (msg.what == 1) {
			brainManager.campaignManager.resetDailyIfNeeded();
			if (!brainManager.areBeaconsBound()) {
				// LastBeaconsTask has already reposted itself before this message is handled, so
				// this removal is what ends its cycle.
				brainManager.stopHandler(brainManager.lastBeaconsTask);
			}
		}
	}

}
