/*
 * Relays a local activity-created event to the integration adapter this handler was built for.
 */
package com.dralatec.traceback.integrations.applovin;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class ActivityCreatedHandler extends LocalEvent {
    private AppLovinIntegration adapter;

    ActivityCreatedHandler(AppLovinIntegration adapter) {
        this.adapter = adapter;
    }

    public final void onEvent(JSONObject eventData, Object... extras) {
        // The event JSON is ignored; only the first extra, cast to Activity, is passed on.
        AppLovinIntegration.onActivityCreated(this.adapter, (Activity) getParam(0, extras));
    }
}
