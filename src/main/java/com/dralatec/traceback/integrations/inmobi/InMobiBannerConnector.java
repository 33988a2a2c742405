/*
 * Watches InMobi banner web views through the agent and turns their internal display and click
 * events into banner ad events. setupListeners and destroy install and remove view listeners using
 * the same parameters from buildListenerParams. The display handler stores a copy of its event
 * parameters per WebView, and the click handler reads that entry back to fill in click events.
 * Both handlers find the enclosing InMobiBanner by walking up the view's parents.
 */
package com.dralatec.traceback.integrations.inmobi;

import android.view.View;
import android.webkit.WebView;

import com.inmobi.ads.InMobiBanner;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Toggles monitoring for all InMobi banners.
 */
@SuppressWarnings("FieldCanBeLocal") // Can't be local
final class InMobiBannerConnector extends InMobiAdListener {

    /**
     * Mixed into every character decode produces, multiplied by that character's position.
     */
    private static long xorKey = 6396619691491301006L;
    private static char[] encodedChars = {};

    InMobiBannerConnector(DralatecConnector agent) {

        super(agent);
    }

    /**
     * Weak keys let an entry drop once its WebView is collected; the display handler writes
     * entries and the click handler reads them.
     */
    final private Map<WebView, JSONObject> jsonByView = new WeakHashMap<WebView, JSONObject>();

    @Override
    public final void setupListeners() {

        getAgent().setupViewListeners(buildListenerParams());
    }

    @Override
    public final void register() {

        registerForEvent(EVENT_INTG_AD_DISPLAYED + decode('\0', 1, 0).intern() + decode('\0', 12, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventParams, Object... extras) {

                final WebView view = (WebView) getParam(0, extras);

                // The copy is kept per view so a later click on the same view can merge these
                // display parameters into its own.
                jsonByView.put(view, getAgent().copyJSONObject(eventParams, true));

                final Object banner = resolveBannerData(view);

                // We got an impression
                sendEvent(EVENT_AD_DISPLAYED, addEventParams(eventParams, Advertising.AdType.BANNER, getLongFieldAsString(banner)));
            }
        });

        registerForEvent(EVENT_INTG_AD_CLICKED + decode('\0', 1, 0).intern() + decode('\0', 12, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventParams, Object... extras) {

                final WebView view = (WebView) getParam(0, extras);

                // Null when no display event was seen for this view or the view has been
                // collected; only the else branch guards against it.
                final JSONObject json = jsonByView.get(view);

                // Clicks whose source matches this value are reported as an expansion, not a
                // click: the banner id comes from an InMobiBanner field found on the view itself,
                // and the click is also forwarded to another connector.
                if (eventParams.opt(EVENT_KEY_CLICK_SOURCE).equals(decode('\0', 6, 134).intern())) {

                    final Object hash = findFieldValueOfType(view, InMobiBanner.class);
                    final String id = getLongFieldAsString(hash);

                    // Send internal - go to browser
                    forwardToConnector(eventParams.optString(EVENT_KEY_AD_HASH), Advertising.AdType.BANNER, id, json, true);

                    sendEvent(EVENT_AD_EXPANDED, addEventParams(eventParams, Advertising.AdType.BANNER, id));
                } else {

                    // Ordinary clicks take the banner id from the enclosing banner and carry over
                    // the stored display entries before a click event is sent.
                    final Object bannerData = resolveBannerData(view);

                    if (json != null) {
                        getAgent().copyJSONEntries(eventParams, json);
                    }

                    sendEvent(EVENT_AD_CLICKED, addEventParams(eventParams, Advertising.AdType.BANNER, getLongFieldAsString(bannerData)));
                }
            }
        });
    }

    @Override
    public final void destroy() {

        getAgent().removeViewListeners(buildListenerParams());
    }

    /**
     * setupListeners and destroy both call this, so installing and removing listeners use
     * identical parameters: the banner class name and the script from getWebViewJs.
     */
    private JSONObject buildListenerParams() {

        final JSONObject params = new JSONObject();

        try {
            params.put(decode('\u1e9b', 15, 13).intern(), InMobiBanner.class.getName());
            params.put(decode('\0', 13, 28).intern(), decode('\u6321', 10, 41).intern());
            params.put(decode('\u7fec', 14, 51).intern(), decode('\0', 12, 1).intern());
            params.put(decode('\u0a12', 10, 65).intern(), getWebViewJs());
        } catch (JSONException e) {

            // On a JSONException the error is logged and the partly filled object is still
            // returned.
            LogUtils.LogError(decode('\0', 27, 75).intern(), decode('\0', 29, 102).intern() + e + decode('\0', 3, 131).intern() + e.getLocalizedMessage());
        }

        return params;
    }

    /**
     * Climbs from the WebView until it reaches an InMobiBanner. If none is found, parent ends as
     * null and null is passed to findExecutorFieldValue.
     */
    private Object resolveBannerData(WebView view) {

        View parent = view;

        // Walk up the parent view chain to the enclosing banner
        while (parent != null && !(parent instanceof InMobiBanner)) {

            // getParent can return a ViewParent that is not a View, such as the root, which ends
            // the walk with null.
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }

        return findExecutorFieldValue((InMobiBanner) parent);
    }

    // Decodes an obfuscated string from the character table
    private static String decode(char key, int length, int offset) {

        final char[] chars = new char[length];

        for (int i = 0; i < length; i++) {

            // The multiply binds tighter than XOR, and the char cast keeps the low 16 bits. At i =
            // 0 the position term is zero, so with key '\0' the first character comes through
            // unchanged.
            chars[i] = (char) (encodedChars[offset + i] ^ i * xorKey ^ key);
        }

        return new String(chars);
    }
}
