/*
 * Event handler that passes each clicked-interstitial event's JSON payload to the static click
 * routine of the AppLovin integration given at construction, ignoring the extras.
 */
package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class InterstitialClickedHandler extends LocalEvent {
    private AppLovinIntegration adapter;

    InterstitialClickedHandler(AppLovinIntegration adapter) {
        this.adapter = adapter;
    }

    /**
     * Passes only the JSON payload on; the extras are ignored.
     */
    public final void onEvent(JSONObject eventData, Object... extras) {
        AppLovinIntegration.onInterstitialClicked(this.adapter, eventData);
    }
}
