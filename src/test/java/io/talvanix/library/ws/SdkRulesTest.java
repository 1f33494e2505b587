/*
 * Checks, under Robolectric, the SDK rules reached through the app's Talvanix instance: campaign
 * JSON turned into trigger and action objects, operation codes mapped to request classes, the
 * config date format with the server-call timing in Preferences, device info storage, and when
 * canDownload allows a download. start fetches the Talvanix and its BrainManager before every
 * test. Each test then sets the state it reads before asserting: the active network, the last
 * server call time or the first-run flag. The network shadow is always changed first and the
 * connectivity refreshed after it, so the SDK sees the new state.
 */
package io.talvanix.library.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.velbelor.zumbs.ZumbsApp;

import io.talvanix.library.Preferences;
import io.talvanix.library.Talvanix;
import io.talvanix.library.factory.actionsInferface.AlertDialogAction;
import io.talvanix.library.factory.triggersInterface.NotVisitedTrigger;
import io.talvanix.library.factory.triggersInterface.TimeRangeTrigger;
import io.talvanix.library.managers.BrainManager;
import io.talvanix.library.managers.CampaignManager;
import io.talvanix.library.model.Campaign;
import io.talvanix.library.model.DataPackage;
import io.talvanix.library.model.DeviceInfo;
import io.talvanix.library.ws.json.CampaignJson;
import io.talvanix.library.ws.operation2.AccessTokenRequest;
import io.talvanix.library.ws.operation2.FacebookLookupRequest;
import io.talvanix.library.ws.operation2.FollowTwitterRequest;
import io.talvanix.library.ws.operation2.PostDeliveryRequest;
import io.talvanix.library.ws.operation2.RegisterDeviceRequest;
import io.talvanix.library.ws.operation2.TwitterAccessTokenRequest;
import io.talvanix.library.ws.operation2.TwitterRequestTokenRequest;
import io.talvanix.library.ws.operation2.UpdateStatusTwitterRequest;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    private Talvanix talvanix;
    private BrainManager brain;

    @Before
    public void start() {
        // Taken from ZumbsApp rather than built here, so the SDK under test is the one the app
        // hands out, with its registered factories and data store.
        talvanix = ZumbsApp.getTalvanix();
        brain = talvanix.getBrainManager();
    }

    @Test
    public void campaignJsonBuildsTriggersAndActionsThroughTheRegisteredFactories() throws Exception {
        // Campaign 7 has three triggers (visit, time range, not visited) and four actions (sound,
        // video, product, message). Campaign 8 has one trigger of type "Unknown" and no actions,
        // so it tests how the parser handles a type with no factory.
        CampaignJson.parseCampaigns("[{\"id\":7,\"name\":\"Welcome\",\"start\":\"2015-01-01T00:00:00Z\","
                + "\"finish\":\"2030-01-01T00:00:00Z\",\"interval_in_seconds\":60,\"can_deliver_bg\":true,"
                + "\"triggers\":[{\"type\":\"TriggerOnVisit\",\"direction\":\"enter\",\"distance\":\"near\",\"points\":[3]},"
                + "{\"type\":\"TriggerInTimeRange\",\"start\":\"00:00\",\"finish\":\"23:59\"},"
                + "{\"type\":\"TriggerNotVisited\",\"points\":[3]}],"
                + "\"actions\":[{\"type\":\"ActionPlaySound\",\"url_action\":\"http://s/a.mp3\"},"
                + "{\"type\":\"ActionPlayVideo\",\"url_action\":\"http://s/v.mp4\"},"
                + "{\"type\":\"ActionShowProduct\",\"action_type\":\"page\",\"static_page\":1,\"webview\":\"http://s/p\",\"ean_code\":\"1\"},"
                + "{\"type\":\"ActionShowMessage\",\"title\":\"Hi\",\"body\":\"Hello\"}]},"
                + "{\"id\":8,\"name\":\"Broken\",\"start\":\"2015-01-01T00:00:00Z\",\"finish\":\"2030-01-01T00:00:00Z\","
                + "\"can_deliver_bg\":true,\"triggers\":[{\"type\":\"Unknown\"}],\"actions\":[]}]");
        CampaignManager cm = brain.getCampaignManager();
        Campaign campaign = campaign(cm, 7);
        // TriggerInTimeRange, second in the JSON, must sit at index 0 and TriggerNotVisited at
        // index 1, so the TriggerOnVisit entry does not end up in this list.
        assertTrue(campaign.getTriggers().get(0) instanceof TimeRangeTrigger);
        assertTrue(campaign.getTriggers().get(1) instanceof NotVisitedTrigger);
        // Index 3 is ActionShowMessage, which must come out as an AlertDialogAction.
        assertTrue(campaign.getActions().get(3) instanceof AlertDialogAction);
        // The actions start activities from the current activity, so a live Robolectric activity
        // is set before any execute; its shadow then queues every intent started from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        talvanix.setCurrentActivity(activity);
        String[] urls = { "http://s/a.mp3", "http://s/v.mp4", "http://s/p" };
        // Actions 0 to 2 must each start an activity whose data is their URL; for the product
        // action that is the webview URL, not the EAN code or static page.
        for (int i = 0; i < urls.length; i++) {
            campaign.getActions().get(i).execute();
            // getNextStartedActivity takes the intents in the order they were started and gives
            // null if execute started none, so a missing start fails here with a
            // NullPointerException rather than an assertion message.
            assertEquals(urls[i], shadowOf(activity).getNextStartedActivity().getDataString());
        }
        // an unknown trigger type drops its campaign
        assertNull(campaign(cm, 8));
    }

    /**
     * Selects a campaign by making a DataPackage with that id the manager's current package and
     * reading the current campaign back. The test expects null for an id with no parsed campaign.
     * It leaves the manager's current package changed.
     */
    private static Campaign campaign(CampaignManager cm, int id) {
        DataPackage dp = new DataPackage();
        dp.setPackageId(id);
        cm.setCurrentPackage(dp);
        return cm.getCurrentCampaign();
    }

    @Test
    public void operationCodesReachTheirRequests() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, sendOperation leaves its request in pendingRequests, where the
        // test reads it. refresh must come after the shadow change, or the connectivity object
        // would not see it.
        shadowOf(cm).setActiveNetworkInfo(null);
        brain.getConnectivity().refresh();
        WsManager ws = brain.getWSManager();
        // ops and requests are parallel arrays: op 6 must queue a TwitterRequestTokenRequest, op
        // 16 a PostDeliveryRequest, and so on; other codes are not checked here.
        int[] ops = { 6, 7, 8, 10, 12, 14, 15, 16 };
        Class<?>[] requests = { TwitterRequestTokenRequest.class, TwitterAccessTokenRequest.class,
                UpdateStatusTwitterRequest.class, FollowTwitterRequest.class, FacebookLookupRequest.class,
                RegisterDeviceRequest.class, AccessTokenRequest.class, PostDeliveryRequest.class };
        for (int i = 0; i < ops.length; i++) {
            ws.sendOperation(ops[i], new Bundle(), null);
            // Each call appends one pending request, so the newest is the last element. An empty
            // Bundle and a null third argument are enough to build every one of these requests.
            assertEquals(requests[i], ws.pendingRequests.get(ws.pendingRequests.size() - 1).getRequest().getClass());
        }
    }

    @Test
    public void datesCountForwardInTwentyFourHourTime() throws Exception {
        Preferences prefs = talvanix.getDataStore();
        long now = System.currentTimeMillis();
        // Stamp for thirty minutes ago, made with the same format the SDK uses to store its last
        // server call.
        String stamp = brain.getConfig().getDateFormat().format(new Date(now - 30 * 60000L));
        // Parsing then formatting must give the same text, and the parsed time must match to the
        // second. For example, now minus 1,800,000 ms divided by 1000 drops the milliseconds, so
        // the format needs seconds but not milliseconds. A 12-hour pattern without an AM/PM marker
        // would be off by twelve hours for afternoon times and fail one of these lines.
        assertEquals(stamp, brain.getConfig().getDateFormat().format(brain.getConfig().getDateFormat().parse(stamp)));
        assertEquals((now - 30 * 60000L) / 1000, brain.getConfig().getDateFormat().parse(stamp).getTime() / 1000);
        // A call thirty minutes old makes a server call due and one ten minutes old does not, so
        // the due limit lies between ten and thirty minutes.
        prefs.setLastCallServer(stamp);
        assertTrue(prefs.isServerCallDue());
        prefs.setLastCallServer(brain.getConfig().getDateFormat().format(new Date(now - 10 * 60000L)));
        assertFalse(prefs.isServerCallDue());
        // isStale takes the date itself: ten minutes old is stale and one minute old is not, so
        // its limit lies between one and ten minutes.
        assertTrue(prefs.isStale(new Date(now - 10 * 60000L)));
        assertFalse(prefs.isStale(new Date(now - 60000L)));
    }

    @Test
    public void storedDeviceKeepsItsCredentialsWithoutAPushToken() {
        // The device gets its fields from the application and a customer string, then a username,
        // password and id set by hand. No push token is ever set, yet the copy read back after
        // saving must still have credentials and id 42.
        DeviceInfo device = new DeviceInfo();
        device.fillFromContext(RuntimeEnvironment.getApplication(), "customer");
        device.setUsername("u");
        device.setPassword("p");
        device.setDeviceId(42);
        talvanix.getDataStore().saveDeviceInfo(device);
        DeviceInfo stored = talvanix.getDataStore().getDeviceInfo();
        assertTrue(stored.hasCredentials());
        assertEquals(42, stored.getDeviceId());
    }

    @Test
    public void downloadsOnFirstRunOnWifiOrWhenTheServerCallIsDue() {
        Preferences prefs = talvanix.getDataStore();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network rather than wifi, so only the first-run and due-call rules
        // can allow a download in the next steps.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        brain.getConnectivity().refresh();
        // A server call made just now on mobile: canDownload must refuse.
        prefs.setLastCallServer(brain.getConfig().getDateFormat().format(new Date()));
        assertFalse(talvanix.canDownload());
        // Either rule alone is enough: first run despite the fresh call, then, with first run
        // cleared, a last call thirty minutes old.
        prefs.setFirstRun(true);
        assertTrue(talvanix.canDownload());
        prefs.setFirstRun(false);
        prefs.setLastCallServer(brain.getConfig().getDateFormat().format(new Date(System.currentTimeMillis() - 30 * 60000L)));
        assertTrue(talvanix.canDownload());
        // The server call is fresh again and first run is off, so switching to wifi must allow the
        // download on its own; connectivity is refreshed again so it sees the change.
        prefs.setLastCallServer(brain.getConfig().getDateFormat().format(new Date()));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        brain.getConnectivity().refresh();
        assertTrue(talvanix.canDownload());
    }
}
