package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class AppLovinIntegration$7 extends LocalEvent {
    private AppLovinIntegration adapter;

    AppLovinIntegration$7(AppLovinIntegration adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        // Signals readiness regardless of the payload or extras.
        AppLovinIntegration.onIntegrationReady(this.adapter);
    }
}
