/*
 * Receives the result of the me/feed POST made by FacebookFactory.publishFeed: an error is logged
 * and shown as a post error for the action, and any other response shows post success.
 */
package io.talvanix.library.factory.socialInterface;

import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;

import io.talvanix.library.interfaces.ActionInterface;

class FeedPostCallback implements Request.Callback {
	final FacebookFactory factory;
	final ActionInterface action;
	
	FeedPostCallback(FacebookFactory factory, ActionInterface action) {
		this.factory = factory;
		this.action = action;
		
	}


	@Override
	public void onCompleted(Response response) {

		
		if (response.getError() != null) {
			Log.d("FacebookApi",
					"OnComplete error:" + response.getError().toString());
			factory.showPostError(action);
		} else {

			factory.showPostSuccess(action);

		}
	}
}
