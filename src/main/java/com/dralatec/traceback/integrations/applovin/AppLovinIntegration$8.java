package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class AppLovinIntegration$8 extends LocalEvent {
    private AppLovinIntegration adapter;

    AppLovinIntegration$8(AppLovinIntegration adapter) {
        this.adapter = adapter;
    }

    /**
     * Passes only the JSON payload on; the extras are ignored.
     */
    public final void onEvent(JSONObject eventData, Object... extras) {
        AppLovinIntegration.handleDataEvent(this.adapter, eventData);
    }
}
