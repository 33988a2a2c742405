/*
 * Drives the applovin adapter end to end through MeldeZo against a local TestAuction server. Each
 * test initializes with one applovin setting, lets the server answer with a winner carrying an sdk
 * key and ad token, then checks the adapter's request info, the order of the ad callbacks and the
 * tracking paths hit. Full-screen ads are shown in a Robolectric dialog whose content view is
 * clicked; banners are clicked directly.
 */
package com.meldezo.sdk;

import static com.meldezo.sdk.TestAuction.await;
import static com.meldezo.sdk.TestAuction.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApplovinTest {

    private static final String APPLOVIN =
            "{\"status\":\"applovin\",\"applovin_key\":\"key\",\"zone_id\":\"zone\",\"id\":\"a1\",\"ecpm\":2.5}";

    private Activity activity;
    private TestAuction auction;
    private List<JSONObject> adSettings;
    private final TestAuction.Recorder recorder = new TestAuction.Recorder();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        auction = new TestAuction();
        adSettings = settings(APPLOVIN);
        MeldeZo.initialize(activity, adSettings);
        // setUp installs a valid answer; tests that need another one overwrite auction.answer
        // before loading.
        answer("key", "token");
    }

    @After
    public void tearDown() {
        auction.stop();
    }

    private void answer(String sdkKey, String adToken) throws Exception {
        JSONObject ext = new JSONObject().put("sdk_key", sdkKey).put("ad_token", adToken);
        auction.answer = auction.winner("applovin", ext).toString();
    }

    private void showAndClose(boolean rewarded) throws Exception {
        if (rewarded) {
            MeldeZo.loadRewardedVideo(activity, auction.response(), adSettings, recorder);
        } else {
            MeldeZo.loadInterstitial(activity, auction.response(), adSettings, recorder);
        }
        // await idles the main looper, so callbacks posted there are delivered while it polls.
        await(() -> recorder.fullScreenAd != null);
        // The auction request body lists one entry per adapter; with one applovin setting, the
        // first entry carries its display manager, the key and zone under "ext" and the setting's
        // id and ecpm under "appodeal".
        JSONObject info = new JSONObject(auction.request).getJSONArray("adapters").getJSONObject(0);
        assertEquals("applovin", info.getString("displaymanager"));
        assertEquals("key", info.getJSONObject("ext").getString("sdk_key"));
        assertEquals("zone", info.getJSONObject("ext").getString("zone_id"));
        assertEquals("a1", info.getJSONObject("appodeal").getString("id"));
        assertEquals(2.5, info.getJSONObject("appodeal").getDouble("ecpm"), 0);
        assertEquals("w1", recorder.fullScreenAd.getAdId());
        assertEquals("applovin", recorder.fullScreenAd.getNetworkName());

        recorder.fullScreenAd.show(activity);
        // Idling the main looper lets the show run before the dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The same sequence is expected for interstitials and rewarded videos, including
        // "completed" and a finished close.
        assertEquals(Arrays.asList("loaded", "shown", "completed", "clicked", "closed:true"), recorder.events);
        auction.awaitHits("/fill", "/impression", "/finish", "/click");
    }

    @Test
    public void interstitialLoadsShowsAndTracks() throws Exception {
        showAndClose(false);
    }

    @Test
    public void rewardedVideoLoadsShowsAndTracks() throws Exception {
        showAndClose(true);
    }

    @Test
    public void bannerIsAttachedAndTracked() throws Exception {
        BannerView bannerView = new BannerView(activity);
        bannerView.loadAd(auction.response(), adSettings, recorder);
        await(() -> recorder.bannerView != null);
        assertEquals(1, bannerView.getChildCount());
        assertEquals(50, bannerView.getBannerHeight());
        assertEquals("w1", bannerView.getAdId());
        assertEquals("applovin", bannerView.getNetworkName());
        // Fill is tracked on load; impression and click are tracked only after the calls below.
        auction.awaitHits("/fill");

        bannerView.trackImpression();
        bannerView.getChildAt(0).performClick();
        auction.awaitHits("/impression", "/click");
        assertEquals(Arrays.asList("loaded", "clicked"), recorder.events);
    }

    @Test
    public void bannerWithoutActivityFailsWithoutRequest() {
        new BannerView(RuntimeEnvironment.getApplication()).loadAd(auction.response(), adSettings, recorder);
        // A BannerView built on the application context rather than an activity fails at once with
        // InternalError, and the null request shows that no auction call was made.
        assertEquals(Collections.singletonList("failed:InternalError"), recorder.events);
        assertNull(auction.request);
    }

    @Test
    public void answerWithoutTokenIsInternalErrorAndUninitializedKeyIsNoFill() throws Exception {
        // An ext without "ad_token" must fail with InternalError.
        auction.answer = auction.winner("applovin", new JSONObject().put("sdk_key", "key")).toString();
        MeldeZo.loadInterstitial(activity, auction.response(), adSettings, recorder);
        await(() -> recorder.events.size() == 1);
        // A key never passed to initialize must instead fail with NoFill.
        answer("never-initialized", "token");
        MeldeZo.loadRewardedVideo(activity, auction.response(), adSettings, recorder);
        await(() -> recorder.events.size() == 2);
        assertEquals(Arrays.asList("failed:InternalError", "failed:NoFill"), recorder.events);
    }
}
