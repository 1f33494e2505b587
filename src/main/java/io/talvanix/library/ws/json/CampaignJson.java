/*
 * Rebuilds the campaign set in CampaignManager from a JSON array of campaigns. Each entry becomes
 * a Campaign with its schedule, its triggers split into main and secondary lists, and its actions,
 * the last two built through factories that the FactoryManager looks up by type name. Visit
 * triggers also link the campaign to points and those points to zones, and pass each zone's
 * geofence to GeofenceManager or mark a zone without one as entered. Point, zone and
 * social-profile lookups find only what CampaignManager and SocialManager already hold. A failing
 * entry is logged and skipped while the rest still load.
 */
package io.talvanix.library.ws.json;

import io.talvanix.library.Talvanix;
import io.talvanix.library.factory.socialInterface.FacebookSocialProfile;
import io.talvanix.library.factory.socialInterface.TwitterSocialProfile;
import io.talvanix.library.interfaces.ActionInterface;
import io.talvanix.library.interfaces.SocialProfileInterface;
import io.talvanix.library.interfaces.TriggerInterface;
import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.managers.CampaignManager;
import io.talvanix.library.managers.GeofenceManager;
import io.talvanix.library.model.Action;
import io.talvanix.library.model.Campaign;
import io.talvanix.library.model.GeofenceData;
import io.talvanix.library.model.Point;
import io.talvanix.library.model.Trigger;
import io.talvanix.library.model.Zone;
import io.talvanix.library.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignJson {

    private static final String tag = CampaignJson.class.getSimpleName();

    private CampaignJson() {

    }

    /**
     * Pulls the campaign and geofence managers from the BrainManager singleton once; every entry
     * below writes into these same instances.
     */
    public static void parseCampaigns(String res) {
        BrainManager dataMgr = Talvanix.getInstance().getBrainManager();
        CampaignManager cMgr = dataMgr.getCampaignManager();
        GeofenceManager locMgr = dataMgr.getGeofenceManager();

        try {
            // Clearing happens after the array parses, so a response that is not a JSON array
            // keeps the campaigns there are.
            JSONArray arr = new JSONArray(res);
            // clearAll empties the campaign store before any entry is read, so entries that fail
            // below are simply missing afterwards.
            cMgr.clearAll();

            for (int i = 0; i < arr.length(); i++) {
                // Per-entry guard: a failure drops this campaign but not the loop, though point
                // links and geofences added before the failure stay in place.
                try {
                    Campaign c = new Campaign();
                    JSONObject obj = arr.getJSONObject(i);

                    c.setCampaignId(obj.getInt("id"));
                    // start and finish are stored as the raw strings the server sends.
                    c.setTitle(obj.getString("name"));
                    c.setStartDate(obj.getString("start"));
                    c.setExpirationDate(obj.getString("finish"));
                    // interval_in_seconds may be null; then the delivery value is left unset here,
                    // while the unit is still set to seconds.
                    if (!obj.isNull("interval_in_seconds")) {
                        c.setDeliveryValue(obj.getInt("interval_in_seconds"));
                    }
                    c.setDeliveryUnit("s");
                    // A missing can_deliver_bg key throws and skips the whole campaign.
                    c.setDeliverBackground(obj.getBoolean("can_deliver_bg"));

                    // TRIGGER LIST
                    ArrayList<TriggerInterface> mainTriggers = new ArrayList<TriggerInterface>();
                    // Trigger objects that also implement ActionInterface go to the secondary
                    // list, all others to the main list.
                    ArrayList<TriggerInterface> secondaryTriggers = new ArrayList<TriggerInterface>();

                    JSONArray triggers = obj.getJSONArray("triggers");
                    for (int t = 0; t < triggers.length(); t++) {
                        JSONObject trigger = triggers.getJSONObject(t);

                        String type = trigger.getString("type");
                        // Visit triggers build no TriggerInterface; they set direction, distance
                        // and points on the campaign itself, so if an entry has several, the last
                        // one's values win while the links from all of them stay.
                        if (type.equals("TriggerOnVisit")) {

                            c.setTriggerPointEnterExit(trigger.getString("direction"));

                            c.setProximity(trigger.getString("distance"));

                            ArrayList<Integer> points = new ArrayList<Integer>(1);
                            JSONArray tpoints = trigger.getJSONArray("points");
                            for (int tp = 0; tp < tpoints.length(); tp++) {
                                int pid = tpoints.getInt(tp);
                                points.add(pid);
                                // The campaign-point link is made before the point lookup, so it
                                // exists even for a point CampaignManager does not know.
                                cMgr.linkCampaignPoint(c.getCampaignId(), pid);

                                Point point = cMgr.getPoint(pid);
                                if (point != null) {
                                    // A point's rank holds its zone id, as PointJson sets it from
                                    // the "zone" field.
                                    int zid = point.getRank();

                                    Zone z = cMgr.getZone(zid);
                                    if (z != null) {
                                        // Zone-point links are made only for zones CampaignManager
                                        // already holds; ZoneJson loads those and clears them
                                        // first.
                                        cMgr.linkZonePoint(zid, pid);

                                        GeofenceData gd = z.getGeofence();
                                        if (gd == null) {
                                            // zone has no geofence
                                            cMgr.markZoneEntered(zid);
                                        }
                                        else {
                                            // Runs once per linked point, so a zone reached
                                            // through several points passes its geofence here more
                                            // than once.
                                            locMgr.addGeofence(gd.getGeofence());
                                        }
                                    }
                                }
                            }

                            c.setPoints(points);
                        }
                        else if (type.equals("TriggerTimeout")) {
                            // Converts seconds to milliseconds, for example 30 becomes 30000; the
                            // product is int arithmetic, so more than 2147483 seconds wraps
                            // around.
                            c.setPriority(trigger.getInt("interval_in_seconds") * 1000);
                        }
                        else if (type.equals("TriggerCustomer")) {
                            // customer triggers are ignored
                        }
                        else if (type.equals("TriggerInTimeRange")) {
                            Trigger triggerData = new Trigger();
                            triggerData.setTriggerType(type);
                            triggerData.setBeginTime(trigger.getString("start"));
                            triggerData.setEndTime(trigger.getString("finish"));

                            // If the factory lookup yields null, the call throws
                            // NullPointerException, which the per-entry Exception handler catches,
                            // dropping the campaign.
                            TriggerInterface to =
                                    dataMgr.getFactoryManager().getTriggerFactories().get(triggerData.getTriggerType())
                                            .createTriggerInterface(triggerData);

                            // isInstance is false for null, so a null trigger would go to the main
                            // list.
                            if (ActionInterface.class.isInstance(to)) {
                                secondaryTriggers.add(to);
                            }
                            else {
                                mainTriggers.add(to);
                            }
                        }
                        else if (type.equals("TriggerNotVisited")) {
                            Trigger triggerData = new Trigger();
                            triggerData.setTriggerType(type);
                            JSONArray npoints = trigger.getJSONArray("points");
                            // Only the first listed point is used; an empty points array makes
                            // getInt throw and drops the campaign.
                            triggerData.setNotVisitedPoint(npoints.getInt(0));

                            TriggerInterface to =
                                    dataMgr.getFactoryManager().getTriggerFactories().get(triggerData.getTriggerType())
                                            .createTriggerInterface(triggerData);

                            if (ActionInterface.class.isInstance(to)) {
                                secondaryTriggers.add(to);
                            }
                            else {
                                mainTriggers.add(to);
                            }
                        }
                        else if (type.equals("TriggerSocialFollow")) {
                            Trigger triggerData = new Trigger();
                            triggerData.setTriggerType(type);
                            // Stores the numeric social_profile value as the trigger's network.
                            triggerData.setSocialNetwork(trigger.getInt("social_profile"));

                            TriggerInterface to =
                                    dataMgr.getFactoryManager().getTriggerFactories().get(triggerData.getTriggerType())
                                            .createTriggerInterface(triggerData);

                            if (ActionInterface.class.isInstance(to)) {
                                secondaryTriggers.add(to);
                            }
                            else {
                                mainTriggers.add(to);
                            }
                        }
                        else {
                            // Every type not matched above goes through its factory by name,
                            // carrying the optional shopping-experiences count.
                            Trigger triggerData = new Trigger();
                            triggerData.setTriggerType(type);

                            // A null or missing shopping-experiences field leaves that value
                            // unset.
                            if (!trigger.isNull("mt_trigger_shopping_experiences")) {
                                triggerData.setShoppingExperiences(trigger
                                        .getInt("mt_trigger_shopping_experiences"));
                            }

                            TriggerInterface to =
                                    dataMgr.getFactoryManager().getTriggerFactories().get(triggerData.getTriggerType())
                                            .createTriggerInterface(triggerData);

                            if (ActionInterface.class.isInstance(to)) {
                                secondaryTriggers.add(to);
                            }
                            else {
                                mainTriggers.add(to);
                            }
                        }
                    }
                    c.setTriggers(mainTriggers);
                    c.setSecondaryTriggers(secondaryTriggers);

                    // ACTION LIST
                    LinkedList<ActionInterface> actions = new LinkedList<ActionInterface>();
                    JSONArray acts = obj.getJSONArray("actions");
                    for (int j = 0; j < acts.length(); j++) {
                        JSONObject jaobj = acts.getJSONObject(j);
                        Action ai = new Action();

                        String actionType = jaobj.getString("type");
                        // The checks below are separate ifs, but each compares with a different
                        // string, so at most one branch fills the Action; an unlisted type reaches
                        // its factory with only the type set.
                        ai.setActionType(actionType);
                        if (actionType.equals("ActionDeliverCoupon")) {
                            // Every field read with getInt or getString is required; a missing key
                            // drops the whole campaign.
                            ai.setCoupon(jaobj.getInt("id"));
                            ai.setCouponUrl(jaobj.getString("passbook"));
                            ai.setCouponFallback(jaobj.getString("webview"));
                        }
                        if (actionType.equals("ActionDownloadVCard")) {
                            ai.setVcard(jaobj.getString("url_file"));
                        }
                        if (actionType.equals("ActionPlaySound")) {
                            ai.setShowAudio(jaobj.getString("url_action"));
                        }
                        if (actionType.equals("ActionPlayVideo")) {
                            ai.setShowVideo(jaobj.getString("url_action"));
                        }

                        if (actionType.equals("ActionShowImage")) {
                            ai.setShowImageUrl(jaobj.getString("webview"));
                        }

                        if (actionType.equals("ActionShowMessage")) {
                            ai.setMessageTitle(jaobj.getString("title"));
                            ai.setMessageContent(jaobj.getString("body"));
                        }

                        if (actionType.equals("ActionShowProduct")) {
                            // static_page is read as an int, and all four product fields are
                            // required.
                            ai.setProductInfoType(jaobj.getString("action_type"));
                            ai.setProductInfoPage(jaobj.getInt("static_page"));
                            ai.setProductInfoUrl(jaobj.getString("webview"));
                            ai.setProductInfoEan(jaobj.getString("ean_code"));

                        }
                        if (actionType.equals("ActionSurvey")) {
                            ai.setShowSurvey(jaobj.getInt("id"));
                            ai.setSurveyUrl(jaobj.getString("webview"));
                        }

                        if (actionType.equals("ActionVisitURL")) {
                            ai.setActionUrl(jaobj.getString("url_action"));
                        }

                        if (actionType.equals("ActionLaunchApp")) {
                            // Both launch URLs are required; only the Android one is read.
                            ai.setAppUrlAndroid(jaobj.getString("url_android"));
                            ai.setAppFallbackUrl(jaobj.getString("url_fallback"));
                        }

                        if (actionType.equals("ActionSocial")) {
                            // The social subtype replaces the action type, for example visit
                            // becomes ActionSocialVisit, and that new name is the factory key used
                            // below; an unrecognized subtype leaves ActionSocial as the key.
                            String actionSocialType = jaobj.getString("action_type");

                            if (actionSocialType.equals("visit")) {
                                ai.setActionType("ActionSocialVisit");
                                ai.setVisitSocialProfile(jaobj.getInt("social_profile"));

                                // Profiles come from SocialManager, keyed by profile id as
                                // SocialProfileJson stores them; if the lookup yields null,
                                // getClass throws and the campaign is dropped.
                                SocialProfileInterface spi =
                                        dataMgr.getSocialManager().getSocialProfiles()
                                                .get(ai.getVisitSocialProfile());
                                String newUrl = "";

                                // Exact class comparison, so a subclass of either profile type
                                // resolves to an empty URL.
                                if (spi.getClass().equals(TwitterSocialProfile.class)) {
                                    newUrl = ((TwitterSocialProfile) spi).getProfile().getProfileUrl();
                                }

                                // Uses the Facebook profile URL, otherwise the Twitter URL
                                // found above, otherwise an empty string.
                                ai.setVisitSocialProfileUrl(spi.getClass().equals(FacebookSocialProfile.class) ? ((FacebookSocialProfile) spi)
                                        .getProfile().getProfileUrl() : newUrl);
                            }
                            if (actionSocialType.equals("follow")) {
                                ai.setActionType("ActionSocialFollow");
                                ai.setFollowSocialProfile(jaobj.getInt("social_profile"));

                                SocialProfileInterface spi =
                                        dataMgr.getSocialManager().getSocialProfiles()
                                                .get(ai.getFollowSocialProfile());
                                String newUrl = "";

                                if (spi.getClass().equals(TwitterSocialProfile.class)) {
                                    newUrl = ((TwitterSocialProfile) spi).getProfile().getProfileUrl();
                                }

                                // Same URL resolution as the visit branch, stored through the same
                                // setter.
                                ai.setVisitSocialProfileUrl(spi.getClass().equals(FacebookSocialProfile.class) ? ((FacebookSocialProfile) spi)
                                        .getProfile().getProfileUrl() : newUrl);
                            }
                            // All five post-message fields are required strings.
                            if (actionSocialType.equals("post_message")) {
                                ai.setActionType("ActionSocialPostMessage");
                                ai.setPostMessageSocialNetwork(jaobj
                                        .getString("target_social_network"));
                                ai.setPostMessage(jaobj.getString("message"));
                                ai.setPostMessageImage(jaobj.getString("img_url"));
                                ai.setPostMessageLink(jaobj.getString("message_link"));
                                ai.setPostMessageStaticPage(jaobj.getString("webview"));
                            }
                            if (actionSocialType.equals("post_image")) {
                                ai.setActionType("ActionSocialPostImage");
                                ai.setPostImageSocialNetwork(jaobj.getString("target_social_network"));
                                ai.setPostImageMessage(jaobj.getString("message"));
                            }
                        }

                        if (actionType.equals("ActionAppCustomCallback")) {
                            ai.setAppCustomCallback(jaobj.getString("name"));
                            // Copies every params entry into a string map; the map's iteration
                            // order need not match the JSON.
                            HashMap<String, String> hm = new HashMap<String, String>();
                            JSONObject jparams = jaobj.getJSONObject("params");
                            Iterator<?> keys = jparams.keys();
                            while (keys.hasNext()) {
                                // keys() returns a raw Iterator, hence the cast; JSON object keys
                                // are always strings.
                                String k = (String) keys.next();
                                hm.put(k, jparams.getString(k));
                            }
                            ai.setParams(hm);
                        }

                        // Looks up the action factory by the possibly rewritten type; a missing
                        // factory ends as it does for triggers, with the campaign dropped.
                        ActionInterface actInterface =
                                dataMgr.getFactoryManager().getActionFactories().get(ai.getActionType())
                                        .createActionInterface(ai);
                        actions.add(actInterface);
                    }
                    c.setActions(actions);

                    // Reached only when every trigger and action parsed.
                    cMgr.addCampaign(c);
                }
                catch (JSONException e) {
                    // Each failing entry logs the full response text again, so a response with
                    // many bad entries repeats it many times.
                    Logger.logException(tag, "JSONException", e);
                    Logger.info(tag, "Response String:" + res);
                }
                catch (Exception e) {
                    Logger.logException(tag, "Exception", e);
                    Logger.info(tag, "Response String:" + res);
                }
            }

        }
        catch (JSONException e) {
            // Catches only the failure to build the array; per-entry errors never reach here.
            Logger.logException(tag, "JSONException", e);
        }
    }

}
