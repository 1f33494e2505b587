/*
 * Downloads the list of points with a token-authorized GET to the root server's points path. The
 * raw body goes to PointJson.parsePoints, and the parsed points are not returned here. The
 * constructor fixes the URL from the arguments bundle. fetchPoints writes requestResultBool into
 * that same bundle and returns it. With no ServerConfig token it returns null and sends nothing.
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
import io.talvanix.library.ws.json.PointJson;

import junit.framework.Assert;

import roboguice.util.temp.Ln;

public class PointsListRequest extends GoogleHttpClientSpiceRequest {
    private BrainManager brainManager;

    private Bundle arguments;
    private String url;

    public PointsListRequest(Bundle arguments) {
        super(Bundle.class);
        Assert.assertNotNull(arguments);
        brainManager = Talvanix.getInstance().getBrainManager();
        this.arguments = arguments;

        final String rootServer = arguments.getString(ServerConfig.ExtraKeys.rootServer);
        // The URL is built once at construction. A missing root server key gives a URL starting
        // with "null".
        this.url = rootServer + ServerConfig.pointsUrl;
    }

    public Bundle fetchPoints() {
        Ln.d("PointsListRequest", "Call web service " + url);
        final String token = ServerConfig.getToken();
        if (token == null) {
            // Returning null rather than the bundle means callers must check for null before
            // reading the flag.
            return null;
        }

        boolean requestResultBool = true;

        try {
            HttpRequest hr = getHttpRequestFactory().buildGetRequest(
                    new GenericUrl(url));

            hr.setParser(new GsonFactory().createJsonObjectParser());

            HttpHeaders headers = hr.getHeaders();
            // The header is the BrainManager's token type and token joined by a space.
            headers.setAuthorization(brainManager.getTokenType() + " " + brainManager.getToken());
            headers.setContentType("application/json");
            hr.setHeaders(headers);

            HttpResponse response = hr.execute();

            if (response != null) {
                int statusCode = response.getStatusCode();

                if (statusCode >= 400) {
                    Log.e("PointsListRequest", "Status Code:" + statusCode);
                }

                String pointsJson = response.parseAsString();
                Log.d("PointsListRequest", "PointsListJson:" + pointsJson);
                // Parsing runs for any status, and the flag stays true for codes of 400 and above.
                // Only exceptions turn it false.
                PointJson.parsePoints(pointsJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from sending, reading or parsing marks the request as failed.
            requestResultBool = false;
        }

        this.arguments.putBoolean(ServerConfig.ExtraKeys.requestResultBool, requestResultBool);

        return this.arguments;
    }

    @Override
    public Object loadDataFromNetwork() {
        return this.fetchPoints();
    }
}
