/*
 * AdLoader specialization for native ads. It collects getNativeRequestInfo from adapters and sends
 * failures to the app's NativeListener. A won response goes to the adapter it names through
 * InternalNativeListener, which attaches tracking to the loaded NativeAd.
 */
package com.meldezo.sdk;

import android.app.Activity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class NativeAdLoader extends AdLoader {

    private final NativeListener nativeListener;

    NativeAdLoader(Activity activity, List<JSONObject> adapterSettings, NativeListener nativeListener) {
        super(activity, adapterSettings);
        this.nativeListener = nativeListener;
    }

    @Override
    void fail(AdError adError) {
        nativeListener.onNativeFailedToLoad(adError);
    }

    @Override
    JSONArray getInfo(InternalAdapterInterface adapter, JSONObject adapterSettings) {
        return adapter.getNativeRequestInfo(adapterSettings);
    }

    @Override
    void loadAd(Activity activity, Response response) {
        // Routing matches the other loaders: an unregistered display manager fails with
        // InternalError and error code 1008. Otherwise fill is reported and the adapter's logging
        // flag is synced before loadNative receives the response's extra data.
        InternalAdapterInterface adapter = MeldeZo.getRegisteredAdapters().get(response.getDisplayManagerName());
        EventTracker eventTracker = new EventTracker(response);
        if (adapter != null) {
            eventTracker.onFill();
            adapter.setLogging(MeldeZo.isLoggingEnabled());
            adapter.loadNative(activity, response.getExtraData(),
                    new InternalNativeListener(nativeListener, eventTracker));
        } else {
            fail(AdError.InternalError);
            eventTracker.onError("1008");
        }
    }
}
