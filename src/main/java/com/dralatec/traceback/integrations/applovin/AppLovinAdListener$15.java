package com.dralatec.traceback.integrations.applovin;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

/**
 * The Activity comes from the first extra here, unlike the second extra used by the activity event
 * listener.
 */
final class AppLovinAdListener$15 extends LocalEvent {
    private AppLovinAdListener adapter;

    AppLovinAdListener$15(AppLovinAdListener adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        AppLovinAdListener.handleActivityPause(adapter, (Activity) getParam(0, extras));
    }
}
