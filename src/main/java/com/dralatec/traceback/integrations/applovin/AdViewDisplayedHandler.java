/*
 * Relays an ad-view display event to the integration adapter, passing both the web view and the
 * mediation AppLovinAdView.
 */
package com.dralatec.traceback.integrations.applovin;

import android.webkit.WebView;

import com.dralatec.traceback.LocalEvent;
import com.upsight.mediation.al.adview.AppLovinAdView;

import org.json.JSONObject;

final class AdViewDisplayedHandler extends LocalEvent {
    private AppLovinIntegration adapter;

    AdViewDisplayedHandler(AppLovinIntegration adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        // Extras are read by position: index 0 must be a WebView and index 1 the mediation
        // AppLovinAdView, or the cast throws.
        AppLovinIntegration.onAdViewDisplayed(this.adapter, eventData, (WebView) getParam(0, extras), (AppLovinAdView) getParam(1, extras));
    }
}
