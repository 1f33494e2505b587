/*
 * Receives the result of the me/photos upload from FacebookFactory.postPhoto. An error logs a
 * warning and shows the post error. Otherwise the response and its graph object are logged and
 * post success is shown.
 */
package io.talvanix.library.factory.socialInterface;

import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;

import io.talvanix.library.interfaces.ActionInterface;

import org.json.JSONObject;

class PhotoPostCallback  implements Request.Callback {
	final FacebookFactory factory;
	final ActionInterface action;

	PhotoPostCallback(FacebookFactory factory, ActionInterface action) {
		this.factory = factory;
		this.action = action;
		
	}

	@Override
	public void onCompleted(Response response) {


		if (response.getError() != null) {

			Log.w("FacebookApi",
					"OnComplete error:" + response.getError().toString());
			factory.showPostError(action);
		} else {

			Log.d("FacebookApi",
					"OnComplete Check Following: " + response.toString());

			 Log.d("FacebookApi","GraphObject:" + response.getGraphObject().toString());

			// The graph object is dereferenced on success, so a successful response must carry
			// one.
			JSONObject obj = response.getGraphObject().getInnerJSONObject();
			Log.d("FacebookApi", obj.toString());

			factory.showPostSuccess(action);
		}
	}
}
