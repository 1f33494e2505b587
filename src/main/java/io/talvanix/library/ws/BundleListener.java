/*
 * No-op RequestListener base. A success result is cast to Bundle and passed to handleBundle, which
 * subclasses override; failures are ignored.
 */
package io.talvanix.library.ws;

import android.os.Bundle;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class BundleListener implements RequestListener {

	@Override
	public void onRequestFailure(SpiceException exception) {
		
	}

	@Override
	public void onRequestSuccess(Object data) {
		handleBundle((Bundle)data);
	}
	
	public void handleBundle(Bundle result) {
		
	}

}
