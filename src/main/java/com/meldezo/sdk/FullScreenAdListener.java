/*
 * Callbacks an app implements for interstitial and rewarded loads. The SDK wraps it so that
 * clicks, completions and shows also fire tracking.
 */
package com.meldezo.sdk;

public interface FullScreenAdListener {

    void onFullScreenAdClicked();

    void onFullScreenAdClosed(boolean finished);

    void onFullScreenAdCompleted();

    void onFullScreenAdExpired();

    void onFullScreenAdFailedToLoad(AdError adError);

    void onFullScreenAdFailedToShow(AdError adError);

    void onFullScreenAdLoaded(FullScreenAd fullScreenAd);

    void onFullScreenAdShown();
}
