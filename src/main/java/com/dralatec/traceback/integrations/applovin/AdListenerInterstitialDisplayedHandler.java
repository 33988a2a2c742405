/*
 * Relays an interstitial-displayed event to the ad listener adapter.
 */
package com.dralatec.traceback.integrations.applovin;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class AdListenerInterstitialDisplayedHandler extends LocalEvent {
    private AppLovinAdListener adapter;

    AdListenerInterstitialDisplayedHandler(AppLovinAdListener adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        // The Activity comes from the second extra, index 1; the first extra is not read here.
        AppLovinAdListener.onInterstitialDisplayed(adapter, (Activity) getParam(1, extras));
    }
}
