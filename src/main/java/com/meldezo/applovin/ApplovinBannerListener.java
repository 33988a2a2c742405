/*
 * Routes AppLovin load and click callbacks for one banner to the meldezo BannerListener. A
 * received ad goes back to the owning ApplovinBanner to be rendered. A failed load with any error
 * code is reported as NoFill.
 */
package com.meldezo.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;

public class ApplovinBannerListener implements AppLovinAdClickListener, AppLovinAdLoadListener {

    private ApplovinBanner applovinBanner;
    private BannerListener listener;

    ApplovinBannerListener(ApplovinBanner applovinBanner, BannerListener listener) {
        this.applovinBanner = applovinBanner;
        this.listener = listener;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        listener.onBannerClicked();
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // Passing this as the click listener sends clicks on the rendered view back to adClicked.
        applovinBanner.fillContainer(appLovinAd, this);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        listener.onBannerFailedToLoad(AdError.NoFill);
    }
}
