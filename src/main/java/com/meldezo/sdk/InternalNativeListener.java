/*
 * Wraps the app's NativeListener. Only a successful load is augmented: the NativeAd gets the
 * shared EventTracker, the winner id and the network name before the app receives it.
 */
package com.meldezo.sdk;

class InternalNativeListener implements NativeListener {

    private final NativeListener nativeListener;
    private final EventTracker eventTracker;

    InternalNativeListener(NativeListener nativeListener, EventTracker eventTracker) {
        this.nativeListener = nativeListener;
        this.eventTracker = eventTracker;
    }

    @Override
    public void onNativeExpired() {
        nativeListener.onNativeExpired();
    }

    @Override
    public void onNativeFailedToLoad(AdError adError) {
        // Failures and expiry pass straight through with no tracking.
        nativeListener.onNativeFailedToLoad(adError);
    }

    @Override
    public void onNativeLoaded(NativeAd nativeAd) {
        nativeAd.setEventTracker(eventTracker);
        nativeAd.setAdId(eventTracker.getWinnerIdFromResponse());
        nativeAd.setNetworkName(eventTracker.getDisplayManagerNameFromResponse());
        nativeListener.onNativeLoaded(nativeAd);
    }
}
