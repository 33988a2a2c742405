/*
 * Shows a loaded rewarded ad through an AppLovin incentivized interstitial, using the shared
 * listener for every callback. Without a loaded ad it reports RendererNotReady.
 */
package com.meldezo.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

public class ApplovinRewardedVideo extends ApplovinFullScreenAd {

    ApplovinRewardedVideo(String adToken, AppLovinSdk appLovinSdk, FullScreenAdListener listener) {
        super(adToken, appLovinSdk, listener);
    }

    @Override
    public void show(Activity activity) {
        if (appLovinAd != null) {
            AppLovinIncentivizedInterstitial incentivizedInterstitial =
                    AppLovinIncentivizedInterstitial.create(appLovinSdk);
            // One object fills every listener slot because it implements each interface the call
            // needs. Its reward callbacks do nothing, so the caller learns of completion only from
            // a full playback.
            incentivizedInterstitial.show(appLovinAd, activity, applovinFullScreenAdListener,
                    applovinFullScreenAdListener, applovinFullScreenAdListener, applovinFullScreenAdListener);
        } else {
            listener.onFullScreenAdFailedToShow(AdError.RendererNotReady);
        }
    }
}
