/*
 * Relays an ad-view close event to the integration adapter this handler was built for.
 */
package com.dralatec.traceback.integrations.applovin;

import android.webkit.WebView;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class AdViewClosedHandler extends LocalEvent {
    private AppLovinIntegration adapter;

    AdViewClosedHandler(AppLovinIntegration adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        // Passes the event JSON on unchanged, plus the first extra cast to WebView.
        AppLovinIntegration.onAdViewClosed(this.adapter, eventData, (WebView) getParam(0, extras));
    }
}
