/*
 * Overrides the AdLoader hooks for rewarded video: getInfo asks an adapter for its request data,
 * loadAd hands the winning response to the adapter named by its display manager, and fail reports
 * errors to the app's full-screen listener.
 */
package com.meldezo.sdk;

import android.app.Activity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class RewardedVideoAdLoader extends AdLoader {

    private final FullScreenAdListener rewardedVideoListener;

    RewardedVideoAdLoader(Activity activity, List<JSONObject> adapterSettings,
                          FullScreenAdListener rewardedVideoListener) {
        super(activity, adapterSettings);
        this.rewardedVideoListener = rewardedVideoListener;
    }

    @Override
    void fail(AdError adError) {
        rewardedVideoListener.onFullScreenAdFailedToLoad(adError);
    }

    @Override
    JSONArray getInfo(InternalAdapterInterface adapter, JSONObject adapterSettings) {
        return adapter.getRewardedVideoRequestInfo(adapterSettings);
    }

    /**
     * As for interstitials: fill is reported before loading, the logging setting is passed on, and
     * a display manager name with no registered adapter fails with InternalError and code "1008".
     */
    @Override
    void loadAd(Activity activity, Response response) {
        InternalAdapterInterface adapter = MeldeZo.getRegisteredAdapters().get(response.getDisplayManagerName());
        // The tracker is built before the adapter check so that the missing-adapter branch can
        // still report its error code.
        EventTracker eventTracker = new EventTracker(response);
        if (adapter != null) {
            eventTracker.onFill();
            adapter.setLogging(MeldeZo.isLoggingEnabled());
            // Wrapping the app listener together with the tracker ties the adapter's callbacks to
            // this response's tracking.
            adapter.loadRewardedVideo(activity, response.getExtraData(),
                    new InternalFullScreenAdListener(rewardedVideoListener, eventTracker));
        } else {
            fail(AdError.InternalError);
            eventTracker.onError("1008");
        }
    }
}
