/*
 * Runs the social campaign actions and the Twitter and Facebook web flows, reusing
 * CampaignActionsTest's campaign builder and waits. Before each test the stub server serves two
 * social profiles, 9 for Twitter and 10 for Facebook, which actions pick by social_profile. Flows
 * go dialog by dialog. pulsa presses a button on the latest alert, falla waits for the network's
 * error dialog and then for the closing "siguiente", and cancelaFacebook answers the sign-in
 * activity with a cancel. The web-view tests start their activities directly and call the
 * WebViewClient by hand.
 */
package io.talvanix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.facebook.LoginActivity;

import com.velbelor.zumbs.Host;
import com.velbelor.zumbs.Zumbs;

import io.talvanix.library.util.FbWebViewActivity;
import io.talvanix.library.util.TwitterWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The social actions and the Twitter and Facebook flows, carried by campaigns. Twitter and
 * Facebook can't be reached from here: each flow runs up to its call to them, which fails, the
 * code shows its error dialog, and the campaign goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialFlowsTest extends Radio {

    @Before
    public void profiles() {
        // Set in @Before, ahead of any sync a test waits for, so every campaign can resolve both
        // profiles.
        Host.sdkServer().put("social_profiles", "[{\"id\": 9, \"name\": \"Blue Bar\", \"url_social_profile\": \"https://twitter.com/bluebar\"},"
                + " {\"id\": 10, \"name\": \"Blue Bar\", \"url_social_profile\": \"https://www.facebook.com/bluebar\"}]");
    }

    private static void pulsa(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.idle();
    }

    /** The call to the network fails: its error dialog shows, and OK goes on with the campaign. */
    private static void falla(String red) throws InterruptedException {
        // red is the network's name as the message writes it, lower case: "twitter" or "facebook".
        Host.await(() -> mensaje("Your post could not be published on " + red + "."));
        pulsa(DialogInterface.BUTTON_POSITIVE);
        CampaignActionsTest.siguiente();
    }

    @Test
    public void socialVisitOpensTheProfilePage() throws Exception {
        // A visit opens profile 9's URL with no prompt.
        CampaignActionsTest.abre(CampaignActionsTest.campaign("", "{\"type\": \"ActionSocial\", \"action_type\": \"visit\", \"social_profile\": 9}"),
                "https://twitter.com/bluebar");
    }

    @Test
    public void twitterFollowAsksThenFailsAtTwitter() throws Exception {
        CampaignActionsTest.campaign("", "{\"type\": \"ActionSocial\", \"action_type\": \"follow\", \"social_profile\": 9}");
        Host.await(() -> mensaje("Do you want to follow us on twitter?"));
        // Accepting the prompt goes on to Twitter, which ends in the error dialog.
        pulsa(DialogInterface.BUTTON_POSITIVE);
        falla("twitter");
    }

    @Test
    public void twitterPostMessageAsksThenFailsAtTwitter() throws Exception {
        // img_url and webview are empty strings, so only the text and link are posted.
        CampaignActionsTest.campaign("", "{\"type\": \"ActionSocial\", \"action_type\": \"post_message\", \"target_social_network\": \"twitter\","
                + " \"message\": \"Estoy en el Blue Bar\", \"img_url\": \"\", \"message_link\": \"http://zumbs.example/bluebar\", \"webview\": \"\"}");
        Host.await(() -> mensaje("Do you want to publish on twitter?"));
        pulsa(DialogInterface.BUTTON_POSITIVE);
        falla("twitter");
    }

    @Test
    public void postImagePicksFromTheGalleryAndTheResultComesBack() throws Exception {
        ActivityController<Zumbs> app = CampaignActionsTest.campaign("", "{\"type\": \"ActionSocial\", \"action_type\": \"post_image\","
                + " \"target_social_network\": \"twitter\", \"message\": \"Mi mojito\"}");
        Host.await(() -> mensaje("Pick a picture to publish on twitter."));
        // The neutral button opens the picture picker.
        pulsa(DialogInterface.BUTTON_NEUTRAL);
        ShadowActivity.IntentForResult galeria = shadowOf(app.get()).getNextStartedActivityForResult();
        // 35 is the request code the picker is started with. receiveResult below is matched to
        // this request through the same intent.
        assertEquals(35, galeria.requestCode);
        // The started intent wraps the ACTION_GET_CONTENT intent in EXTRA_INTENT, the way a
        // chooser does.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) galeria.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(app.get()).receiveResult(galeria.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        falla("twitter");
    }

    @Test
    public void twitterSignInPagesStayInTheWebViewUntilTheCallback() throws Exception {
        // Synced first so the SDK is set up before the web view starts.
        synced(1);
        ActivityController<Zumbs> app = Robolectric.buildActivity(Zumbs.class).setup();
        Intent firma = new Intent(app.get(), TwitterWebViewActivity.class).putExtra("urlWebView", "https://api.twitter.com/oauth/authenticate")
                .putExtra("ActionActivity", true);
        TwitterWebViewActivity web = Robolectric.buildActivity(TwitterWebViewActivity.class, firma).setup().get();
        // The Twitter activity looks up its view under the facebookWebView id.
        WebView view = (WebView) web.findViewById(R.id.facebookWebView);
        assertEquals("https://api.twitter.com/oauth/authenticate", shadowOf(view).getLastLoadedUrl());
        // An ordinary https page keeps loading inside the view and leaves the activity open.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://api.twitter.com/login");
        assertEquals("https://api.twitter.com/login", shadowOf(view).getLastLoadedUrl());
        assertFalse(web.isFinishing());
        // A URL with the oauth scheme is the sign-in callback and finishes the activity.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "oauth://t4jsample?oauth_token=t&oauth_verifier=v");
        assertTrue(web.isFinishing());
    }

    /** Facebook's sign-in opens for a result, and the person cancels it. */
    private static void cancelaFacebook(ActivityController<Zumbs> app) throws InterruptedException {
        // Waits because sign-in starts only after the campaign's earlier steps; peek keeps the
        // intent queued for the get below.
        Host.await(() -> shadowOf(app.get()).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(app.get()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // RESULT_CANCELED with no data stands for the person backing out of sign-in.
        shadowOf(app.get()).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        Host.idle();
    }

    @Test
    public void facebookPostMessageAsksSignsInAndFails() throws Exception {
        ActivityController<Zumbs> app = CampaignActionsTest.campaign("", "{\"type\": \"ActionSocial\", \"action_type\": \"post_message\", \"target_social_network\": \"facebook\","
                + " \"message\": \"Estoy en el Blue Bar\", \"img_url\": \"\", \"message_link\": \"http://zumbs.example/bluebar\", \"webview\": \"\"}");
        Host.await(() -> mensaje("Do you want to publish on facebook?"));
        pulsa(DialogInterface.BUTTON_POSITIVE);
        cancelaFacebook(app);
        falla("facebook");
    }

    @Test
    public void facebookFollowSignsInAndGoesOnWhenItFails() throws Exception {
        ActivityController<Zumbs> app = CampaignActionsTest.campaign("", "{\"type\": \"ActionSocial\", \"action_type\": \"follow\", \"social_profile\": 10}");
        // Follow on profile 10 opens sign-in with no prompt. After the cancel, "siguiente" follows
        // with no error dialog in between.
        cancelaFacebook(app);
        CampaignActionsTest.siguiente();
    }

    @Test
    public void facebookLikePageReturnsItsProfile() throws Exception {
        synced(1);
        ActivityController<Zumbs> app = Robolectric.buildActivity(Zumbs.class).setup();
        Intent like = new Intent(app.get(), FbWebViewActivity.class).putExtra("SocialId", 10).putExtra("Profile name", "bluebar")
                .putExtra("ActionActivity", true);
        // Starting it from Zumbs with code 34 records the request, so the result at the end can be
        // delivered to it.
        app.get().startActivityForResult(like, 34);
        FbWebViewActivity web = Robolectric.buildActivity(FbWebViewActivity.class, like).setup().get();
        WebView view = (WebView) web.findViewById(R.id.facebookWebView);
        // The Profile name extra fills the username parameter of the like page.
        assertEquals("http://app.proximity-sdk.example/assets/tools/fb-like/index.php?username=bluebar", shadowOf(view).getLastLoadedUrl());
        // Starting the close page finishes the activity, with SocialId echoed in its result.
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://app.proximity-sdk.example/assets/tools/proximity_close.php", null);
        assertTrue(web.isFinishing());
        assertEquals(10, shadowOf(web).getResultIntent().getIntExtra("SocialId", 0));
        // Hands the like activity's result back to Zumbs for request 34.
        shadowOf(app.get()).receiveResult(like, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    @Test
    public void socialFollowTriggerAsksFirstAndStopsTheCampaignWhenDeclined() throws Exception {
        // The follow trigger asks before the vibrate action can run.
        CampaignActionsTest.campaign(", {\"type\": \"TriggerSocialFollow\", \"social_profile\": 9}",
                "{\"type\": \"ActionVibrate\"}");
        Host.await(() -> mensaje("Do you want to follow us on twitter?"));
        // Declining stops the campaign: 3000 ms later the closing message still has not shown.
        pulsa(DialogInterface.BUTTON_NEGATIVE);
        Host.run(3000);
        assertFalse(mensaje("siguiente"));
    }
}
