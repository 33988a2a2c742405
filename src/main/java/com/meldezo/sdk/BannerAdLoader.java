/*
 * AdLoader specialization for banners. It supplies banner request info from adapters and routes
 * failures to the app's BannerListener. When a response names a display manager, it hands the ad
 * to that registered adapter, together with the target BannerView and a wrapping listener that
 * adds tracking.
 */
package com.meldezo.sdk;

import android.app.Activity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BannerAdLoader extends AdLoader {

    private final BannerView bannerView;
    private final BannerListener bannerListener;

    BannerAdLoader(Activity activity, BannerView bannerView, List<JSONObject> adapterSettings,
                   BannerListener bannerListener) {
        super(activity, adapterSettings);
        this.bannerView = bannerView;
        this.bannerListener = bannerListener;
    }

    @Override
    void fail(AdError adError) {
        bannerListener.onBannerFailedToLoad(adError);
    }

    @Override
    JSONArray getInfo(InternalAdapterInterface adapter, JSONObject adapterSettings) {
        return adapter.getBannerRequestInfo(adapterSettings);
    }

    @Override
    void loadAd(Activity activity, Response response) {
        // The adapter is looked up by the response's display manager name in the map that
        // MeldeZo.initialize fills. An unregistered name fails with InternalError and reports
        // error code 1008 through the error URL.
        InternalAdapterInterface adapter = MeldeZo.getRegisteredAdapters().get(response.getDisplayManagerName());
        EventTracker eventTracker = new EventTracker(response);
        if (adapter != null) {
            // Fill is reported and the tracker is attached to the view before the adapter loads,
            // so trackImpression works once the adapter delivers.
            eventTracker.onFill();
            bannerView.setEventTracker(eventTracker);
            adapter.loadBanner(activity, bannerView, response.getExtraData(),
                    new InternalBannerListener(bannerListener, eventTracker));
        } else {
            fail(AdError.InternalError);
            eventTracker.onError("1008");
        }
    }
}
