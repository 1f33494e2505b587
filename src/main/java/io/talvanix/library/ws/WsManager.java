/*
 * Sends web service operations through the SpiceManager taken from the Talvanix singleton. Callers
 * build a Bundle, for example with buildBundle or buildCredentialsBundle, and call sendOperation
 * with a numeric code. sendOperation stamps the code and the server URL into the bundle and picks
 * the matching request class. The request then runs at once when online, or is queued otherwise. A
 * Timer started in the constructor runs QueueFlushTask every ten seconds to drain that queue.
 */
package io.talvanix.library.ws;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import io.talvanix.library.Talvanix;
import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.ws.config.ServerConfig;
import io.talvanix.library.ws.operation2.AccessTokenRequest;
import io.talvanix.library.ws.operation2.AuthorizationRequest;
import io.talvanix.library.ws.operation2.CampaignsListRequest;
import io.talvanix.library.ws.operation2.FacebookLookupRequest;
import io.talvanix.library.ws.operation2.FollowTwitterRequest;
import io.talvanix.library.ws.operation2.PointVisitRequest;
import io.talvanix.library.ws.operation2.PointsListRequest;
import io.talvanix.library.ws.operation2.PostDeliveryRequest;
import io.talvanix.library.ws.operation2.RegisterDeviceRequest;
import io.talvanix.library.ws.operation2.SaveDataRequest;
import io.talvanix.library.ws.operation2.SocialProfilesRequest;
import io.talvanix.library.ws.operation2.TwitterAccessTokenRequest;
import io.talvanix.library.ws.operation2.TwitterRequestTokenRequest;
import io.talvanix.library.ws.operation2.UpdateStatusTwitterRequest;
import io.talvanix.library.ws.operation2.ZoneListRequest;

import java.util.ArrayList;
import java.util.Timer;

public class WsManager {

	/**
	 * Supplies the configuration holding the server URL and the connectivity check.
	 */
	BrainManager brainManager;
	SpiceManager spiceManager;
	/**
	 * Filled by executeOrQueue while offline and drained from index 0 by QueueFlushTask, so queued
	 * requests go out in arrival order.
	 */
	ArrayList<PendingRequest> pendingRequests;
	
	public WsManager(BrainManager brainManager) {
		this.brainManager = brainManager;
		this.spiceManager = Talvanix.getInstance().getSpiceManager();
		this.pendingRequests = new ArrayList<PendingRequest>();
		
		final Timer timer = new Timer();
		// The first flush runs after 10 s, then every 10 s; since each run sends one request, five
		// queued requests need at least 50 s to leave.
		timer.schedule(new QueueFlushTask(this), 10000l, 10000l);
	}
	
	/**
	 * Stores the JSON in its string form under the saveData key, next to the device id.
	 */
	public Bundle buildBundle(int deviceId, JsonObject data) {
		final Bundle saveDataBundle = new Bundle();
		
		saveDataBundle.putInt(ServerConfig.ExtraKeys.saveDataDeviceId, deviceId);
		saveDataBundle.putString(ServerConfig.ExtraKeys.saveData, data.toString());
		
		return saveDataBundle;
	}
	
	
	
	/**
	 * Key, secret and customer id go into one JSON object, stored as a string under the
	 * registerDevice key.
	 */
	public Bundle buildCredentialsBundle(String apiKey, String apiSecret, String customerId) {
		final Bundle saveDataBundle = new Bundle();
		
		final JsonObject credentialsObject = new JsonObject();
		credentialsObject.addProperty("API_KEY", apiKey);
		credentialsObject.addProperty("API_SECRET", apiSecret);
		credentialsObject.addProperty("customer_id", customerId);
		
		saveDataBundle.putString(ServerConfig.ExtraKeys.registerDevice, credentialsObject.toString());
		
		return saveDataBundle;
	}
	
	/**
	 * operationType picks the request class. Codes without a case, such as 9, 11 or 13, leave
	 * request null, so nothing is sent and the listener is never called.
	 */
	public void sendOperation(int operationType, Bundle data, RequestListener<Bundle> listener) {
		GoogleHttpClientSpiceRequest<Bundle> request = null;
		
		if(data == null)
			data = new Bundle();
		
		// Written into the caller's bundle itself, replacing values from any earlier call that
		// used the same bundle.
		data.putInt(ServerConfig.ExtraKeys.requestType, operationType);
		// The server URL is stored under the rootServer key.
		data.putString(ServerConfig.ExtraKeys.rootServer, this.brainManager.getConfig().getServerUrl());
		
		switch (operationType) {
		case 0:
			request = new PointsListRequest(data);
			break;
		case 1:
			request = new ZoneListRequest(data);
			break;
		case 2:
			request = new SocialProfilesRequest(data);
			break;
		case 3:
			request = new CampaignsListRequest(data);
			break;
		case 4:
			request = new AuthorizationRequest(data);
			break;
		case 5:
			request = new SaveDataRequest(data);
			break;
		case 6:
			request = new TwitterRequestTokenRequest(data);
			break;
		case 7:
			request = new TwitterAccessTokenRequest(data);
			break;
		case 8:
			request = new UpdateStatusTwitterRequest(data);
			break;
		case 10:
			request = new FollowTwitterRequest(data);
			break;
		case 12:
			request = new FacebookLookupRequest(data);
			break;
		case 14:
			request = new RegisterDeviceRequest(data);
			break;
		case 15:
			request = new AccessTokenRequest(data);
			break;
		case 16:
			request = new PostDeliveryRequest(data);
			break;
		case 17:
			request = new PointVisitRequest(data);
			break;

		default:
			break;
		}
		
		if(request != null)
			executeOrQueue(request, listener);
	}
	
	/**
	 * While offline the request is queued with its listener, so the listener still gets the result
	 * once QueueFlushTask sends it.
	 */
	public void executeOrQueue(SpiceRequest<Bundle> request, RequestListener<Bundle> listener) {
		if(this.brainManager.getConnectivity().isConnected()) {
			this.spiceManager.execute(request, null, 0L, listener);
		} else {
			this.pendingRequests.add(new PendingRequest(request, listener));
		}
	}
	
	/**
	 * Keeps a request paired with its listener until the flush task runs it.
	 */
	class PendingRequest {
		
		private SpiceRequest<Bundle> request;
		private RequestListener<Bundle> listener;
		
		public PendingRequest(SpiceRequest<Bundle> request, RequestListener<Bundle> listener) {
			this.request = request;
			this.listener = listener;
		}
		
		public SpiceRequest<Bundle> getRequest() {
			return request;
		}
		
		public RequestListener<Bundle> getListener() {
			return listener;
		}
		
	}
}
