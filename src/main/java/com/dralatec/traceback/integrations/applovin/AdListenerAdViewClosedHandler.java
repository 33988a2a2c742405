/*
 * Relays an ad-view close event to the ad listener adapter this handler was built for.
 */
package com.dralatec.traceback.integrations.applovin;

import android.webkit.WebView;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class AdListenerAdViewClosedHandler extends LocalEvent {
    private AppLovinAdListener adapter;

    AdListenerAdViewClosedHandler(AppLovinAdListener adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        // Passes the event JSON on unchanged, plus the first extra cast to WebView.
        AppLovinAdListener.onAdViewClosed(adapter, eventData, (WebView) getParam(0, extras));
    }
}
