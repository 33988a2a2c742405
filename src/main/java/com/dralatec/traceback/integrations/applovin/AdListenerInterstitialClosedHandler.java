/*
 * Relays an interstitial-closed event to the ad listener adapter.
 */
package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class AdListenerInterstitialClosedHandler extends LocalEvent {
    private AppLovinAdListener adapter;

    AdListenerInterstitialClosedHandler(AppLovinAdListener adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        // Both the event JSON and all extras are ignored.
        AppLovinAdListener.onInterstitialClosed(adapter);
    }
}
