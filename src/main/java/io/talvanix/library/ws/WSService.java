/*
 * RoboSpice service backed by Gson and the Google HTTP client; up to four requests run at once.
 */
package io.talvanix.library.ws;

import com.octo.android.robospice.GsonGoogleHttpClientSpiceService;

import io.talvanix.library.util.Logger;

public class WSService extends GsonGoogleHttpClientSpiceService {

	public WSService() {
		Logger.debug("WSService", "Registered");
	}

	@Override
	public int getThreadCount() {
		return 4;
	}
}
