/*
 * Downloads the campaign list with a token-authorized GET to the root server's campaigns path. The
 * raw body goes to CampaignJson.parseCampaigns, and the parsed campaigns do not come back through
 * this request. The constructor fixes the URL from the arguments bundle. fetchCampaigns records
 * success or failure in that same bundle and returns it. With no ServerConfig token it returns
 * null and makes no call.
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
import io.talvanix.library.ws.json.CampaignJson;

import junit.framework.Assert;

import roboguice.util.temp.Ln;

public class CampaignsListRequest extends GoogleHttpClientSpiceRequest {
    private BrainManager brainManager;

    private Bundle arguments;
    private String url;

    public CampaignsListRequest(Bundle arguments) {
        super(Bundle.class);
        Assert.assertNotNull(arguments);
        brainManager = Talvanix.getInstance().getBrainManager();
        this.arguments = arguments;

        final String rootServer = arguments.getString(ServerConfig.ExtraKeys.rootServer);
        this.url = rootServer + ServerConfig.campaignsUrl;
    }

    public Bundle fetchCampaigns() {
        Ln.d("CampaignsListRequest", "Call web service " + url);
        final String token = ServerConfig.getToken();
        if (token == null) {
            // This path returns null instead of the bundle, so callers reading requestResultBool
            // must check for a null result first.
            return null;
        }

        try {
            HttpRequest hr = getHttpRequestFactory().buildGetRequest(
                    new GenericUrl(url));

            hr.setParser(new GsonFactory().createJsonObjectParser());

            HttpHeaders headers = hr.getHeaders();
            // The Authorization header is the BrainManager's token type and token joined by a
            // space. The ServerConfig token above only gates the call.
            headers.setAuthorization(brainManager.getTokenType() + " " + brainManager.getToken());
            headers.setContentType("application/json");
            hr.setHeaders(headers);

            HttpResponse response = hr.execute();

            if (response != null) {
                int statusCode = response.getStatusCode();

                if (statusCode >= 400) {
                    Log.e("CampaignsListRequest", "Status Code:" + statusCode);
                }

                String response_string = response.parseAsString();
                Log.d("CampaignsListRequest", "CampaignsListRequest:" + response_string);
                // The body is parsed whatever the status, and the flag below is still set to true
                // for codes of 400 and above. Only an exception makes it false.
                CampaignJson.parseCampaigns(response_string);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from building, sending, reading or parsing lands here. The bundle then
            // carries requestResultBool false.
            this.arguments.putBoolean(ServerConfig.ExtraKeys.requestResultBool, false);
            return this.arguments;
        }
        this.arguments.putBoolean(ServerConfig.ExtraKeys.requestResultBool, true);
        return this.arguments;
    }

    @Override
    public Object loadDataFromNetwork() {
        return this.fetchCampaigns();
    }
}
