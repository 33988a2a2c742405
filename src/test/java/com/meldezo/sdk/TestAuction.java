/*
 * Runs a JDK HttpServer on a free loopback port that answers the auction with a configurable
 * status and body and records every other path requested, so tests can assert which tracking URLs
 * fired. await polls a condition while idling Robolectric's main looper, and Recorder turns
 * listener callbacks into an ordered list of strings for assertions.
 */
package com.meldezo.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the auction at /auction and records every other URL hit; paths under /fail answer 500.
 */
class TestAuction {

    /**
     * Written from the server's handler threads and read by the test thread, hence the concurrent
     * list and volatile fields.
     */
    final List<String> hits = new CopyOnWriteArrayList<>();
    /**
     * Body of the last auction request, null until one arrives.
     */
    volatile String request;
    /**
     * code and answer set what the next auction call gets; an empty answer sends no body.
     */
    volatile int code = 200;
    volatile String answer = "";

    private final HttpServer server;

    TestAuction() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The raw URI includes the query, so error hits are recorded as /error?code=... and
            // compared whole.
            String path = exchange.getRequestURI().toString();
            byte[] body = new byte[0];
            int status = path.startsWith("/fail") ? 500 : 200;
            if (path.equals("/auction")) {
                request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                status = code;
                body = answer.getBytes(StandardCharsets.UTF_8);
            } else {
                hits.add(path);
            }
            // A length of -1 tells HttpServer that no body follows, so an empty answer sends no
            // bytes.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The app's response for a placement, pointing at this auction. */
    String response() {
        // Only the "url" field is set, which is where the SDK sends its auction request.
        return "{\"url\":\"" + url("/auction") + "\"}";
    }

    /** A winning answer whose tracking URLs point back here. */
    JSONObject winner(String displayManager, JSONObject ext) throws JSONException {
        // Every winner has id w1, and the error URL keeps the %%ERRORCODE%% placeholder that the
        // tests expect to be replaced by a numeric code, as in /error?code=1008.
        return new JSONObject().put("displaymanager", displayManager).put("id", "w1").put("ext", ext)
                .put("fill_url", url("/fill")).put("impression_url", url("/impression"))
                .put("click_url", url("/click")).put("finish_url", url("/finish"))
                .put("error_url", url("/error?code=%%ERRORCODE%%"));
    }

    void awaitHits(String... paths) {
        // containsAll ignores order and duplicates, so extra or repeated hits still pass.
        await(() -> hits.containsAll(Arrays.asList(paths)));
    }

    static List<JSONObject> settings(String... json) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String s : json) {
            list.add(new JSONObject(s));
        }
        return list;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    static void await(BooleanSupplier condition) {
        // Each round idles the main looper first so callbacks posted to it run, then checks the
        // condition and sleeps 10 ms; after 5000 ms the test fails.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Records every callback of the app's listeners. */
    static class Recorder implements FullScreenAdListener, BannerListener, NativeListener {

        /**
         * Callbacks of all three listener kinds share one list, so a test sees their order across
         * kinds.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile FullScreenAd fullScreenAd;
        volatile BannerView bannerView;
        volatile NativeAd nativeAd;

        @Override
        public void onFullScreenAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onFullScreenAdClosed(boolean finished) {
            events.add("closed:" + finished);
        }

        @Override
        public void onFullScreenAdCompleted() {
            events.add("completed");
        }

        @Override
        public void onFullScreenAdExpired() {
            events.add("expired");
        }

        @Override
        public void onFullScreenAdFailedToLoad(AdError adError) {
            events.add("failed:" + adError);
        }

        @Override
        public void onFullScreenAdFailedToShow(AdError adError) {
            events.add("failedToShow:" + adError);
        }

        @Override
        public void onFullScreenAdLoaded(FullScreenAd fullScreenAd) {
            events.add("loaded");
            // The ad is stored after its event is added, so a test that waits on the field and
            // then reads the events already sees "loaded".
            this.fullScreenAd = fullScreenAd;
        }

        @Override
        public void onFullScreenAdShown() {
            events.add("shown");
        }

        @Override
        public void onBannerClicked() {
            events.add("clicked");
        }

        @Override
        public void onBannerExpired() {
            events.add("expired");
        }

        @Override
        public void onBannerFailedToLoad(AdError adError) {
            events.add("failed:" + adError);
        }

        @Override
        public void onBannerLoaded(BannerView bannerView) {
            events.add("loaded");
            this.bannerView = bannerView;
        }

        @Override
        public void onNativeExpired() {
            events.add("expired");
        }

        @Override
        public void onNativeFailedToLoad(AdError adError) {
            events.add("failed:" + adError);
        }

        @Override
        public void onNativeLoaded(NativeAd nativeAd) {
            events.add("loaded");
            this.nativeAd = nativeAd;
        }
    }
}
