/*
 * Posts a tweet with one attached image. The image is read through the app's ContentResolver from
 * a content or file Uri. The Twitter network, the status text and the preference store holding the
 * tokens are all passed in by the caller, not looked up. The result is a fresh bundle holding only
 * the success flag. A 401 clears the stored access token, and the duplicate-status error is
 * reported as success.
 */
package io.talvanix.library.ws.operation2;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import io.talvanix.library.Talvanix;
import io.talvanix.library.Preferences;
import io.talvanix.library.factory.socialInterface.TwitterSocialNetwork;
import io.talvanix.library.ws.config.ServerConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;

public class UploadImageTwitterRequest extends GoogleHttpClientSpiceRequest {

    private final Uri imageUri;
    private final String status;
    private final Preferences tokenStore;
    private TwitterSocialNetwork twitterInterface;

    public UploadImageTwitterRequest(TwitterSocialNetwork twitterInterface, Uri imageUri, String status, Preferences tokenStore) {

        super(Bundle.class);
        this.twitterInterface = twitterInterface;
        this.imageUri = imageUri;
        // A null status becomes an empty string, so StatusUpdate always receives non-null text.
        if (status != null) {
            this.status = status;
        } else {
            this.status = "";
        }

        this.tokenStore = tokenStore;
    }

    public Bundle uploadImage() {

        Bundle bundle = new Bundle();

        Log.d("UploadImageTwitterRequest", "loadDataFromNetwork");
        boolean requestResult = false;
        try {

            if (twitterInterface != null) {
                // The stream is opened with the application context from the Talvanix singleton,
                // so the Uri must be readable by this app.
                InputStream inputStream = Talvanix.getInstance().getContext().getContentResolver().openInputStream(imageUri);
                // The last path segment of the Uri is used as the media file name given to Twitter
                // alongside the stream.
                String fileName = imageUri.getLastPathSegment();
                StatusUpdate update = new StatusUpdate(status);
                update.setMedia(fileName, inputStream);
                twitterInterface.createTwitter().updateStatus(update);
                // The stream is closed only after the upload call returns.
                inputStream.close();
            }
            requestResult = true;
        } catch (TwitterException te) {
            te.printStackTrace();
            if (te.getStatusCode() == 401) {
                tokenStore.setTwitterAccessTokenSecret(null);
                tokenStore.setTwitterAccessTokenKey(null);
            } else if (te.getErrorCode() == 187) {
                // duplicate status counts as success
                requestResult = true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bundle.putBoolean(ServerConfig.ExtraKeys.requestResultBool, requestResult);
        return bundle;
    }

    @Override
    public Object loadDataFromNetwork() {
        return uploadImage();
    }
}
