/*
 * Wraps the app's BannerListener, forwarding every callback and adding click tracking and ad
 * metadata from the shared EventTracker.
 */
package com.meldezo.sdk;

class InternalBannerListener implements BannerListener {

    private final BannerListener bannerListener;
    private final EventTracker eventTracker;

    InternalBannerListener(BannerListener bannerListener, EventTracker eventTracker) {
        this.bannerListener = bannerListener;
        this.eventTracker = eventTracker;
    }

    @Override
    public void onBannerClicked() {
        bannerListener.onBannerClicked();
        // The app hears the click before the click URL is fired.
        eventTracker.onClick();
    }

    @Override
    public void onBannerExpired() {
        bannerListener.onBannerExpired();
    }

    @Override
    public void onBannerFailedToLoad(AdError adError) {
        bannerListener.onBannerFailedToLoad(adError);
    }

    @Override
    public void onBannerLoaded(BannerView bannerView) {
        // Winner id and network name are set before forwarding, so the app can read them inside
        // onBannerLoaded.
        bannerView.setAdId(eventTracker.getWinnerIdFromResponse());
        bannerView.setNetworkName(eventTracker.getDisplayManagerNameFromResponse());
        bannerListener.onBannerLoaded(bannerView);
    }
}
