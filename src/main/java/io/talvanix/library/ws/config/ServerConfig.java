/*
 * Collects the endpoint paths, the Bundle extra key names and the request-signing helper shared by
 * the web-service code. Every path field is built once, when the class initializes, by joining
 * apiPrefix, apiVersion and a resource segment, and afterwards keeps that value. buildToken signs
 * a request body with HMAC-SHA256 keyed by the API secret from the BrainManager config. It returns
 * the lowercased hash followed by the epoch-seconds timestamp it signed.
 */
package io.talvanix.library.ws.config;

import io.talvanix.library.Constants;
import io.talvanix.library.Talvanix;
import io.talvanix.library.util.AppUtils;
import io.talvanix.library.util.HashUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import junit.framework.Assert;

public final class ServerConfig {

    private static String               apiPrefix                   = "";
    /**
     * Public and mutable, but the path fields below copy its value when the class initializes, so
     * reassigning it later changes none of them.
     */
    public static String                apiVersion                  = "v2.0/";



    /**
     * Key names for Bundle extras, each formed as Constants.BUNDLE_EXTRA plus a slash segment;
     * AuthorizationJson, for one, writes its result under authorizationCampaignResult and
     * authorizationCampaignTime.
     */
    public static class ExtraKeys {

        public static String rootServer                     = Constants.BUNDLE_EXTRA + "/rootServer";
        public static String requestType                    = Constants.BUNDLE_EXTRA + "/request_type";
        public static String customerId                     = Constants.BUNDLE_EXTRA + "/customer_ID";
        public static String requestResultBool              = Constants.BUNDLE_EXTRA + "/request_result_bool";
        public static String authorizationCampaignResult    = Constants.BUNDLE_EXTRA + "/authorizationCampaign_result";
        public static String authorizationCampaignTime      = Constants.BUNDLE_EXTRA + "/authorizationCampaign_time";
        public static String saveData                       = Constants.BUNDLE_EXTRA + "/saveData";
        public static String saveDataDeviceId               = Constants.BUNDLE_EXTRA + "/saveData_deviceId";
        public static String saveDataType                   = Constants.BUNDLE_EXTRA + "/saveData_type";
        public static String saveDataDeviceInfo             = Constants.BUNDLE_EXTRA + "/saveData_deviceInfo";
        public static String campaignId                     = Constants.BUNDLE_EXTRA + "/campaignId";
        public static String followUserId                   = Constants.BUNDLE_EXTRA + "/followUserID";
        public static String followProfileId                = Constants.BUNDLE_EXTRA + "/followProfileID";
        public static String followResult                   = Constants.BUNDLE_EXTRA + "/followResult";
        public static String lookupId                       = Constants.BUNDLE_EXTRA + "/lookupID";
        public static String profileName                    = Constants.BUNDLE_EXTRA + "/profile_name";
        public static String lookupResult                   = Constants.BUNDLE_EXTRA + "/lookupResult";
        public static String requestToken                   = Constants.BUNDLE_EXTRA + "/requestToken";
        public static String accessToken                    = Constants.BUNDLE_EXTRA + "/accessToken";
        public static String requestTokenVerifier           = Constants.BUNDLE_EXTRA + "/requestTokenVerifier";
        public static String statusMsg                      = Constants.BUNDLE_EXTRA + "/statusMsg";
        public static String imageMsg                       = Constants.BUNDLE_EXTRA + "/imageMsg";
        public static String imagePath                      = Constants.BUNDLE_EXTRA + "/imagePath";
        public static String registerDevice                 = Constants.BUNDLE_EXTRA + "/registerDevice";
        public static String postDeliveryCampaignResult     = Constants.BUNDLE_EXTRA + "/PostDeliveryCampaign_result";
        public static String pointId                        = Constants.BUNDLE_EXTRA + "/pointId";
        public static String pointVisit                     = Constants.BUNDLE_EXTRA + "/pointVisit";
    }

    /**
     * Static fields initialize in source order, so apiPrefix and apiVersion above already hold
     * their values when these paths are joined.
     */
    public static String zonesUrl               = apiPrefix + apiVersion + "zones";
    public static String pointsUrl              = apiPrefix + apiVersion + "points";

    public static String socialProfilesUrl      = apiPrefix + apiVersion + "social-profiles";

    public static String campaignsUrl           = apiPrefix + apiVersion + "campaigns";

    /**
     * The {campaign_id} and {point_id} segments stay literal in these strings; nothing in this
     * class substitutes them.
     */
    public static String isDeliverableUrl       = apiPrefix + apiVersion + "campaigns/{campaign_id}/is_deliverable";
    public static String setDeliveredUrl        = apiPrefix + apiVersion + "campaigns/{campaign_id}/set_delivered";
    public static String pointVisitsUrl         = apiPrefix + apiVersion + "points/{point_id}/visits";

    public static String devicesUrl             = apiPrefix + apiVersion + "devices/{device_id}";
    public static String registerDeviceUrl      = apiPrefix + apiVersion + "devices/register";
    /**
     * Unlike the other paths, the token endpoint skips apiVersion.
     */
    public static String accessTokenUrl         = apiPrefix + "oauth2/access_token";

    public static String getToken() {
        // Signs an empty body, so the token covers only the timestamp.
        return buildToken("");
    }

    /**
     * Returns the HMAC text lowercased with the timestamp appended directly, with no separator;
     * for example body "{}" at timestamp "1000" signs "{}1000" and returns that hash followed by
     * "1000". Returns null if either crypto exception occurs.
     */
    public static String buildToken(String post) {
        String timestamp;
        String hash;
        try {
            Assert.assertNotNull(post, "JSON getToken NULL");
            timestamp = AppUtils.currentEpochSeconds();
            // The timestamp is part of the signed data, so the same body signed in different
            // seconds gives different tokens.
            hash = HashUtils.hmac("HmacSHA256", Talvanix.getInstance().getBrainManager().getConfig().getApiSecret(),
                    post + timestamp);
            hash = hash.toLowerCase();
            return hash + timestamp;
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }
}
