/*
 * Timer task that sends at most one queued request per run, oldest first, and only when
 * BrainManager reports a connection. It reads WsManager's package fields directly.
 */
package io.talvanix.library.ws;

import java.util.TimerTask;

class QueueFlushTask extends TimerTask {
	final WsManager manager;

	QueueFlushTask(WsManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {	
		if(this.manager.pendingRequests.size() > 0) {
			// If online
			if(this.manager.brainManager.getConnectivity().isConnected()) {
				final WsManager.PendingRequest request = this.manager.pendingRequests.remove(0);
				this.manager.spiceManager.execute(request.getRequest(), null, 0L, request.getListener());
			}
		}
	}
}
