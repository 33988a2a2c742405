package com.meldezo.sdk;

/**
 * Callbacks of a banner load, from load through click.
 */
public interface BannerListener {

    void onBannerClicked();

    void onBannerExpired();

    void onBannerFailedToLoad(AdError adError);

    void onBannerLoaded(BannerView bannerView);
}
