package com.dralatec.traceback.integrations.applovin;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

/**
 * The Activity comes from the first extra; a different type throws on the cast.
 */
final class AppLovinIntegration$12 extends LocalEvent {
    private AppLovinIntegration adapter;

    AppLovinIntegration$12(AppLovinIntegration adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        AppLovinIntegration.handleActivityEvent(this.adapter, (Activity) getParam(0, extras));
    }
}
