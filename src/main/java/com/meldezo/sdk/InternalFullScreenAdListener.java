/*
 * Decorator around the app's FullScreenAdListener. It forwards each callback unchanged, and for
 * click, completion and show it also fires the matching EventTracker URL. On load it stamps the
 * winner id and network name so the app sees them on the ad it receives.
 */
package com.meldezo.sdk;

class InternalFullScreenAdListener implements FullScreenAdListener {

    private final FullScreenAdListener fullScreenAdListener;
    private final EventTracker eventTracker;

    InternalFullScreenAdListener(FullScreenAdListener fullScreenAdListener, EventTracker eventTracker) {
        this.fullScreenAdListener = fullScreenAdListener;
        this.eventTracker = eventTracker;
    }

    @Override
    public void onFullScreenAdClicked() {
        fullScreenAdListener.onFullScreenAdClicked();
        eventTracker.onClick();
    }

    @Override
    public void onFullScreenAdClosed(boolean finished) {
        fullScreenAdListener.onFullScreenAdClosed(finished);
    }

    @Override
    public void onFullScreenAdCompleted() {
        fullScreenAdListener.onFullScreenAdCompleted();
        // Completion fires the finish URL; a close, even with finished true, fires nothing.
        eventTracker.onFinish();
    }

    @Override
    public void onFullScreenAdExpired() {
        fullScreenAdListener.onFullScreenAdExpired();
    }

    @Override
    public void onFullScreenAdFailedToLoad(AdError adError) {
        fullScreenAdListener.onFullScreenAdFailedToLoad(adError);
    }

    @Override
    public void onFullScreenAdFailedToShow(AdError adError) {
        fullScreenAdListener.onFullScreenAdFailedToShow(adError);
    }

    @Override
    public void onFullScreenAdLoaded(FullScreenAd fullScreenAd) {
        // Setting these before forwarding lets the app read getAdId and getNetworkName inside its
        // onFullScreenAdLoaded.
        fullScreenAd.setAdId(eventTracker.getWinnerIdFromResponse());
        fullScreenAd.setNetworkName(eventTracker.getDisplayManagerNameFromResponse());
        fullScreenAdListener.onFullScreenAdLoaded(fullScreenAd);
    }

    @Override
    public void onFullScreenAdShown() {
        fullScreenAdListener.onFullScreenAdShown();
        // The impression is fired when the adapter reports the ad shown, after the app's own
        // callback.
        eventTracker.onImpression();
    }
}
