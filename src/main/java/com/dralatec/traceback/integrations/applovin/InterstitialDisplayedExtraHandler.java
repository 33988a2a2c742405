/*
 * Event handler that passes each event's JSON payload to the AppLovin integration's static
 * destination-data routine, always using the integration fixed at construction.
 */
package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

/**
 * Passes only the JSON payload on; the extras are ignored.
 */
final class InterstitialDisplayedExtraHandler extends LocalEvent {
    private AppLovinIntegration adapter;

    InterstitialDisplayedExtraHandler(AppLovinIntegration adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        AppLovinIntegration.handleDestinationData(this.adapter, eventData);
    }
}
