/*
 * Builds one campaign per test on the stub campaign server, lets the SDK sync it, brings Zumbs to
 * the front and reports a beacon at point 1, then checks what each action does. campaign and
 * preparar assemble the campaign JSON from a trigger fragment and one action object. abre and
 * siguiente wait on started activities and dialogs through Host.await. The helpers are static so
 * SocialFlowsTest reuses them. Tests whose triggers hold the campaign check the opposite: no
 * deliverability request is made and no closing dialog shows.
 */
package io.talvanix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;

import com.velbelor.zumbs.Host;
import com.velbelor.zumbs.Zumbs;
import com.velbelor.zumbs.ZumbsApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each action type and trigger, carried by a campaign of the replacement server and run by the
 * SDK at the point whose beacon the phone hears, with Zumbs in front. Each campaign ends with a
 * message, "siguiente", that shows only when the action under test has gone on.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignActionsTest extends Radio {

    /**
     * Prepares and syncs the campaign first, then enters the region and hears beacon major 1,
     * minor 1 at rssi -60. In SdkJobsTest this beacon sets the last point to 1, which is the point
     * the visit trigger in preparar names. Returns the running activity so a test can pause it or
     * read what it started.
     */
    static ActivityController<Zumbs> campaign(String triggers, String action) throws Exception {
        ActivityController<Zumbs> app = preparar(triggers, action);
        hear(radio(), new int[] { 1, 1, -60 });
        return app;
    }

    /** The server carries the campaign on point 1, the SDK syncs it, and Zumbs is in front. */
    static ActivityController<Zumbs> preparar(String triggers, String action) throws Exception {
        // triggers is spliced in right after the visit trigger, so it must be empty or begin with
        // a comma. action must be a single JSON object. The ActionShowMessage with body
        // "siguiente" always follows it, so that dialog appears only once the action under test
        // has let the campaign go on.
        Host.sdkServer().put("campaigns", "[{\"id\": 1, \"name\": \"Prueba\", \"start\": \"2015-01-01T00:00:00Z\","
                + " \"finish\": \"2030-12-31T23:59:59Z\", \"interval_in_seconds\": 3600, \"can_deliver_bg\": true,"
                + " \"triggers\": [{\"type\": \"TriggerOnVisit\", \"direction\": \"enter\", \"distance\": \"far\", \"points\": [1]}"
                + triggers + "], \"actions\": [" + action
                + ", {\"type\": \"ActionShowMessage\", \"title\": \"Prueba\", \"body\": \"siguiente\"}]}]");
        // The campaign is put before this wait, so the one campaign listing it waits for has
        // served this campaign.
        synced(1);
        // setup drives create, start and resume, leaving Zumbs in front so actions show as
        // dialogs.
        return Robolectric.buildActivity(Zumbs.class).setup();
    }

    static void siguiente() throws InterruptedException {
        // Polls until the latest dialog is an AlertDialog whose message is exactly "siguiente".
        Host.await(() -> mensaje("siguiente"));
    }

    /** The URL opens outside the app, and the campaign goes on when the app comes back. */
    static void abre(ActivityController<Zumbs> app, String url) throws InterruptedException {
        Host.await(() -> {
            // peek rather than get leaves the intent queued. The match is on the full data string,
            // query included.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return started != null && url.equals(started.getDataString());
        });
        // Pausing and resuming stands for leaving the app for the URL and coming back, after which
        // the campaign goes on.
        app.pause().resume();
        siguiente();
    }

    private static String cliente() {
        // Read when the expected URL is built, since survey and coupon pages carry this ID as a
        // query parameter.
        return ZumbsApp.getTalvanix().getCustomerID();
    }

    @Test
    public void showMessageGoesOnWithOk() throws Exception {
        // An empty trigger string leaves the visit trigger alone to fire the campaign.
        campaign("", "{\"type\": \"ActionShowMessage\", \"title\": \"Blue Bar\", \"body\": \"2x1 en mojitos\"}");
        Host.await(() -> mensaje("2x1 en mojitos"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        siguiente();
    }

    @Test
    public void visitUrlOpensItsUrl() throws Exception {
        abre(campaign("", "{\"type\": \"ActionVisitURL\", \"url_action\": \"http://zumbs.example/visita\"}"),
                "http://zumbs.example/visita");
    }

    @Test
    public void showImageOpensItsPage() throws Exception {
        abre(campaign("", "{\"type\": \"ActionShowImage\", \"webview\": \"http://zumbs.example/imagen\"}"),
                "http://zumbs.example/imagen");
    }

    @Test
    public void playSoundOpensTheSound() throws Exception {
        abre(campaign("", "{\"type\": \"ActionPlaySound\", \"url_action\": \"http://zumbs.example/sonido.mp3\"}"),
                "http://zumbs.example/sonido.mp3");
    }

    @Test
    public void playVideoOpensTheVideo() throws Exception {
        abre(campaign("", "{\"type\": \"ActionPlayVideo\", \"url_action\": \"http://zumbs.example/video.mp4\"}"),
                "http://zumbs.example/video.mp4");
    }

    @Test
    public void showProductOpensTheProductPage() throws Exception {
        // Only the webview URL is expected to open. The EAN code and static page id play no part
        // in what is checked.
        abre(campaign("", "{\"type\": \"ActionShowProduct\", \"action_type\": \"page\", \"static_page\": 1,"
                + " \"webview\": \"http://zumbs.example/producto\", \"ean_code\": \"8410000000000\"}"), "http://zumbs.example/producto");
    }

    @Test
    public void surveyOpensWithTheCustomer() throws Exception {
        ActivityController<Zumbs> app = campaign("", "{\"type\": \"ActionSurvey\", \"id\": 3, \"webview\": \"http://zumbs.example/encuesta\"}");
        // The survey page is expected with customer_id as its only query parameter.
        abre(app, "http://zumbs.example/encuesta?customer_id=" + cliente());
    }

    @Test
    public void couponWithoutTheWalletAppOpensItsFallback() throws Exception {
        ActivityController<Zumbs> app = campaign("", "{\"type\": \"ActionDeliverCoupon\", \"id\": 4,"
                + " \"passbook\": \"http://zumbs.example/cupon.pkpass\", \"webview\": \"http://zumbs.example/cupon\"}");
        // Expects the webview fallback, not the passbook URL, with parameters in this order.
        // campaign_id=1 is the id preparar gives every campaign.
        abre(app, "http://zumbs.example/cupon?customer_id=" + cliente() + "&campaign_id=1&auth_required=True");
    }

    @Test
    public void vCardOpensAndGoesOnByItself() throws Exception {
        campaign("", "{\"type\": \"ActionDownloadVCard\", \"url_file\": \"http://zumbs.example/contacto.vcf\"}");
        // Unlike abre, there is no pause and resume: "siguiente" shows while the app stays in
        // front, and the vCard intent is read from the queue afterwards.
        siguiente();
        assertEquals("http://zumbs.example/contacto.vcf",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void launchAppOpensItsLinkAndGoesOnByItself() throws Exception {
        campaign("", "{\"type\": \"ActionLaunchApp\", \"url_android\": \"zumbs://promo\", \"url_fallback\": \"http://zumbs.example/app\"}");
        siguiente();
        // The url_android link is the one started, not url_fallback.
        assertEquals("zumbs://promo", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void vibrateVibrates() throws Exception {
        campaign("", "{\"type\": \"ActionVibrate\"}");
        siguiente();
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow reports the duration of the last vibrate call, here 500 ms.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void customCallbackOpensTheIBeaconScreenWithItsValues() throws Exception {
        // The params map carries the values the iBeacon screen shows; especial appears there
        // prefixed with "Hoy: ".
        campaign("", "{\"type\": \"ActionAppCustomCallback\", \"name\": \"ibeacon\", \"params\": {\"ibeacon\": \"2\","
                + " \"local\": \"Blue Bar\", \"horario\": \"22:00-04:00\", \"especial\": \"2x1 en mojitos\", \"linkFacebook\": \"fb.com/bluebar\"}}");
        siguiente();
        Intent abierto = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Launches the intent the callback started, so the texts of that screen can be read.
        Zumbs iBeacon = Host.start(abierto);
        assertTrue(Host.texts(iBeacon).contains("Hoy: 2x1 en mojitos"));
    }

    /** The campaign is held: it never asks whether it may be delivered. */
    private static void retenida() throws InterruptedException {
        // Gives the SDK time to act before checking that it never asked is_deliverable and never
        // reached the closing message.
        Host.run(3000);
        assertFalse(Host.sdkServer().requests().contains("GET /v2.0/campaigns/1/is_deliverable"));
        assertFalse(mensaje("siguiente"));
    }

    @Test
    public void timeRangeHoldsTheCampaignOutsideItsHours() throws Exception {
        // Locale.ENGLISH keeps the HH:mm digits plain ASCII.
        SimpleDateFormat hora = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        long ahora = System.currentTimeMillis();
        // The window opens 7200000 ms (two hours) and closes 10800000 ms (three hours) from now,
        // so now is outside it. For example, at 10:00 it runs 12:00–13:00; at 21:30 it wraps,
        // 23:30–00:30, and still excludes now.
        campaign(", {\"type\": \"TriggerInTimeRange\", \"start\": \"" + hora.format(new Date(ahora + 7200000)) + "\", \"finish\": \""
                + hora.format(new Date(ahora + 10800000)) + "\"}", "{\"type\": \"ActionVibrate\"}");
        retenida();
    }

    @Test
    public void notVisitedHoldsTheCampaignOnceThatPointWasVisited() throws Exception {
        // preparar instead of campaign, so point 2 can be heard before point 1.
        preparar(", {\"type\": \"TriggerNotVisited\", \"points\": [2]}", "{\"type\": \"ActionVibrate\"}");
        BeaconManager radio = radio();
        // Beacon {1, 2} is point 2; hearing it first marks that point visited, so
        // TriggerNotVisited holds when point 1 is heard next.
        hear(radio, new int[] { 1, 2, -60 });
        hear(radio, new int[] { 1, 1, -60 });
        retenida();
    }
}
