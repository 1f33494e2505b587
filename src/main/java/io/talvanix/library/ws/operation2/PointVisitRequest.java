/*
 * Records a visit to a point. postPointVisit fills the point id into the point visits path under
 * the root server and posts the caller's prepared body. It sends the BrainManager's token type and
 * token as the Authorization header, then logs the status. The returned Bundle is always empty, so
 * callers get no result flag or response data, and the outcome appears only in the log. No call is
 * made when ServerConfig holds no token.
 */
package io.talvanix.library.ws.operation2;

import android.os.Bundle;
import android.util.Log;

import com.google.api.client.http.ByteArrayContent;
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

public class PointVisitRequest extends GoogleHttpClientSpiceRequest {

    private Bundle arguments;
    private BrainManager brainManager;

    public PointVisitRequest(Bundle arguments) {
        super(Bundle.class);
        Assert.assertNotNull(arguments);
        brainManager = Talvanix.getInstance().getBrainManager();
        this.arguments = arguments;

        if (arguments == null) {
            arguments = new Bundle();
        }
    }

    public Bundle postPointVisit() {

        final String token = ServerConfig.getToken();

        Bundle result = new Bundle();

        if (token != null) {
            try {
                // The point id is stored as an int and turned into text for the path. A missing
                // key gives 0.
                final String pointId = String.valueOf(arguments.getInt(ServerConfig.ExtraKeys.pointId));
                // The body is sent exactly as stored in the bundle, so it must already be
                // serialized JSON to match the content type set below.
                final String postData = arguments.getString(ServerConfig.ExtraKeys.pointVisit);

                final String rootServer = arguments.getString(ServerConfig.ExtraKeys.rootServer);
                // Every {point_id} placeholder in pointVisitsUrl is replaced. For example, point 7
                // puts 7 in the path.
                final String apiUrl = rootServer + ServerConfig.pointVisitsUrl.replace("{point_id}", pointId);

                GenericUrl genericUrl = new GenericUrl(apiUrl);

                HttpRequest hr = getHttpRequestFactory().buildPostRequest(
                        genericUrl,
                        ByteArrayContent.fromString(
                                null,
                                postData));

                hr.setParser(new GsonFactory().createJsonObjectParser());

                HttpHeaders headers = hr.getHeaders();
                // The token type and the token are joined by a space. The ServerConfig token above
                // only gates the call.
                headers.setAuthorization(brainManager.getTokenType() + " " + brainManager.getToken());
                headers.setContentType("application/json");
                hr.setHeaders(headers);

                HttpResponse response = hr.execute();
                if (response != null) {
                    int statusCode = response.getStatusCode();
                    if (statusCode >= 400) {
                        Log.e("PointVisitRequest", "Status Code: " + statusCode);
                    } else {
                        // Success is also logged at error level, so both outcomes show up in error
                        // logs.
                        Log.e("PointVisitRequest", "Point Visit Ok!");
                    }
                }

            } catch (Exception e) {
                // Exceptions are only printed, and the caller still receives the empty Bundle.
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public Object loadDataFromNetwork() {
        return this.postPointVisit();
    }
}
