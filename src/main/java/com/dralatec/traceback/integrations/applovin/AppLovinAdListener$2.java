package com.dralatec.traceback.integrations.applovin;

import android.webkit.WebView;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

/**
 * Load events take the WebView from the first extra, together with the JSON payload.
 */
final class AppLovinAdListener$2 extends LocalEvent {
    private AppLovinAdListener adapter;

    AppLovinAdListener$2(AppLovinAdListener adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        AppLovinAdListener.handleWebViewLoad(adapter, eventData, (WebView) getParam(0, extras));
    }
}
