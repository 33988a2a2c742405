/*
 * Relays a local activity-created event to the ad listener adapter this handler was built for.
 */
package com.dralatec.traceback.integrations.applovin;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class AdListenerActivityCreatedHandler extends LocalEvent {
    private AppLovinAdListener adapter;

    AdListenerActivityCreatedHandler(AppLovinAdListener adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        // Only the first extra is used, cast to Activity; the event JSON is dropped.
        AppLovinAdListener.onActivityCreated(adapter, (Activity) getParam(0, extras));
    }
}
