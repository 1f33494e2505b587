/*
 * Completes Twitter OAuth sign-in. It exchanges the request token held by the Twitter factory,
 * plus the verifier passed in the bundle, for an access token. The access token key and secret are
 * saved in the data store and installed on the Twitter client. Unless the data store's lookup flag
 * is already set, it then walks every profile held by SocialManager. For each Twitter profile it
 * records the Twitter id and whether the user follows it, then sets the flag so this lookup runs
 * only once per profile refresh.
 */
package io.talvanix.library.ws.operation2;

import android.os.Bundle;

import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import io.talvanix.library.Talvanix;
import io.talvanix.library.factory.socialInterface.TwitterSocialNetwork;
import io.talvanix.library.factory.socialInterface.TwitterSocialProfile;
import io.talvanix.library.interfaces.SocialProfileInterface;
import io.talvanix.library.managers.SocialManager;
import io.talvanix.library.ws.config.ServerConfig;

import roboguice.util.temp.Ln;

import twitter4j.Friendship;
import twitter4j.ResponseList;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterAccessTokenRequest extends GoogleHttpClientSpiceRequest {

    private SocialManager socialManager;
    private TwitterSocialNetwork twitterInterface;
    private Talvanix talvanix;
    private Bundle arguments;

    /**
     * A null argument bundle is replaced with an empty one, so the result flag can always be
     * written.
     */
    public TwitterAccessTokenRequest(Bundle arguments) {

        super(Bundle.class);
        this.arguments = arguments;
        if (arguments == null) {
            this.arguments = new Bundle();
        }
        talvanix = Talvanix.getInstance();
        socialManager = talvanix.getBrainManager().getSocialManager();
        // The cast assumes the factory registered under "twitter" is a TwitterSocialNetwork; any
        // other type throws ClassCastException during construction.
        twitterInterface = (TwitterSocialNetwork) socialManager.getFactories().get("twitter");
    }

    public Bundle fetchAccessToken() {

        Ln.d("TwitterAccessTokenOperation");
        boolean requestResult = true;

        try {
            // The request token must have been obtained earlier, for example by
            // TwitterRequestTokenRequest. If either it or the verifier is missing, nothing is
            // stored and the result flag stays true.
            RequestToken requestToken = twitterInterface.getRequestToken();
            if (requestToken != null) {
                String oauthVerifier = arguments.getString(ServerConfig.ExtraKeys.requestTokenVerifier);
                if (oauthVerifier != null) {
                    AccessToken oAuthAccessToken = twitterInterface.createTwitter().getOAuthAccessToken(requestToken, oauthVerifier);
                    // The key and secret are persisted before being set on the client, so later
                    // requests can rebuild the signed-in client from the data store.
                    talvanix.getDataStore().setTwitterAccessTokenKey(oAuthAccessToken.getToken());
                    talvanix.getDataStore().setTwitterAccessTokenSecret(oAuthAccessToken.getTokenSecret());
                    twitterInterface.createTwitter().setOAuthAccessToken(oAuthAccessToken);
                    // SocialProfilesRequest resets this flag when it fetches profiles, so follow
                    // status is refreshed once after each profile fetch rather than on every
                    // sign-in.
                    if (!talvanix.getDataStore().isTwitterLookUp()) {
                        for (int i = 0; i < socialManager.getSocialProfiles().size(); i++) {

                            // The collection is read by position: keyAt(i) gives the key used for
                            // get, and setValueAt(i, …) writes back to the same slot.
                            int id = socialManager.getSocialProfiles().keyAt(i);
                            // get the object by the key.
                            SocialProfileInterface socialProfile = socialManager.getSocialProfiles().get(id);
                            if (socialProfile instanceof TwitterSocialProfile) {
                                TwitterSocialProfile twitterProfile = (TwitterSocialProfile) socialProfile;
                                if (twitterProfile != null) {
                                    String[] names = new String[]{twitterProfile.getProfile().getProfileName()};
                                    // Each profile makes its own lookup call with a one-element
                                    // name array. Every relationship returned overwrites the
                                    // profile's id and following flag.
                                    ResponseList<Friendship> relationships = twitterInterface.createTwitter().lookupFriendships(names);
                                    for (Friendship relationship : relationships) {
                                        twitterProfile.getProfile().setProfileId(relationship.getId());
                                        twitterProfile.setIsFollowing(relationship.isFollowing());
                                    }
                                    socialManager.getSocialProfiles().setValueAt(i, twitterProfile);
                                }
                            }
                        }
                        talvanix.getDataStore().setTwitterLookUp(true);
                    }
                }
            }
        } catch (TwitterException e) {
            e.printStackTrace();
            requestResult = false;
        }
        arguments.putBoolean(ServerConfig.ExtraKeys.requestResultBool, requestResult);
        return arguments;
    }

    @Override
    public Object loadDataFromNetwork() {
        return fetchAccessToken();
    }
}
