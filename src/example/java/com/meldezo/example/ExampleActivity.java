/*
 * Runs the MeldeZo SDK end to end from one activity. onCreate places a BannerView in a
 * FrameLayout, builds a shared list of three adapter settings and a JSON response carrying the
 * auction URL from the intent, then starts four loads. Each listener logs its callbacks through
 * print and bumps adsBack or adsClosed, the counters ExampleRun polls. Full-screen ads are shown
 * as soon as they load. The banner tracks its impression on load, and the native ad reports an
 * impression and a click right after loading.
 */
package com.meldezo.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.MeldeZo;
import com.meldezo.sdk.NativeAd;
import com.meldezo.sdk.NativeListener;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's part: initializes MeldeZo, then loads and shows an interstitial, a rewarded video, a
 * banner and a native ad from the auction named in the intent, printing every callback.
 */
public class ExampleActivity extends Activity {

    /**
     * Intent extra key: ExampleRun writes the URL under it and onCreate reads it back. If the
     * extra is absent, getStringExtra returns null and org.json's put then leaves no "url" key in
     * the response.
     */
    static final String AUCTION_URL = "auction_url";

    /**
     * Kept as a field so the banner listener can read its ad id and network, and so ExampleRun can
     * find and click its first child.
     */
    BannerView bannerView;
    /** Ads loaded or failed, of four, and full-screen ads closed, of two. */
    int adsBack;
    int adsClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerView = new BannerView(this);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(bannerView);
        setContentView(layout);
        try {
            // The same three settings go to initialize and to every load, each with a status, an
            // id and an ecpm.
            List<JSONObject> settings = Arrays.asList(
                    new JSONObject().put("status", "applovin").put("applovin_key", "example-key")
                            .put("zone_id", "example-zone").put("id", "applovin-1").put("ecpm", 2.0),
                    new JSONObject().put("status", "nast").put("id", "nast-1").put("ecpm", 1.0),
                    new JSONObject().put("status", "vast").put("id", "vast-1").put("ecpm", 3.0));
            // For example, a URL u becomes the string {"url":"u"}, passed unchanged to all four
            // loads.
            String response = new JSONObject().put("url", getIntent().getStringExtra(AUCTION_URL)).toString();
            // Logging is switched on before initialize so initialization output is logged too.
            MeldeZo.setLogging(true);
            MeldeZo.initialize(this, settings);
            print("supported adapters " + MeldeZo.getSupportedAdaptersNames() + ", version " + MeldeZo.getVersion());
            // Each full-screen load gets its own listener, so the name prefix and the loaded ad of
            // one never mix with the other.
            MeldeZo.loadInterstitial(this, response, settings, new FullScreenListener("interstitial"));
            MeldeZo.loadRewardedVideo(this, response, settings, new FullScreenListener("rewarded video"));
            // The banner loads through its own view rather than through MeldeZo, and reports to
            // the shared bannerListener.
            bannerView.loadAd(response, settings, bannerListener);
            MeldeZo.loadNative(this, response, settings, nativeListener);
        } catch (JSONException e) {
            // No load has started here, so the counters stay at zero and ExampleRun stops with its
            // timeout error.
            print("bad settings: " + e.getMessage());
        }
    }

    /**
     * All output goes under the "Example" tag; ExampleRun sends the Robolectric log to standard
     * output.
     */
    private static void print(String line) {
        Log.i("Example", line);
    }

    private class FullScreenListener implements FullScreenAdListener {

        private final String name;
        /**
         * Null until onFullScreenAdLoaded, so a load failure prints without the id and network
         * suffix.
         */
        private FullScreenAd ad;

        FullScreenListener(String name) {
            this.name = name;
        }

        private void print(String event) {
            // For example, after loading: "interstitial loaded (id, network)"; before:
            // "interstitial failed to load: ...".
            ExampleActivity.print(name + " " + event + (ad == null ? "" : " (" + ad.getAdId() + ", " + ad.getNetworkName() + ")"));
        }

        @Override
        public void onFullScreenAdClicked() {
            print("clicked");
        }

        @Override
        public void onFullScreenAdClosed(boolean finished) {
            print("closed, finished " + finished);
            // Counts closes from both full-screen listeners; ExampleRun waits for two.
            adsClosed++;
        }

        @Override
        public void onFullScreenAdCompleted() {
            print("completed");
        }

        @Override
        public void onFullScreenAdExpired() {
            print("expired");
        }

        @Override
        public void onFullScreenAdFailedToLoad(AdError adError) {
            print("failed to load: " + adError);
            // A failure counts toward adsBack just as a load does, so the count of four means
            // every ad has answered.
            adsBack++;
        }

        @Override
        public void onFullScreenAdFailedToShow(AdError adError) {
            print("failed to show: " + adError);
        }

        @Override
        public void onFullScreenAdLoaded(FullScreenAd fullScreenAd) {
            ad = fullScreenAd;
            print("loaded");
            // The counter is bumped before show, so it is already counted however showing turns
            // out.
            adsBack++;
            fullScreenAd.show(ExampleActivity.this);
        }

        @Override
        public void onFullScreenAdShown() {
            print("shown");
        }
    }

    private final BannerListener bannerListener = new BannerListener() {
        @Override
        public void onBannerClicked() {
            print("banner clicked (" + bannerView.getAdId() + ", " + bannerView.getNetworkName() + ")");
        }

        @Override
        public void onBannerExpired() {
            print("banner expired");
        }

        @Override
        public void onBannerFailedToLoad(AdError adError) {
            print("banner failed to load: " + adError);
            adsBack++;
        }

        @Override
        public void onBannerLoaded(BannerView view) {
            print("banner loaded (" + view.getAdId() + ", " + view.getNetworkName() + "), height " + view.getBannerHeight());
            adsBack++;
            // The impression is reported as soon as the banner arrives, with no check that it is
            // on screen.
            view.trackImpression();
        }
    };

    private final NativeListener nativeListener = new NativeListener() {
        @Override
        public void onNativeExpired() {
            print("native expired");
        }

        @Override
        public void onNativeFailedToLoad(AdError adError) {
            print("native failed to load: " + adError);
            adsBack++;
        }

        @Override
        public void onNativeLoaded(NativeAd ad) {
            print("native loaded (" + ad.getAdId() + ", " + ad.getNetworkName() + "): title " + ad.getTitle()
                    + ", description " + ad.getDescription() + ", icon " + ad.getIcon() + ", image " + ad.getImage()
                    + ", rating " + ad.getRating() + ", cta " + ad.getCta() + ", url " + ad.getUrl()
                    + ", video tag " + ad.getVideoTag());
            // Counted before the impression and click calls below, which happen at once with no
            // user action.
            adsBack++;
            ad.onImpression();
            ad.onAdClick();
        }
    };
}
