/*
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here): only the members that
 * com.meldezo.applovin calls, doing the plainest work that lets it run.
 */
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity) {
        return new AppLovinInterstitialAdDialog(activity);
    }
}
