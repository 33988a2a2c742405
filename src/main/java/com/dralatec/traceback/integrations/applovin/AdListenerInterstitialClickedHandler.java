/*
 * Bridges a LocalEvent to AppLovinAdListener.onInterstitialClicked, handing over the listener
 * bound at construction together with the event's JSON object, and does nothing else.
 */
package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

/**
 * Passes only the JSON payload on; the extras are ignored.
 */
final class AdListenerInterstitialClickedHandler extends LocalEvent {
    private AppLovinAdListener adapter;

    AdListenerInterstitialClickedHandler(AppLovinAdListener adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        AppLovinAdListener.onInterstitialClicked(adapter, eventData);
    }
}
