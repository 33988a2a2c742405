/*
 * Sends an extra-impression event for an ad and keeps a copy of its data on the adapter, which
 * later click events merge in.
 */
package com.dralatec.traceback.integrations.applovin;

import com.applovin.sdk.AppLovinAd;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class AdListenerPendingEventSender extends SafeRunnable {
    private AppLovinAdListener adapter;
    private AppLovinAd ad;
    private JSONObject eventObject;

    AdListenerPendingEventSender(AppLovinAdListener adapter, JSONObject eventObject, AppLovinAd ad) {
        this.adapter = adapter;
        this.eventObject = eventObject;
        this.ad = ad;
    }

    public final void safeRun() {
        // Extra data is stored before the event is sent, so a click handled afterwards can merge
        // it into its own event.
        AppLovinAdListener.setExtraData(adapter, this.adapter.getAgent().copyJSONObject(this.eventObject, true));
        AppLovinAdListener.sendAdEvent(adapter, adapter.EVENT_IMP_EXTRA, this.ad, this.eventObject);
    }
}
