/*
 * Rebuilds the social-profile map from a JSON array, keeping only profiles whose URL mentions
 * Facebook or Twitter. Each kept entry is wrapped in a Facebook or Twitter profile object built
 * with the matching factory from the SocialManager, and stored under its numeric id. The new map
 * replaces the SocialManager's profiles only after the whole array is walked; CampaignJson later
 * looks profiles up there by id.
 */
package io.talvanix.library.ws.json;

import android.net.Uri;
import android.util.SparseArray;

import io.talvanix.library.Talvanix;
import io.talvanix.library.factory.socialInterface.FacebookFactory;
import io.talvanix.library.factory.socialInterface.FacebookSocialProfile;
import io.talvanix.library.factory.socialInterface.TwitterSocialNetwork;
import io.talvanix.library.factory.socialInterface.TwitterSocialProfile;
import io.talvanix.library.interfaces.SocialProfileInterface;
import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.model.SocialProfile;
import io.talvanix.library.util.Logger;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialProfileJson {

    private static final String tag = SocialProfileJson.class.getSimpleName();

    private SocialProfileJson() {

    }

    public static void parseSocialProfiles(String res) {
        Talvanix talvanix = Talvanix.getInstance();
        BrainManager brainMgr = talvanix.getBrainManager();
        try {
            // A fresh map on each call, so profiles from an earlier response do not carry over
            // once this one is published.
            SparseArray<SocialProfileInterface> hm = new SparseArray<SocialProfileInterface>();

            JSONArray arr = new JSONArray(res);
            for (int i = 0; i < arr.length(); i++) {
                try {
                    // parse the json object
                    JSONObject jObj = arr.getJSONObject(i);
                    SocialProfile obj = new SocialProfile();
                    obj.setId(jObj.getInt("id"));
                    obj.setTitle(jObj.getString("name"));
                    obj.setProfileUrl(jObj.getString("url_social_profile"));

                    // parse profileName from url
                    Uri uri = Uri.parse(obj.getProfileUrl());
                    // getLastPathSegment gives the final path part, for example a URL ending in
                    // /pages/shop yields "shop"; it is null when the path has no segments.
                    obj.setProfileName(uri.getLastPathSegment());

                    // check the type of social (Facebook or Twitter), skip any other
                    if (!obj.getProfileUrl().toLowerCase(Locale.ENGLISH).contains("facebook")
                            && !obj.getProfileUrl().toLowerCase(Locale.ENGLISH).contains("twitter")) {
                        continue;
                    }
                    if (obj.getProfileUrl().toLowerCase(Locale.ENGLISH).contains("facebook")) {
                        obj.setType("facebook");
                        // The factory registered under the type name is cast to the concrete
                        // class; only JSONException is caught below, so a failed cast or missing
                        // factory escapes the method and no map is published.
                        FacebookFactory fbFactory =
                                (FacebookFactory) talvanix.getBrainManager()
                                        .getSocialManager()
                                        .getFactories().get(obj.getType());
                        FacebookSocialProfile sai = new FacebookSocialProfile(fbFactory, obj);

                        // A later entry with the same id replaces the earlier one.
                        hm.put(obj.getId(), sai);
                    }
                    else {
                        obj.setType("twitter");
                        TwitterSocialNetwork twitterSocialNetwork =
                                (TwitterSocialNetwork) talvanix.getBrainManager()
                                        .getSocialManager()
                                        .getFactories().get(obj.getType());
                        TwitterSocialProfile sai = new TwitterSocialProfile(twitterSocialNetwork, obj);
                        hm.put(obj.getId(), sai);
                    }

                }
                catch (JSONException e) {
                    Logger.logException(tag, "JSONException parsing social profiles", e);
                    // A bad entry is skipped.
                    continue;
                }
            }
            // The map is published after the loop, so an empty array, or one where every entry is
            // skipped, leaves no profiles.
            brainMgr.getSocialManager().setSocialProfiles(hm);

        }
        catch (JSONException e) {
            // Reached when res is not a JSON array; the current profiles stay as they are.
            Logger.logException(tag, "JSONException parsing social profiles 1", e);
        }
    }
}
