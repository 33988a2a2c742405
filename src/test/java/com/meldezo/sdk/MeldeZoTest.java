/*
 * Tests MeldeZo's core flow with the nast adapter and a local TestAuction: adapter registration
 * during initialize, the adapter list sent to the auction, parsing of a native creative into a
 * NativeAd, the tracking and error URLs fired along the way, and the failures for bad responses,
 * bad answers and unknown winners. Each test starts with an empty adapter registry.
 */
package com.meldezo.sdk;

import static com.meldezo.sdk.TestAuction.await;
import static com.meldezo.sdk.TestAuction.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.meldezo.nast.Nast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MeldeZoTest {

    private static final String NAST = "{\"status\":\"nast\",\"id\":\"n1\",\"ecpm\":1.5}";

    private Activity activity;
    private TestAuction auction;
    private final TestAuction.Recorder recorder = new TestAuction.Recorder();

    @Before
    public void setUp() throws Exception {
        // Cleared first so that adapters registered by earlier tests cannot affect this one.
        MeldeZo.getRegisteredAdapters().clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        auction = new TestAuction();
    }

    @After
    public void tearDown() {
        auction.stop();
    }

    /**
     * Builds a native creative whose click and impression trackers point at this server, so their
     * firing shows up as hits.
     */
    private JSONObject creative(JSONObject... assets) throws Exception {
        JSONObject link = new JSONObject().put("url", "https://ad.example/landing")
                .put("clicktrackers", new JSONArray().put(auction.url("/click-tracker")));
        return new JSONObject().put("link", link).put("assets", new JSONArray(Arrays.asList(assets)))
                .put("imptrackers", new JSONArray().put(auction.url("/imp-tracker")));
    }

    /**
     * The asset id picks the field: the tests below expect 123 as title, 124 as icon, 128 as
     * image, 127 as description, 7 as rating, 8 as call to action and 4 as the video tag.
     */
    private static JSONObject asset(int id, String key, JSONObject value) throws Exception {
        return new JSONObject().put("id", id).put(key, value);
    }

    private NativeAd loadNative(JSONObject ext) throws Exception {
        return loadWinner(auction.winner("nast", ext));
    }

    /**
     * Initializes with the nast setting, serves the answer, loads a native ad and waits for the
     * first callback; the result is null when that callback was a failure.
     */
    private NativeAd loadWinner(JSONObject answer) throws Exception {
        MeldeZo.initialize(activity, settings(NAST));
        auction.answer = answer.toString();
        MeldeZo.loadNative(activity, auction.response(), settings(NAST), recorder);
        await(() -> !recorder.events.isEmpty());
        return recorder.nativeAd;
    }

    @Test
    public void initializeRegistersKnownAdaptersOnceAndSkipsTheRest() throws Exception {
        ShadowLog.clear();
        MeldeZo.initialize(activity, settings(NAST, "{\"status\":\"unknown\"}", "{\"status\":\"vast\"}"));
        InternalAdapterInterface nast = MeldeZo.getRegisteredAdapters().get("nast");
        assertTrue(nast instanceof Nast);
        // Only nast is registered: the unknown status is logged as not found at debug level, and
        // vast is logged as an error; both are skipped.
        assertEquals(Collections.singleton("nast"), MeldeZo.getRegisteredAdapters().keySet());

        MeldeZo.initialize(activity, settings("{\"status\":\"nast\",\"id\":\"other\",\"ecpm\":9}"));
        // A second initialize with a different nast setting keeps the same adapter instance and
        // logs no second registration.
        assertSame(nast, MeldeZo.getRegisteredAdapters().get("nast"));
        long registrations = ShadowLog.getLogsForTag("MeldeZo").stream()
                .filter(log -> log.msg.equals("Register adapter: nast")).count();
        assertEquals(1, registrations);
        long skipped = ShadowLog.getLogsForTag("MeldeZo").stream()
                .filter(log -> log.type == Log.DEBUG && log.msg.contains("unknown not found")
                        || log.type == Log.ERROR && log.msg.contains("vast")).count();
        assertEquals(2, skipped);
    }

    @Test
    public void nativeAdIsParsedAndTracked() throws Exception {
        JSONObject creative = creative(
                asset(123, "title", new JSONObject().put("text", "Title")),
                asset(124, "img", new JSONObject().put("url", "https://ad.example/icon.png")),
                asset(128, "img", new JSONObject().put("url", "https://ad.example/image.png")),
                asset(127, "data", new JSONObject().put("value", "Description")),
                asset(7, "data", new JSONObject().put("value", 4.5)),
                asset(8, "data", new JSONObject().put("value", "Install")),
                asset(4, "video", new JSONObject().put("vasttag", "<VAST/>")));
        // Here the creative sits under the "creative" key of ext; the next test puts it directly
        // in ext.
        NativeAd ad = loadNative(new JSONObject().put("creative", creative));

        JSONObject info = new JSONObject(auction.request).getJSONArray("adapters").getJSONObject(0);
        assertEquals("nast", info.getString("displaymanager"));
        assertEquals("n1", info.getJSONObject("appodeal").getString("id"));
        assertEquals(1.5, info.getJSONObject("appodeal").getDouble("ecpm"), 0);
        assertEquals("w1", ad.getAdId());
        assertEquals("nast", ad.getNetworkName());
        assertEquals("Title", ad.getTitle());
        assertEquals("Description", ad.getDescription());
        assertEquals("https://ad.example/icon.png", ad.getIcon());
        assertEquals("https://ad.example/image.png", ad.getImage());
        assertEquals(4.5, ad.getRating(), 0);
        assertEquals("Install", ad.getCta());
        assertEquals("https://ad.example/landing", ad.getUrl());
        assertEquals("<VAST/>", ad.getVideoTag());
        // Fill is hit on load; impression and click each fire both the response URL and the
        // creative's tracker.
        auction.awaitHits("/fill");

        ad.onImpression();
        ad.onAdClick();
        auction.awaitHits("/impression", "/imp-tracker", "/click", "/click-tracker");
    }

    @Test
    public void nativeCreativeAtTopOfExtKeepsDefaultsForMissingOptionalAssets() throws Exception {
        // Missing optional fields keep their defaults: an image asset without a url reads as
        // empty, a non-numeric rating as 0, and a missing call to action as "Learn more".
        NativeAd ad = loadNative(creative(
                asset(123, "title", new JSONObject().put("text", "Title")),
                asset(128, "img", new JSONObject()),
                asset(7, "data", new JSONObject().put("value", "high"))));
        assertEquals("Title", ad.getTitle());
        assertEquals("", ad.getImage());
        assertEquals(0, ad.getRating(), 0);
        assertEquals("Learn more", ad.getCta());
    }

    @Test
    public void nativeCreativeWithoutTitleFailsWithInternalError() throws Exception {
        // A creative without a title asset yields no ad and one InternalError failure.
        assertNull(loadNative(creative(asset(123, "data", new JSONObject()))));
        assertEquals(Collections.singletonList("failed:InternalError"), recorder.events);
    }

    @Test
    public void failedTrackingRequestsReportTheirCodes() throws Exception {
        JSONObject creative = creative(asset(123, "title", new JSONObject().put("text", "Title")));
        // The fill, impression and click URLs point under /fail, where the server answers 500, and
        // the error URL is percent-encoded; the failed calls are expected to hit the error URL
        // with codes 1001, 1002 and 1004.
        NativeAd ad = loadWinner(auction.winner("nast", creative).put("fill_url", auction.url("/fail/fill"))
                .put("impression_url", auction.url("/fail/impression"))
                .put("click_url", auction.url("/fail/click"))
                .put("error_url", auction.url("/error?code=%25%25ERRORCODE%25%25")));
        ad.onImpression();
        ad.onAdClick();
        auction.awaitHits("/error?code=1001", "/error?code=1002", "/error?code=1004");
    }

    @Test
    public void winnerWithoutRegisteredAdapterFailsAndReports1008() throws Exception {
        // No initialize runs here, so no adapter is registered: the request lists none, and the
        // applovin winner fails with InternalError and reports 1008.
        auction.answer = auction.winner("applovin", new JSONObject()).toString();
        MeldeZo.loadInterstitial(activity, auction.response(), settings(NAST), recorder);
        auction.awaitHits("/error?code=1008");
        assertEquals(Collections.singletonList("failed:InternalError"), recorder.events);
        assertTrue(new JSONObject(auction.request).getJSONArray("adapters").length() == 0);
    }

    @Test
    public void requestHoldsOnlyRegisteredAdaptersWithCompleteSettings() throws Exception {
        MeldeZo.initialize(activity, settings(NAST));
        // A 204 answer reads as NoFill.
        auction.code = 204;
        // Of the three settings, only the complete nast one is sent: the first lacks ecpm, and
        // applovin was never registered.
        List<JSONObject> adSettings = settings("{\"status\":\"nast\",\"id\":\"n1\"}", NAST,
                "{\"status\":\"applovin\",\"applovin_key\":\"k\",\"zone_id\":\"z\",\"id\":\"a\",\"ecpm\":1}");
        MeldeZo.loadNative(activity, auction.response(), adSettings, recorder);
        await(() -> !recorder.events.isEmpty());
        JSONArray adapters = new JSONObject(auction.request).getJSONArray("adapters");
        assertEquals(1, adapters.length());
        assertEquals("n1", adapters.getJSONObject(0).getJSONObject("appodeal").getString("id"));
        assertEquals(Collections.singletonList("failed:NoFill"), recorder.events);
    }

    @Test
    public void badResponsesAndAnswersFailWithInternalError() throws Exception {
        // A response without a url and one that is not JSON both fail with InternalError before
        // any auction request.
        MeldeZo.loadNative(activity, "{}", settings(NAST), recorder);
        MeldeZo.loadNative(activity, "not json", settings(NAST), recorder);
        await(() -> recorder.events.size() == 2);
        assertNull(auction.request);

        // A 500 status and an unparseable 200 answer also fail with InternalError, and no tracking
        // URL is hit in any of the four cases.
        auction.code = 500;
        MeldeZo.loadNative(activity, auction.response(), settings(NAST), recorder);
        await(() -> recorder.events.size() == 3);
        auction.code = 200;
        auction.answer = "not json";
        MeldeZo.loadNative(activity, auction.response(), settings(NAST), recorder);
        await(() -> recorder.events.size() == 4);
        assertEquals(Collections.nCopies(4, "failed:InternalError"), recorder.events);
        assertTrue(auction.hits.isEmpty());
    }
}
