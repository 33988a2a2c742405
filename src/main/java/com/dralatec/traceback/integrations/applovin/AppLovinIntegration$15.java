package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

/**
 * Passes only the JSON payload on; the extras are ignored.
 */
final class AppLovinIntegration$15 extends LocalEvent {
    private AppLovinIntegration adapter;

    AppLovinIntegration$15(AppLovinIntegration adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        AppLovinIntegration.handleJsonEvent(this.adapter, eventData);
    }
}
