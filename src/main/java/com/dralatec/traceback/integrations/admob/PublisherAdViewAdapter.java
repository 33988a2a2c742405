/*
 * Adapts publisher banner ad views to the shared AdMob integration base. It reports the banner
 * type and identifies the view type by its class name. Starting from a WebView, it climbs the view
 * tree to the enclosing PublisherAdView, then reads that view's ad unit id or gets and replaces
 * its AdListener. Views of other types are ignored. The lifecycle hooks each hand a string built
 * by decodeLiteral to an inherited helper.
 */
package com.dralatec.traceback.integrations.admob;

import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dralatec.traceback.Advertising;

final class PublisherAdViewAdapter extends AdMobIntegration {
    private static int counter = 0;
    private static int seed = 1;
    /**
     * XORed into every char decodeLiteral produces; the int and char casts keep only the low 16
     * bits of the result.
     */
    private static long key = -1739305260464800951L;

    /**
     * The connector goes straight to the base class.
     */
    PublisherAdViewAdapter(AdMobConnector adMobConnector) {
        super(adMobConnector);
        decodeLiteral("").intern();
    }

    @Override
    public final void setupListeners() {
        int i = counter + 75;
        seed = i % 128;
        // The argument comes from decodeLiteral and is interned before extractPackageName receives
        // it.
        extractPackageName(decodeLiteral("").intern());
        if (i % 2 == 0) {
            int i3 = 46 / 0;
        }
        int i4 = seed + 59;
        counter = i4 % 128;
        if (i4 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public final void register() {
        int i = seed + 7;
        counter = i % 128;
        mapIntegrationName(decodeLiteral("").intern());
        int i2 = counter + 97;
        seed = i2 % 128;
    }

    @Override
    public final void destroy() {
        int i = seed + 55;
        counter = i % 128;
        startsWithKnownPrefix(decodeLiteral("").intern());
        int i3 = seed + 95;
        counter = i3 % 128;
    }

    @Override
    final Advertising.AdType getAdType() {
        int i = counter + 17;
        seed = i % 128;
        // Publisher ad views are always reported as banners.
        Advertising.AdType type = Advertising.AdType.BANNER;
        int i2 = seed + 17;
        counter = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 86 / 0;
        }
        return type;
    }

    @Override
    final String getFieldKey() {
        int i = counter + 15;
        seed = i % 128;
        // Yields the fully qualified name, com.google.android.gms.ads.doubleclick.PublisherAdView.
        String name = PublisherAdView.class.getName();
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return name;
    }

    // Walks up the view hierarchy to the enclosing PublisherAdView and returns its ad unit id.
    @Override
    final String extractAdHash(WebView webView) {
        int i = counter + 113;
        seed = i % 128;
        if (i % 2 == 0) {
            ((PublisherAdViewAdapter) null).hashCode();
        }
        // The walk starts at the WebView itself and stops at the first PublisherAdView. When a
        // parent is not a View, such as the root of a window, the walk ends with null. Example:
        // WebView inside a FrameLayout inside a PublisherAdView returns after two steps.
        View view = webView;
        while (view != null && !PublisherAdView.class.isInstance(view)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        PublisherAdView publisherAdView = (PublisherAdView) view;
        if (publisherAdView == null) {
            return null;
        }
        int i2 = seed + 71;
        counter = i2 % 128;
        // Reached only when an enclosing PublisherAdView exists.
        return publisherAdView.getAdUnitId();
    }

    // Returns the enclosing PublisherAdView of the web view, or null if there is none.
    @Override
    final Object findAdObject(WebView webView) {
        // Same upward walk as extractAdHash, but the matched view itself is returned, or null when
        // there is none.
        View view = webView;
        int i = seed + 113;
        counter = i % 128;
        while (view != null && !PublisherAdView.class.isInstance(view)) {
            int i2 = counter + 17;
            seed = i2 % 128;
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        int i3 = counter + 91;
        seed = i3 % 128;
        return view;
    }

    @Override
    final AdListener getAdListener(Object adObject) {
        int i = counter + 67;
        seed = i % 128;
        // instanceof is false for null, so a null adObject also gets null back.
        boolean isPublisherAdView = adObject instanceof PublisherAdView;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        if (!isPublisherAdView) {
            return null;
        }
        AdListener adListener = ((PublisherAdView) adObject).getAdListener();
        int i2 = counter + 25;
        seed = i2 % 128;
        if (i2 % 2 == 0) {
            int length2 = ((Object[]) null).length;
        }
        return adListener;
    }

    @Override
    final void setAdListener(Object adObject, AdListener adListener) {
        // Objects of any other type, and null, are left untouched.
        if (adObject instanceof PublisherAdView) {
            int i = seed + 59;
            counter = i % 128;
            ((PublisherAdView) adObject).setAdListener(adListener);
            int i2 = seed + 77;
            counter = i2 % 128;
        }
    }

    @Override
    final String getLogTag() {
        int i = seed + 57;
        counter = i % 128;
        String str = decodeLiteral("").intern();
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        int i3 = counter + 67;
        seed = i3 % 128;
        if (i3 % 2 == 0) {
            int length2 = ((Object[]) null).length;
        }
        return str;
    }

    // The first char is the key; every following char is XOR-decoded with it, its index and the class key.
    private static String decodeLiteral(String str) {
        // The input must have at least one char. The first char is the per-string key c2, so the
        // output is one char shorter than the input.
        char[] cArr;
        if (str != null) {
            cArr = str.toCharArray();
            int i = counter + 89;
            seed = i % 128;
        } else {
            cArr = null;
        }
        char c2 = cArr[0];
        char[] cArr2 = new char[(cArr.length - 1)];
        int i3 = counter + 125;
        seed = i3 % 128;
        for (int i2 = 1; i2 < cArr.length; i2++) {
            // Position k (k >= 1) becomes key ^ (c2 * k) ^ input[k], keeping the low 16 bits.
            // Example: c2 = 2 at k = 3 XORs 6 into that char along with key.
            cArr2[i2 - 1] = (char) ((int) (key ^ (((long) (c2 * i2)) ^ ((long) cArr[i2]))));
        }
        String str2 = new String(cArr2);
        int i4 = counter + 97;
        seed = i4 % 128;
        return str2;
    }
}
