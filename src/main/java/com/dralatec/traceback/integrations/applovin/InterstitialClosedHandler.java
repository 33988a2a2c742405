/*
 * Event handler that calls the AppLovin integration's static close routine on every event, using
 * the integration it was constructed with.
 */
package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class InterstitialClosedHandler extends LocalEvent {
    private AppLovinIntegration adapter;

    InterstitialClosedHandler(AppLovinIntegration adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        // Signals readiness regardless of the payload or extras.
        AppLovinIntegration.onInterstitialClosed(this.adapter);
    }
}
