package com.meldezo.sdk;

/**
 * Callbacks of a native ad load.
 */
public interface NativeListener {

    void onNativeExpired();

    void onNativeFailedToLoad(AdError adError);

    void onNativeLoaded(NativeAd nativeAd);
}
