/*
 * Connects AdMob banner ads (AdView) to the shared AdMobIntegration tracking flow, reporting the
 * BANNER type and AdView's class name as the log tag. The listener hooks read and replace an
 * AdView's AdListener and ignore any other object. From an ad WebView, findAdObject climbs the
 * view tree to its enclosing AdView, and extractAdHash uses that view's ad unit id as the ad hash.
 * setupListeners, register and destroy pass the base class a key string built by decodeString.
 */
package com.dralatec.traceback.integrations.admob;

import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.dralatec.traceback.Advertising;

/**
 * <p>This tracker handles {@code com.google.android.gms.ads.AdView}</p>
 *
 * @see com.google.android.gms.ads.AdListener
 * @see com.google.android.gms.ads.AdView#getAdListener()
 * @see com.google.android.gms.ads.AdView#setAdListener(com.google.android.gms.ads.AdListener)
 */
final class AdMobBannerTracker extends AdMobIntegration {

    /**
     * Only its low 16 bits reach decodeString's output, because the XOR result is a long that is
     * narrowed to int and then to char.
     */
    private static long cipherKey = 3039184004792381650L;

    AdMobBannerTracker(AdAgentBase agentBase) {
        super(agentBase);
        decodeString("").intern();
    }

    @Override
    public final void setupListeners() {
        setupListenersFor(decodeString("").intern());
    }

    @Override
    public final void register() {
        registerFor(decodeString("").intern());
    }

    @Override
    public final void destroy() {
        destroyFor(decodeString("").intern());
    }

    @Override
    final String getFieldKey() {
        return decodeString("").intern();
    }

    @Override
    final Advertising.AdType getAdType() {
        return Advertising.AdType.BANNER;
    }

    @Override
    final String getLogTag() {
        return AdView.class.getName();
    }

    @Override
    final AdListener getAdListener(Object adObject) {
        if (adObject instanceof AdView) {
            return ((AdView)adObject).getAdListener();
        }
        return null;
    }

    @Override
    final void setAdListener(Object adObject, AdListener adListener) {
        if (adObject instanceof AdView) {
            ((AdView)adObject).setAdListener(adListener);
        }
    }

    @Override
    final Object findAdObject(WebView adWebView) {
        View parent = adWebView;
        // The WebView itself counts if it is an AdView; the climb ends with null once getParent
        // returns something that is not a View, such as the root of the hierarchy.
        while (parent != null && !AdView.class.isInstance(parent)) {
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        } return parent;
    }

    @Override
    final String extractAdHash(WebView adWebView) {
        String adHash = null;
        AdView adView = (AdView)findAdObject(adWebView);
        // Without an enclosing AdView the hash stays null; the cast above cannot fail because
        // findAdObject returns only an AdView or null.
        if (adView != null) {
            adHash = adView.getAdUnitId();
        }
        return adHash;
    }

    // The first char is the per-string key; each following char is XORed with its index times that key and cipherKey.
    private static String decodeString(String encoded) {
        char[] chars;
        if (encoded != null) {
            chars = encoded.toCharArray();
        } else {
            chars = null;
        }
        char key = chars[0];
        char[] decoded = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            decoded[i - 1] = (char) (int) (chars[i] ^ i * key ^ cipherKey);
        }
        return new String(decoded);
    }
}
