/*
 * Marks a campaign as delivered. postDelivery posts with no body to the set-delivered path, with
 * the campaign id filled in and the BrainManager's token as the Authorization header. It reads a
 * JSON reply and returns a fresh Bundle holding postDeliveryCampaignResult. The bundle is empty
 * when ServerConfig has no token and may lack the key after an exception. Reading the key with
 * getBoolean from an empty bundle yields false, so callers see a missing result as not delivered.
 */
package io.talvanix.library.ws.operation2;

import android.os.Bundle;
import android.util.Log;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import io.talvanix.library.Talvanix;
import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.ws.config.ServerConfig;

import junit.framework.Assert;

import org.json.JSONObject;

public class PostDeliveryRequest extends GoogleHttpClientSpiceRequest {

    private Bundle arguments;
    private BrainManager brainManager;

    public PostDeliveryRequest(Bundle arguments) {
        super(Bundle.class);
        Assert.assertNotNull(arguments);
        brainManager = Talvanix.getInstance().getBrainManager();
        this.arguments = arguments;

        if (arguments == null) {
            arguments = new Bundle();
        }
    }

    public Bundle postDelivery() {

        final String token = ServerConfig.getToken();

        Bundle result = new Bundle();

        if (token != null) {
            try {
                // getInt returns 0 for an absent key, so a missing campaign id posts for campaign
                // 0.
                final String campaignId = String.valueOf(arguments.getInt(ServerConfig.ExtraKeys.campaignId));
                final String rootServer = arguments.getString(ServerConfig.ExtraKeys.rootServer);
                // Every {campaign_id} placeholder in setDeliveredUrl is replaced. For example,
                // campaign 12 puts 12 in the path.
                final String apiUrl = rootServer + ServerConfig.setDeliveredUrl.replace("{campaign_id}", campaignId);

                GenericUrl genericUrl = new GenericUrl(apiUrl);

                // Null content means the POST carries no body, although a JSON content type is
                // still set below.
                HttpRequest hr = getHttpRequestFactory().buildPostRequest(
                        genericUrl,
                        null);
                hr.setParser(new GsonFactory().createJsonObjectParser());

                HttpHeaders headers = hr.getHeaders();
                headers.setAuthorization(brainManager.getTokenType() + " " + brainManager.getToken());
                headers.setContentType("application/json");
                hr.setHeaders(headers);

                HttpResponse response = hr.execute();
                if (response != null) {
                    int statusCode = response.getStatusCode();
                    if (statusCode >= 400) {
                        // An error body must be a JSON object with a "details" string. If it is
                        // not, the JSONException skips the next line and
                        // postDeliveryCampaignResult is never written.
                        String details = new JSONObject(response.parseAsString()).getString("details");
                        result.putBoolean(ServerConfig.ExtraKeys.postDeliveryCampaignResult, false);
                        Log.e("PostDeliveryRequest", "Status Code: " + statusCode + "Details: " + details);
                    } else {
                        JSONObject jsonObject = new JSONObject(response.parseAsString());
                        // optBoolean falls back to false when "delivered" is missing. For example,
                        // {"delivered":true} stores true and {} stores false.
                        result.putBoolean(ServerConfig.ExtraKeys.postDeliveryCampaignResult, jsonObject.optBoolean("delivered", false));
                        Log.d("PostDeliveryRequest", "Post Delivery response: " + result.getBoolean(ServerConfig.ExtraKeys.postDeliveryCampaignResult));
                    }
                }

            } catch (Exception e) {
                // Every exception is swallowed here, and the Bundle is returned with whatever was
                // written before the failure.
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public Object loadDataFromNetwork() {
        return this.postDelivery();
    }
}
