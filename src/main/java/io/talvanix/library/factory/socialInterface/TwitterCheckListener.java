/*
 * Handles the check of stored access tokens. A true result publishes the pending post at once. A
 * false result or a failed request sends operation 6, which restarts the login through the
 * network's handleResponse, so expired tokens lead back to the browser login.
 */
package io.talvanix.library.factory.socialInterface;

import android.os.Bundle;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import io.talvanix.library.ws.WsManager;
import io.talvanix.library.ws.config.ServerConfig;

class TwitterCheckListener implements RequestListener {
	final TwitterSocialNetwork outer;
    final WsManager wsManager;

    TwitterCheckListener(TwitterSocialNetwork outer, WsManager wsManager)
    {
        this.outer = outer;
        this.wsManager = wsManager;
    }

    @Override
	public void onRequestFailure(SpiceException spiceException) {
		//CHECK IF TOKENS ARE STILL VALID FAILED. Doing by normal process.
		outer.talvanix.getBrainManager().getWSManager().sendOperation(6, null, outer);
	}

    public void handleCheckResponse(Bundle result) {
        boolean success = result.getBoolean(ServerConfig.ExtraKeys.requestResultBool, false);
        if (success) {
            outer.publishPending();
        } else {
            wsManager.sendOperation(6, null, outer);
        }
    }
    
	@Override
	public void onRequestSuccess(Object result) {
		handleCheckResponse((Bundle)result);
	}

}
