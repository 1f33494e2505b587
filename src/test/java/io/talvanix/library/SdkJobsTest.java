package io.talvanix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.velbelor.zumbs.Host;
import com.velbelor.zumbs.ZumbsApp;

import io.talvanix.library.managers.CampaignManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TalvanixServer;

/**
 * The SDK's jobs as ZumbsApp starts it, against the replacement campaign server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    private static void synced(int campaignLists) throws InterruptedException {
        TalvanixServer server = Host.sdkServer();
        Host.await(() -> Collections.frequency(server.requests, "GET /v2.0/campaigns") == campaignLists);
    }

    @Test
    public void syncRegistersOnceDownloadsEverythingAndUploadsTheDevice() throws Exception {
        TalvanixServer server = Host.sdkServer();
        synced(1);
        Host.await(() -> server.deviceData.containsKey(1));
        CampaignManager campaigns = ZumbsApp.getTalvanix().getBrainManager().getCampaignManager();
        assertEquals(3, campaigns.getPoints().size());
        assertEquals(2, campaigns.getZones().size());
        assertEquals("Android", server.deviceData.get(1).get("os").getAsString());
        // the next start of the app reuses the stored credentials
        RuntimeEnvironment.getApplication().onCreate();
        synced(2);
        assertEquals(1, Collections.frequency(server.requests, "POST /v2.0/devices/register"));
        assertEquals(2, Collections.frequency(server.requests, "POST /oauth2/access_token"));
        // a push message with content-available syncs again
        Bundle push = new Bundle();
        push.putString(Constants.GCM.KEY_DATA, "{\"content-available\": true}");
        ZumbsApp.getTalvanix().receivedGoogleCloudMessage(push);
        synced(3);
    }
}
