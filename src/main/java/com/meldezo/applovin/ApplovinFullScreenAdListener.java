/*
 * Turns AppLovin callbacks for one full-screen ad into FullScreenAdListener events, with one
 * object serving the load, display, click, playback and reward interfaces. A received ad is stored
 * on the owning ApplovinFullScreenAd, which makes it showable, and is then reported as loaded; any
 * load error becomes NoFill. The finished flag set at playback end is passed on close, so the
 * close carries true only if playback ended before the ad was hidden. The reward callbacks and the
 * playback-start callback do nothing.
 */
package com.meldezo.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

import java.util.Map;

class ApplovinFullScreenAdListener implements AppLovinAdDisplayListener, AppLovinAdLoadListener,
        AppLovinAdRewardListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener {

    private ApplovinFullScreenAd fullScreenAd;
    private FullScreenAdListener listener;
    /**
     * Defaults to false, so an ad whose playback-end callback never fires closes with false.
     */
    private boolean finished;

    ApplovinFullScreenAdListener(ApplovinFullScreenAd fullScreenAd, FullScreenAdListener listener) {
        this.fullScreenAd = fullScreenAd;
        this.listener = listener;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        listener.onFullScreenAdShown();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        listener.onFullScreenAdClosed(finished);
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // The ad is stored before the loaded callback, so a show() called from inside
        // onFullScreenAdLoaded finds it.
        fullScreenAd.appLovinAd = appLovinAd;
        listener.onFullScreenAdLoaded(fullScreenAd);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        listener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {

    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {

    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {

    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {

    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        listener.onFullScreenAdClicked();
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {

    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        // Assigned on every playback end, so each call replaces the earlier value rather than
        // adding to it.
        finished = fullyWatched;
        if (fullyWatched) {
            // Completion is reported only for a full view. For example, percentViewed 80 with
            // fullyWatched false gives no completion event and a close with false.
            listener.onFullScreenAdCompleted();
        }
    }
}
