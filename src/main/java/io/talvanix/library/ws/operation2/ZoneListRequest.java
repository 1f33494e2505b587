/*
 * Downloads the zone list from the library's own server as a RoboSpice request. The endpoint is
 * the bundle's root server address with the zones path appended, fixed at construction. A single
 * GET is sent with the BrainManager's token type and token as the Authorization header. The
 * response text goes to ZoneJson for parsing, and the caller's bundle comes back with a success
 * flag.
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
import io.talvanix.library.ws.json.ZoneJson;

import junit.framework.Assert;

import roboguice.util.temp.Ln;

public class ZoneListRequest extends GoogleHttpClientSpiceRequest {

    private Bundle arguments;
    private String url;
    private BrainManager brainManager;

    public ZoneListRequest(Bundle arguments) {

        super(Bundle.class);
        // A null bundle fails this assertion at construction, because the root server address is
        // read from it right away.
        Assert.assertNotNull(arguments);
        brainManager = Talvanix.getInstance().getBrainManager();
        this.arguments = arguments;
        this.url = arguments.getString(ServerConfig.ExtraKeys.rootServer) + ServerConfig.zonesUrl;
    }

    public Bundle fetchZones() {

        Ln.d("ZoneListRequest", "Call web service " + url);
        String token = ServerConfig.getToken();
        // If ServerConfig has no token, the method returns null instead of the bundle, so callers
        // see no result flag at all.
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
                // An error status only produces a log entry; execution continues and the body is
                // parsed anyway.
                if (statusCode >= 400) {
                    Log.e("ZoneListRequest", "Status Code:" + statusCode);
                }
                String s = response.parseAsString();
                Log.d("TEST", "ZonesListOperation:" + s);
                // Whatever ZoneJson does with the parsed zones happens as a side effect; the
                // returned bundle carries only the success flag.
                ZoneJson.parseZones(s);
            }

        } catch (Exception e) {
            e.printStackTrace();
            requestResult = false;
        }
        arguments.putBoolean(ServerConfig.ExtraKeys.requestResultBool, requestResult);
        return arguments;
    }

    /**
     * Runs on RoboSpice's worker thread and returns either the flagged argument bundle or null
     * when there is no token.
     */
    @Override
    public Object loadDataFromNetwork() {

        return fetchZones();
    }
}
