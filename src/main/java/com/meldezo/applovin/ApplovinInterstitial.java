/*
 * Shows a loaded interstitial by creating an AppLovin dialog for the given activity. It wires the
 * shared listener to display, click and playback events and renders the stored ad. Without a
 * loaded ad it reports RendererNotReady.
 */
package com.meldezo.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

public class ApplovinInterstitial extends ApplovinFullScreenAd {

    ApplovinInterstitial(String adToken, AppLovinSdk appLovinSdk, FullScreenAdListener listener) {
        super(adToken, appLovinSdk, listener);
    }

    @Override
    public void show(Activity activity) {
        if (appLovinAd != null) {
            AppLovinInterstitialAdDialog appLovinInterstitialAdDialog =
                    AppLovinInterstitialAd.create(appLovinSdk, activity);
            // The listeners are set before showAndRender so no early event is missed. Without the
            // playback listener, finished stays false and no completion is reported.
            appLovinInterstitialAdDialog.setAdDisplayListener(applovinFullScreenAdListener);
            appLovinInterstitialAdDialog.setAdClickListener(applovinFullScreenAdListener);
            appLovinInterstitialAdDialog.setAdVideoPlaybackListener(applovinFullScreenAdListener);
            appLovinInterstitialAdDialog.showAndRender(appLovinAd);
        } else {
            // Reached when show is called before adReceived has stored an ad, or after a failed
            // load.
            listener.onFullScreenAdFailedToShow(AdError.RendererNotReady);
        }
    }
}
