/*
 * Starts Twitter OAuth sign-in. It asks the Twitter client built by the "twitter" social factory
 * for a request token bound to the library's callback URL. The outcome goes back in the argument
 * bundle: a success flag plus the request token as a Serializable extra. A later step then uses
 * that token when TwitterAccessTokenRequest exchanges the verifier.
 */
package io.talvanix.library.ws.operation2;

import android.os.Bundle;

import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import io.talvanix.library.Constants;
import io.talvanix.library.Talvanix;
import io.talvanix.library.factory.socialInterface.TwitterSocialNetwork;
import io.talvanix.library.managers.SocialManager;
import io.talvanix.library.ws.config.ServerConfig;

import roboguice.util.temp.Ln;

import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

public class TwitterRequestTokenRequest extends GoogleHttpClientSpiceRequest {

    private TwitterSocialNetwork twitterInterface;
    private Bundle arguments;
    private String url;

    public TwitterRequestTokenRequest(Bundle arguments) {

        super(Bundle.class);
        this.arguments = arguments;
        // A null bundle becomes an empty one so the result extras always have somewhere to go.
        if (arguments == null) {
            this.arguments = new Bundle();
        }


        SocialManager socialManager = Talvanix.getInstance().getBrainManager().getSocialManager();
        twitterInterface = (TwitterSocialNetwork) socialManager.getFactories().get("twitter");
    }

    public Bundle fetchRequestToken() {
        Ln.d("Call web service " + url);
        boolean requestResult = true;
        RequestToken requestToken = null;

        try {
            // The callback URL comes from Constants. The user is later sent back to it with the
            // verifier that the access-token request reads.
            requestToken = twitterInterface.createTwitter().getOAuthRequestToken(Constants.TWITTER_CALLBACK_URL);

        } catch (TwitterException e) {
            e.printStackTrace();
            requestResult = false;
        } catch (Exception e) {
            e.printStackTrace();
            requestResult = false;
        }
        // On any exception the flag is false and the token extra is stored as null, so callers
        // have to check the flag before using the token.
        arguments.putBoolean(ServerConfig.ExtraKeys.requestResultBool, requestResult);
        arguments.putSerializable(ServerConfig.ExtraKeys.requestToken, requestToken);
        return arguments;
    }

    @Override
    public Object loadDataFromNetwork() {

        return fetchRequestToken();
    }
}
