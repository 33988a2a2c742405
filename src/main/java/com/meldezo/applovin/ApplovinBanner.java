/*
 * Wraps one banner load. load() asks the SDK ad service for the ad behind the token and registers
 * an ApplovinBannerListener as the callback, which calls fillContainer once an ad is received.
 * fillContainer builds the AppLovin view on the main thread, renders the ad into the BannerView
 * passed in and then reports the banner as loaded.
 */
package com.meldezo.applovin;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;

class ApplovinBanner {

    private BannerView bannerView;
    private String adToken;
    private AppLovinSdk appLovinSdk;
    private BannerListener listener;

    ApplovinBanner(BannerView bannerView, String adToken, AppLovinSdk appLovinSdk, BannerListener listener) {
        this.bannerView = bannerView;
        this.adToken = adToken;
        this.appLovinSdk = appLovinSdk;
        this.listener = listener;
    }

    void fillContainer(final AppLovinAd appLovinAd, final AppLovinAdClickListener clickListener) {
        // Views must be built and attached on the main thread, and the load callback has no thread
        // guarantee in this code, so the work is posted to the main looper.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The height is set before the ad view is added, so the container has its size
                // when the view fills it.
                bannerView.setBannerHeight(50);
                AppLovinAdView adView = new AppLovinAdView(appLovinSdk, AppLovinAdSize.BANNER, bannerView.getContext());
                // The listener passed in is the one that handled the load, so clicks on the
                // rendered view reach onBannerClicked.
                adView.setAdClickListener(clickListener);
                adView.renderAd(appLovinAd);
                bannerView.addView(adView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                // Loaded is reported only after the view is attached, so the caller receives a
                // filled container.
                listener.onBannerLoaded(bannerView);
            }
        });
    }

    void load() {
        AppLovinAdService adService = appLovinSdk.getAdService();
        // Passing this lets adReceived call back into fillContainer.
        ApplovinBannerListener applovinBannerListener = new ApplovinBannerListener(this, listener);
        adService.loadNextAdForAdToken(adToken, applovinBannerListener);
    }
}
