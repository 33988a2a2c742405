/*
 * Relays an ad-view display event to the ad listener adapter, passing both the web view and the
 * AppLovin ad view.
 */
package com.dralatec.traceback.integrations.applovin;

import android.webkit.WebView;

import com.applovin.adview.AppLovinAdView;
import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class AdListenerAdViewDisplayedHandler extends LocalEvent {
    private AppLovinAdListener adapter;

    AdListenerAdViewDisplayedHandler(AppLovinAdListener adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        // Extras are read by position: index 0 must be a WebView and index 1 an AppLovinAdView, or
        // the cast throws.
        AppLovinAdListener.onAdViewDisplayed(adapter, eventData, (WebView) getParam(0, extras), (AppLovinAdView) getParam(1, extras));
    }
}
