/*
 * Reports the result of an image upload on the network's current action. The result flag defaults
 * to false, so a bundle without the key counts as a failure, just like a request failure.
 */
package io.talvanix.library.factory.socialInterface;

import android.os.Bundle;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import io.talvanix.library.ws.config.ServerConfig;

class PostResultListener implements RequestListener {
	final TwitterSocialNetwork twitter;

    PostResultListener(TwitterSocialNetwork twitter) {
    	this.twitter = twitter;
    }

    @Override
	public void onRequestFailure(SpiceException spiceException) {
		twitter.showPostError(twitter.action);
	}

    public void handleResponse(Bundle result) {
        // For example, a bundle holding only a request type yields false here and shows the error.
        boolean success = result.getBoolean(ServerConfig.ExtraKeys.requestResultBool, false);
        if (success) {
            twitter.showPostSuccess(twitter.action);
        } else {
        	twitter.showPostError(twitter.action);
        }
    }
    
	@Override
	public void onRequestSuccess(Object result) {
		handleResponse((Bundle)result);
	}

}
