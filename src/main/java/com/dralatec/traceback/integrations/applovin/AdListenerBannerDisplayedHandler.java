/*
 * Relays a banner display event to the ad listener adapter this handler was built for.
 */
package com.dralatec.traceback.integrations.applovin;

import android.webkit.WebView;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class AdListenerBannerDisplayedHandler extends LocalEvent {
    private AppLovinAdListener adapter;

    AdListenerBannerDisplayedHandler(AppLovinAdListener adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        // Passes the event JSON on unchanged, plus the first extra cast to WebView.
        AppLovinAdListener.onBannerDisplayed(adapter, eventData, (WebView) getParam(0, extras));
    }
}
