/*
 * Asks the server whether a campaign is deliverable. fetchAuthorization fills the campaign id into
 * the deliverable path under the root server and sends a GET with the BrainManager's token type
 * and token as the Authorization header. It returns the Bundle produced by AuthorizationJson. It
 * returns a fresh Bundle rather than the arguments bundle and writes no request result flag. The
 * call is made only when ServerConfig holds a token; otherwise, or when anything throws, an empty
 * Bundle comes back.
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
import io.talvanix.library.ws.json.AuthorizationJson;

import junit.framework.Assert;

public class AuthorizationRequest extends GoogleHttpClientSpiceRequest {

    private BrainManager brainManager;
    private Bundle arguments;

    public AuthorizationRequest(Bundle arguments) {
        super(Bundle.class);
        Assert.assertNotNull(arguments);
        brainManager = Talvanix.getInstance().getBrainManager();
        this.arguments = arguments;

        if (arguments == null) {
            arguments = new Bundle();
        }
    }

    public Bundle fetchAuthorization() {

        final String token = ServerConfig.getToken();

        Bundle result = new Bundle();
        if (token != null) {
            try {
                // getInt returns 0 when the campaign id key is absent, so a missing id asks about
                // campaign 0 instead of failing.
                String campaignId = String.valueOf(arguments.getInt(ServerConfig.ExtraKeys.campaignId));
                String customerId = arguments.getString(ServerConfig.ExtraKeys.customerId);
                final String rootServer = arguments.getString(ServerConfig.ExtraKeys.rootServer);
                // String.replace swaps every {campaign_id} placeholder in isDeliverableUrl for the
                // decimal id. For example, id 42 puts 42 wherever the placeholder appears.
                final String apiUrl = rootServer + ServerConfig.isDeliverableUrl.replace("{campaign_id}", String.valueOf(campaignId));

                //WS Call
                GenericUrl genericUrl = new GenericUrl(apiUrl);
                HttpRequest hr = getHttpRequestFactory().buildGetRequest(genericUrl);
                // change the default objectParser to a GsonObjectParser
                hr.setParser(new GsonFactory().createJsonObjectParser());

                //Set authorization header
                HttpHeaders headers = hr.getHeaders();
                // The header value is the token type, a space, then the token, both read from
                // BrainManager. The ServerConfig token checked above only decides whether the call
                // is made.
                headers.setAuthorization(brainManager.getTokenType() + " " + brainManager.getToken());
                headers.setContentType("application/json");
                hr.setHeaders(headers);

                //Get Response
                HttpResponse response = hr.execute();
                if (response != null) {
                    int statusCode = response.getStatusCode();

                    if (statusCode >= 400) {
                        Log.e("AuthorizationRequest", "Status Code:" + statusCode);
                    }

                    //Get authorization response
                    result = AuthorizationJson.parseAuthorization(response.parseAsString());
                    Log.d("AuthorizationRequest", "Authorization response: " + result.getBoolean(ServerConfig.ExtraKeys.authorizationCampaignResult));
                }

            } catch (Exception e) {
                // Network, HTTP and parse failures all end here. The result is then the empty
                // Bundle, the same as when no token exists.
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public Object loadDataFromNetwork() {
        return this.fetchAuthorization();
    }
}
