/*
 * Links NativeExpressAdView ads to the AdMobIntegration base class. Given a WebView drawn inside
 * an ad, it climbs the parent chain to the enclosing NativeExpressAdView, then reads that view's
 * ad unit id or gets and sets its AdListener. The names passed to the base class in
 * setupListeners, register, destroy and getLogTag all come from the private decode helper. Every
 * method updates the two static counters, so those counters are shared by all instances.
 */
package com.dralatec.traceback.integrations.admob;

import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dralatec.traceback.Advertising;

final class AdMobNativeAdAdapter extends AdMobIntegration {
    /**
     * offsetA and offsetB are class-wide counters kept within 0..127 by the % 128 on each update;
     * several methods choose a branch from their parity.
     */
    private static int offsetA = 0;
    private static int offsetB = 1;
    /**
     * The key passed to BitShuffler.shuffle and mixed into each character by decode.
     */
    private static long decodeKey = -3199244948669664750L;

    AdMobNativeAdAdapter(AdMobConnector connector) {
        super(connector);
        // The decoded string is only interned; the result of that call is thrown away.
        decode("").intern();
    }

    @Override
    public final void setupListeners() {
        offsetB = (offsetA + 1) % 128;
        extractPackageName(decode("").intern());
        offsetA = (offsetB + 47) % 128;
        switch (offsetA % 2 != 0 ? 67 : 14) {
            case 67:
                int i = 80 / 0;
                break;
            default:
                break;
        }
    }

    @Override
    public final void register() {
        offsetA = (offsetB + 39) % 128;
        switch (offsetA % 2 != 0 ? 0 : 1) {
            case 1:
                mapIntegrationName(decode("").intern());
                break;
            default:
                mapIntegrationName(decode("").intern());
                int i = 49 / 0;
                break;
        }
        offsetB = (offsetA + 97) % 128;
        switch (offsetB % 2 != 0 ? 1 : 0) {
            case 1:
                break;
            default:
                ((AdMobNativeAdAdapter) null).superHashCode();
                break;
        }
    }

    @Override
    public final void destroy() {
        offsetB = (offsetA + 1) % 128;
        switch (offsetB % 2 == 0 ? 45 : 51) {
            case 51:
                startsWithKnownPrefix(decode("").intern());
                return;
            default:
                startsWithKnownPrefix(decode("").intern());
                Object[] objArr = null;
                int length = objArr.length;
        }
    }

    @Override
    final Advertising.AdType getAdType() {
        offsetB = (offsetA + 55) % 128;
        Advertising.AdType adType = Advertising.AdType.NATIVE_HTML;
        offsetA = (offsetB + 87) % 128;
        return adType;
    }

    @Override
    final String getFieldKey() {
        offsetA = (offsetB + 117) % 128;
        // The name is taken from the class at runtime, so the key always matches the package of
        // the SDK's NativeExpressAdView.
        String name = NativeExpressAdView.class.getName();
        offsetB = (offsetA + 81) % 128;
        return name;
    }

    @Override
    final String extractAdHash(WebView view) {
        offsetB = (offsetA + 99) % 128;
        // Walk up the view hierarchy until the enclosing ad view is found
        View parent = view;
        // The loop stops at the first ancestor that is a NativeExpressAdView, or at null when
        // getParent returns null or a ViewParent that is not a View.
        while (parent != null && !NativeExpressAdView.class.isInstance(parent)) {
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        NativeExpressAdView adView = (NativeExpressAdView) parent;
        // A WebView outside any NativeExpressAdView yields null instead of an id.
        if (adView == null) {
            return null;
        }
        offsetA = (offsetB + 67) % 128;
        // The ad unit id of the enclosing ad view serves as the ad hash.
        return adView.getAdUnitId();
    }

    @Override
    final Object findAdObject(WebView view) {
        View parent = view;
        // This uses the same parent walk as extractAdHash but returns the ad view itself; a null
        // result means no enclosing NativeExpressAdView was found.
        while (true) {
            if (parent == null) {
                return parent;
            }
            if (NativeExpressAdView.class.isInstance(parent)) {
                return parent;
            }
            offsetB = (offsetA + 119) % 128;
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            offsetB = (offsetA + 91) % 128;
        }
    }

    @Override
    final AdListener getAdListener(Object adObject) {
        // Any object that is not a NativeExpressAdView, including null, fails the instanceof test
        // and gets a null listener.
        AdListener returnVal = null;
        offsetB = (offsetA + 95) % 128;
        if (offsetB % 2 == 0) {
            boolean isNativeExpressAdView = adObject instanceof NativeExpressAdView;
            ((AdMobNativeAdAdapter) null).superHashCode();
            if (isNativeExpressAdView) {
                returnVal = ((NativeExpressAdView) adObject).getAdListener();
                return returnVal;
            }
        } else if (adObject instanceof NativeExpressAdView) {
            returnVal = ((NativeExpressAdView) adObject).getAdListener();
            return returnVal;
        }
        offsetB = (offsetA + 119) % 128;
        switch (offsetB % 2 == 0 ? 36 : 82) {
            case 36:
                Object[] objArr = null;
                int length = objArr.length;
                return returnVal;
            default:
                return returnVal;
        }
    }

    @Override
    final void setAdListener(Object adObject, AdListener adListener) {
        offsetB = (offsetA + 29) % 128;
        boolean isNativeExpressAdView;
        if (offsetB % 2 == 0) {
            isNativeExpressAdView = adObject instanceof NativeExpressAdView;
            int i = 60 / 0;
        } else {
            isNativeExpressAdView = adObject instanceof NativeExpressAdView;
        }
        // Objects of any other type, and null, are left unchanged.
        if (isNativeExpressAdView) {
            offsetA = (offsetB + 67) % 128;
            ((NativeExpressAdView) adObject).setAdListener(adListener);
        }
        offsetB = (offsetA + 63) % 128;
        switch (offsetB % 2 != 0 ? 1 : 0) {
            case 1:
                break;
            default:
                Object[] objArr = null;
                int length = objArr.length;
                break;
        }
    }

    @Override
    final String getLogTag() {
        offsetB = (offsetA + 15) % 128;
        // The tag is decoded and interned again on every call.
        String decode = decode("").intern();
        offsetA = (offsetB + 47) % 128;
        return decode;
    }

    // Decodes an obfuscated string constant; the first four chars are a key prefix
    private static String decode(String data) {
        offsetB = (offsetA + 113) % 128;
        char[] charArray;
        if (data != null) {
            offsetA = (offsetB + 67) % 128;
            charArray = data.toCharArray();
        } else {
            charArray = null;
        }
        // The input chars are first shuffled with decodeKey; a null input passes null on to
        // BitShuffler.
        char[] charData = BitShuffler.shuffle(decodeKey, charArray);
        offsetB = (offsetA + 91) % 128;
        // From index 4 on, each char is XORed with an earlier char and with a value built from its
        // index and decodeKey; the parity of offsetA picks which formula and step size apply.
        int i = 4;
        while (i < charData.length) {
            offsetA = (offsetB + 15) % 128;
            if (offsetA % 2 != 0) {
                charData[i] = (char) (int) (charData[i] ^ charData[i - 4] | (i >> 2 | decodeKey));
                i += 123;
            } else {
                charData[i] = (char) (int) (charData[i] ^ charData[i % 4] ^ (i - 4) * decodeKey);
                i++;
            }
        }
        // The first four chars only feed the mixing and are left out of the result; a shuffled
        // array shorter than four chars makes the count negative, and the String constructor then
        // throws.
        return new String(charData, 4, charData.length - 4);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
