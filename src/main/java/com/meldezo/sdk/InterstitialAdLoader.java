/*
 * AdLoader specialization for interstitials. Request info comes from each adapter's
 * getInterstitialRequestInfo and failures go to the app's FullScreenAdListener. A won response is
 * handed to the adapter it names, wrapped in InternalFullScreenAdListener for tracking.
 */
package com.meldezo.sdk;

import android.app.Activity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class InterstitialAdLoader extends AdLoader {

    private final FullScreenAdListener interstitialListener;

    InterstitialAdLoader(Activity activity, List<JSONObject> adapterSettings,
                         FullScreenAdListener interstitialListener) {
        super(activity, adapterSettings);
        this.interstitialListener = interstitialListener;
    }

    @Override
    void fail(AdError adError) {
        interstitialListener.onFullScreenAdFailedToLoad(adError);
    }

    @Override
    JSONArray getInfo(InternalAdapterInterface adapter, JSONObject adapterSettings) {
        return adapter.getInterstitialRequestInfo(adapterSettings);
    }

    @Override
    void loadAd(Activity activity, Response response) {
        // An unknown display manager fails the load and reports error code 1008. A known one first
        // reports fill, then receives the current logging flag, then loads the response's extra
        // data.
        InternalAdapterInterface adapter = MeldeZo.getRegisteredAdapters().get(response.getDisplayManagerName());
        EventTracker eventTracker = new EventTracker(response);
        if (adapter != null) {
            eventTracker.onFill();
            adapter.setLogging(MeldeZo.isLoggingEnabled());
            adapter.loadInterstitial(activity, response.getExtraData(),
                    new InternalFullScreenAdListener(interstitialListener, eventTracker));
        } else {
            fail(AdError.InternalError);
            eventTracker.onError("1008");
        }
    }
}
