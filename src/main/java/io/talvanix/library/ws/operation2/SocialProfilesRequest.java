/*
 * Fetches social profiles from the library's own server as a RoboSpice request. The constructor
 * fixes the endpoint from the root server address in the argument bundle. When RoboSpice calls
 * loadDataFromNetwork, one authorized JSON GET is sent and the response body goes to
 * SocialProfileJson for parsing. The result is a success flag added to the caller's bundle. The
 * request also clears the data store's Twitter lookup flag, which lets TwitterAccessTokenRequest
 * redo its friendship lookup.
 */
package io.talvanix.library.ws.operation2;

import android.os.Bundle;
import android.util.Log;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import io.talvanix.library.Talvanix;
import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.ws.config.ServerConfig;
import io.talvanix.library.ws.json.SocialProfileJson;

import junit.framework.Assert;

import roboguice.util.temp.Ln;

public class SocialProfilesRequest extends GoogleHttpClientSpiceRequest {

    private String url;
    private Talvanix talvanix;
    private Bundle arguments;
    private BrainManager brainManager;

    public SocialProfilesRequest(Bundle arguments) {
        super(Bundle.class);
        Assert.assertNotNull(arguments);
        talvanix = Talvanix.getInstance();
        this.brainManager = talvanix.getBrainManager();
        this.arguments = arguments;
        // The URL is built once here, so changing the root server key in the bundle after
        // construction does not affect this request.
        this.url = arguments.getString(ServerConfig.ExtraKeys.rootServer) + ServerConfig.socialProfilesUrl;
    }

    public Bundle fetchSocialProfiles() {


        Ln.d("SocialProfilesRequest","Call web service " + url);
        // With no token from ServerConfig, the method returns null before any network call, so the
        // caller gets neither a bundle nor a result flag. The Authorization header below uses the
        // BrainManager's token type and token instead.
        String token = ServerConfig.getToken();
        if (token == null) {
            return null;
        }
        boolean requestResult = true;
        try {

            HttpRequestFactory httpRequestFactory = getHttpRequestFactory();
            GenericUrl genericUrl = new GenericUrl(url);
            HttpRequest request = httpRequestFactory
                    .buildGetRequest(genericUrl);
            request.setParser(new
                    GsonFactory().createJsonObjectParser());

            HttpHeaders headers = request.getHeaders();
            headers.setAuthorization(brainManager.getTokenType() + " " + brainManager.getToken());
            headers.setContentType("application/json");

            request.setHeaders(headers);
            HttpResponse response = request.execute();

            if (response != null) {
                int statusCode = response.getStatusCode();
                // Status codes of 400 and above are only logged here; the body is still read and
                // parsed below.
                if (statusCode >= 400) {
                    Log.e("SocialProfilesRequest", "Status Code:" + statusCode);
                }
                // Clearing this flag before parsing makes the next access-token request look up
                // follow status again, even if parsing then throws.
                talvanix.getDataStore().setTwitterLookUp(false);
                String s = response.parseAsString();
                Log.d("SocialProfilesRequest", "SocialProfilesListOperation:" + s);
                SocialProfileJson.parseSocialProfiles(s);
            }

        } catch (Exception e) {
            e.printStackTrace();
            requestResult = false;
        }
        // The flag is false when anything in the try block threw. The returned bundle is the same
        // instance passed to the constructor.
        arguments.putBoolean(ServerConfig.ExtraKeys.requestResultBool, requestResult);
        return arguments;
    }

    /**
     * RoboSpice calls this off the main thread; its return value is the Bundle result type
     * declared through super(Bundle.class).
     */
    @Override
    public Object loadDataFromNetwork() {

        return fetchSocialProfiles();
    }
}
