/*
 * Deferred task that stores the agent's copyJSONObject result for an event as the adapter's extra
 * data, drops the timestamp key from that stored data, then sends an EVENT_IMP_EXTRA event built
 * from the ad.
 */
package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.SafeRunnable;
import com.upsight.mediation.al.sdk.AppLovinAd;

import org.json.JSONObject;

final class PendingEventSender extends SafeRunnable {
    private AppLovinAd ad;
    private AppLovinIntegration adapter;
    private JSONObject eventObject;

    PendingEventSender(AppLovinIntegration adapter, JSONObject eventObject, AppLovinAd ad) {
        this.adapter = adapter;
        this.eventObject = eventObject;
        this.ad = ad;
    }

    /**
     * The event data is built from the eventObject given at construction, not from the extra data
     * stored above.
     */
    public final void safeRun() {
        AppLovinIntegration.setExtraData(this.adapter, this.adapter.getAgent().copyJSONObject(this.eventObject));
        // Removal happens on whatever getExtraData returns, after the store call.
        AppLovinIntegration.getExtraData(this.adapter).remove(this.adapter.EVENT_KEY_TIMESTAMP);
        this.adapter.sendEvent(this.adapter.EVENT_IMP_EXTRA, AppLovinIntegration.buildEventData(this.adapter, this.ad, this.eventObject));
    }
}
