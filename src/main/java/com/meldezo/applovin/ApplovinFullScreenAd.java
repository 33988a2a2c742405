/*
 * Shared base for interstitial and rewarded ads. load() asks the ad service for the ad behind the
 * token and keeps the callback object in a field, so that the subclass's show() can attach the
 * same object to display, click and playback events. The listener stores the received ad in
 * appLovinAd, and show() checks that field.
 */
package com.meldezo.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;

abstract class ApplovinFullScreenAd extends FullScreenAd {

    ApplovinFullScreenAdListener applovinFullScreenAdListener;
    AppLovinSdk appLovinSdk;
    String adToken;
    protected FullScreenAdListener listener;
    protected AppLovinAd appLovinAd;

    ApplovinFullScreenAd(String adToken, AppLovinSdk appLovinSdk, FullScreenAdListener listener) {
        this.adToken = adToken;
        this.appLovinSdk = appLovinSdk;
        this.listener = listener;
    }

    public void load() {
        AppLovinAdService adService = appLovinSdk.getAdService();
        // Kept in a field because show() reuses it. Calling show() before load() leaves both this
        // and appLovinAd null, and the subclasses fail early on the null ad.
        applovinFullScreenAdListener = new ApplovinFullScreenAdListener(this, listener);
        adService.loadNextAdForAdToken(adToken, applovinFullScreenAdListener);
    }
}
