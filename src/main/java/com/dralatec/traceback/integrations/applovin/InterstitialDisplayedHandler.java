/*
 * Relays an interstitial-displayed event to the integration adapter.
 */
package com.dralatec.traceback.integrations.applovin;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class InterstitialDisplayedHandler extends LocalEvent {
    private AppLovinIntegration adapter;

    InterstitialDisplayedHandler(AppLovinIntegration adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        getParam(0, extras);
        // The Activity is taken from the second extra, index 1; the event JSON is not passed on.
        AppLovinIntegration.onInterstitialDisplayed(this.adapter, (Activity) getParam(1, extras));
    }
}
