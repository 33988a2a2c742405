/*
 * Reports AdMob native ad views, once when they become visible and again whenever one of their
 * asset views is clicked. setupListeners asks the agent to watch up to three native view classes,
 * and register adds a matching display handler for each class. For every displayed view, a handler
 * wraps the click listeners of the view's children on the main thread. It then finds the ad's JSON
 * description by reflecting over the view's fields and skips descriptions whose hash is already in
 * shownAdHashes. DisplayWaiter holds the event until the view is visible or detached, and
 * postAdEvent builds and sends the payload on the connector thread.
 */
package com.dralatec.traceback.integrations.admob;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.SafeRunnable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class AdMobNativeIntegration extends AdmobEventHandler {

    private static long cipherKey = -7658320400323386102L;
    private static char[] cipherData = {};

    /**
     * Hashes of ad descriptions already displayed or waiting to be displayed, read and written
     * only through the synchronized helpers below. A hash is removed again when its view is
     * detached before it ever becomes visible, so the same ad can be reported if it is shown
     * later.
     */
    private Set<Integer> shownAdHashes = new HashSet<Integer>();

    AdMobNativeIntegration(AdMobConnector connector) {
        super(connector);
    }

    @Override
    public final void setupListeners() {
        // Each descriptor pairs a view class name with a per-class label. register appends the
        // same label to the display event name, which ties this listener to its handler.
        getAgent().setupViewListeners(buildEventInfo(NativeAppInstallAdView.class.getName(), decryptString(0, '\u9a85', 29).intern()));

        getAgent().setupViewListeners(buildEventInfo(NativeContentAdView.class.getName(), decryptString(29, '\0', 26).intern()));

        // The unified view class is watched only when the resolver's probe returns true. register
        // and destroy repeat the same check, so listeners, handlers and removal stay in step.
        if (AdViewResolver.create(getAgent().isProde()).probe()) {
            getAgent().setupViewListeners(buildEventInfo(UnifiedNativeAdView.class.getName(), decryptString(55, '\ub00d', 32).intern()));
        }
    }

    @Override
    public final void register() {
        //app install ads
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decryptString(87, '\u391d', 1).intern() + decryptString(0, '\u9a85', 29).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventInfo, Object... params) {
                final NativeAppInstallAdView v = (NativeAppInstallAdView) getParam(0, params);

                postOnMainThread(new ViewEventRunnable(v, eventInfo));

                int hash = 0;
                JSONObject adInfo = findAdInfo(v);
                if (adInfo != null) {
                    hash = adInfo.hashCode();
                }
                if (hash == 0 || !isTracked(hash)) {
                    if (adInfo != null) {
                        trackHash(hash);
                        String url = findUrlValue(v);
                        JSONObject data = findAdData(v);
                        // The connector caches one string found in the view's fields by
                        // UrlPrefixChecker, so the search runs only while the cache is null. If
                        // nothing matches, an error is reported and null is stored, so the search
                        // runs again for the next new ad.
                        if (((AdMobConnector) getConnector()).getCachedString() == null) {
                            AdMobConnector connector = (AdMobConnector) getConnector();
                            ObjectField objectField = getAgent().getObjectField(v, new UrlPrefixChecker(AdMobNativeIntegration.this), new ViewFieldGetter(AdMobNativeIntegration.this), getKnownAdKeys(), 5);
                            String value;
                            if (objectField != null) {
                                value = (String) objectField.getValue();
                            } else {
                                getAgent().sendErrorForIntegration(decryptString(145, '\0', 34).intern(), decryptString(297, '\ued2b', 25).intern(), decryptString(292, '\u4733', 5).intern(), new RuntimeException(decryptString(322, '\u2a47', 27).intern()));
                                value = null;
                            }
                            connector.setCachedString(value);
                        }
                        // Visibility checks and frame listeners are driven from the main thread,
                        // so the waiter is posted there.
                        postOnMainThread(new DisplayWaiter(v, hash, eventInfo, url, adInfo, data));
                    }
                }
            }
        });

        //content ads
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decryptString(87, '\u391d', 1).intern() + decryptString(29, '\0', 26).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventInfo, Object... params) {
                final NativeContentAdView v = (NativeContentAdView) getParam(0, params);

                postOnMainThread(new ViewEventRunnable(v, eventInfo));

                int hash = 0;
                JSONObject adInfo = findAdInfo(v);
                if (adInfo != null) {
                    hash = adInfo.hashCode();
                }
                if (hash == 0 || !isTracked(hash)) {
                    if (adInfo != null) {
                        trackHash(hash);
                        String url = findUrlValue(v);
                        JSONObject data = findAdData(v);
                        if (((AdMobConnector) getConnector()).getCachedString() == null) {
                            AdMobConnector connector = (AdMobConnector) getConnector();
                            ObjectField objectField = getAgent().getObjectField(v, new UrlPrefixChecker(AdMobNativeIntegration.this), new ViewFieldGetter(AdMobNativeIntegration.this), getKnownAdKeys(), 5);
                            String value;
                            if (objectField != null) {
                                value = (String) objectField.getValue();
                            } else {
                                getAgent().sendErrorForIntegration(decryptString(145, '\0', 34).intern(), decryptString(297, '\ued2b', 25).intern(), decryptString(292, '\u4733', 5).intern(), new RuntimeException(decryptString(322, '\u2a47', 27).intern()));
                                value = null;
                            }
                            connector.setCachedString(value);
                        }
                        postOnMainThread(new DisplayWaiter(v, hash, eventInfo, url, adInfo, data));
                    }
                }
            }
        });

        if (AdViewResolver.create(getAgent().isProde()).probe()) {
            //unified ads
            registerForEvent(EVENT_INTG_AD_DISPLAYED + decryptString(87, '\u391d', 1).intern() + decryptString(55, '\ub00d', 32).intern(), new LocalEvent() {
                @Override
                public void onEvent(JSONObject eventInfo, Object... params) {
                    final UnifiedNativeAdView v = (UnifiedNativeAdView) getParam(0, params);
                    postOnMainThread(new ViewEventRunnable(v, eventInfo));

                    int hash = 0;
                    JSONObject adInfo = findAdInfo(v);
                    if (adInfo != null) {
                        hash = adInfo.hashCode();
                    }
                    if (hash == 0 || !isTracked(hash)) {
                        if (adInfo != null) {
                            trackHash(hash);
                            String url = findUrlValue(v);
                            JSONObject data = findAdData(v);
                            if (((AdMobConnector) getConnector()).getCachedString() == null) {
                                AdMobConnector connector = (AdMobConnector) getConnector();
                                ObjectField objectField = getAgent().getObjectField(v, new UrlPrefixChecker(AdMobNativeIntegration.this), new ViewFieldGetter(AdMobNativeIntegration.this), getKnownAdKeys(), 5);
                                String value;
                                if (objectField != null) {
                                    value = (String) objectField.getValue();
                                } else {
                                    getAgent().sendErrorForIntegration(decryptString(145, '\0', 34).intern(), decryptString(297, '\ued2b', 25).intern(), decryptString(292, '\u4733', 5).intern(), new RuntimeException(decryptString(322, '\u2a47', 27).intern()));
                                    value = null;
                                }
                                connector.setCachedString(value);
                            }
                            postOnMainThread(new DisplayWaiter(v, hash, eventInfo, url, adInfo, data));
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the descriptor used by setupViewListeners and removeViewListeners: the class name,
     * the label and two boolean flags set to true. On a JSONException it logs the error and
     * returns the object as filled so far.
     */
    private static JSONObject buildEventInfo(String nn, String nf) {
        JSONObject ei = new JSONObject();
        try {
            ei.put(decryptString(88, '\u5c53', 15).intern(), nn);
            ei.put(decryptString(103, '\uc521', 14).intern(), nf);
            ei.put(decryptString(117, '\u9a95', 10).intern(), true);
            ei.put(decryptString(127, '\u6502', 18).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decryptString(145, '\0', 34).intern(), decryptString(179, '\0', 29).intern() + e + decryptString(208, '\0', 3).intern() + e.getLocalizedMessage());
        }
        return ei;
    }

    @Override
    public final void destroy() {
        // destroy rebuilds each descriptor from the same arguments as setupListeners, rather than
        // keeping the objects it registered.
        getAgent().removeViewListeners(buildEventInfo(NativeAppInstallAdView.class.getName(), decryptString(0, '\u9a85', 29).intern()));
        getAgent().removeViewListeners(buildEventInfo(NativeContentAdView.class.getName(), decryptString(29, '\0', 26).intern()));

        if(AdViewResolver.create(getAgent().isProde()).probe())
            getAgent().removeViewListeners(buildEventInfo(UnifiedNativeAdView.class.getName(), decryptString(55, '\ub00d', 32).intern()));
    }

    private synchronized boolean isTracked(int hash) {
        return shownAdHashes.contains(hash);
    }

    private synchronized void trackHash(int hash) {
        shownAdHashes.add(hash);
    }

    private synchronized void untrackHash(int hash) {
        shownAdHashes.remove(hash);
    }

    /**
     * The cast throws ClassCastException for a non-ViewGroup. A null view, or one with fewer than
     * two children, returns null without searching. Otherwise it searches the view's fields for a
     * JSONObject accepted by JsonFieldChecker.
     */
    private JSONObject findAdInfo(View v) {
        ViewGroup adsView = (ViewGroup) v;
        if (adsView != null && adsView.getChildCount() > 1) {
            ObjectField objectField = getAgent().getObjectField(adsView, new JsonFieldChecker(AdMobNativeIntegration.this), new FieldGetter() {
                @Override
                public Field[] get(Object instance) {
                    return getAgent().getFields(instance, true);
                }
            }, getKnownAdKeys(), 6);
            if (objectField != null) {
                return (JSONObject) objectField.getValue();
            }
        }

        return null;
    }

    /**
     * The timestamp is read on the calling thread before the task is posted, so it records when
     * the display or click happened rather than when the connector thread gets to it.
     */
    private void postAdEvent(final String eventType, final JSONObject eventData,
                     final String adUrl, final JSONObject adInfo, final JSONObject adData) {
        final long timestamp = getAgent().currentTimeInMilis();
        postOnConnectorThread(new SafeRunnable() {

            @Override
            public void safeRun() {
                // Changes go to the result of copyJSONObject rather than to eventData, which the
                // registered handler passes to every event.
                JSONObject copy = getAgent().copyJSONObject(eventData);
                try {
                    copy.put(EVENT_KEY_TIMESTAMP, timestamp);
                } catch (JSONException e) {
                }

                // The hash is derived from adInfo again here. A non-zero hash is sent as hex, for
                // example 6699 as "1a2b"; for zero, a false flag goes under a separate key
                // instead. Failed puts are ignored and the event is still sent.
                int hash = 0;
                if (adInfo != null) {
                    hash = adInfo.hashCode();
                }
                try {
                    if (hash != 0) {
                        copy.put(EVENT_KEY_AD_HASH, Integer.toHexString(hash));
                    } else {
                        copy.put(decryptString(211, '\0', 5).intern(), false);
                    }
                } catch (JSONException e) {
                }

                // Destination URLs found in adInfo or adData are merged into the copy before
                // fillEventData adds the native ad fields.
                JSONObject urlInfo = parseDestinationUrls(adInfo, adData);
                if (urlInfo != null) {
                    getAgent().copyJSONEntries(copy, urlInfo);
                }

                JSONObject keyfields = fillEventData(getAgent().copyJSONObject(copy), Advertising.AdType.NATIVE, adUrl, adData);

                sendEvent(eventType, keyfields);
            }
        });
    }

    /**
     * Child views the layout does not set are null and are skipped. If the current listener is
     * already a wrapper, its inner listener is taken out first. Wrappers therefore never nest, and
     * the newest runnable replaces the old one.
     */
    private void wrapClickListener(View v, CallbackSafeRunnable r) {
        if (v == null) {
            return;
        }

        View.OnClickListener cl = getAgent().getOnClickListener(v);
        if (cl instanceof ClickListenerWrapper) {
            cl = ((ClickListenerWrapper) cl).listener;
        }
        v.setOnClickListener(new ClickListenerWrapper(cl, r));
    }

    /**
     * Reports the click through the owner's onCallbackReceived before handing it to the listener
     * that was there before, which may be null.
     */
    final class ClickListenerWrapper implements View.OnClickListener {
        private AdMobNativeIntegration owner;
        private View.OnClickListener listener;
        private CallbackSafeRunnable runnable;

        ClickListenerWrapper(View.OnClickListener l, CallbackSafeRunnable r) {
            owner = AdMobNativeIntegration.this;
            listener = l;
            runnable = r;
        }

        @Override
        public void onClick(View v) {
            owner.onCallbackReceived(runnable);
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }

    /**
     * Starts from getDestinationInfo(adData) and returns it unchanged when there is no adInfo.
     * Otherwise it reads the first element of an array nested inside adInfo.
     */
    private JSONObject parseDestinationUrls(JSONObject adInfo, JSONObject adData) {
        JSONObject destinationInfo = getDestinationInfo(adData);
        if (adInfo == null) {
            return destinationInfo;
        }

        try {
            JSONObject deepDest = adInfo.getJSONObject(decryptString(216, '\uaaf8', 25).intern()
            ).getJSONArray(decryptString(241, '\u11cf', 13).intern()
            ).getJSONObject(0);

            // The destination URL is taken from adInfo only when getDestinationInfo returned null.
            // The final URL is added only if it is still absent, and optString yields "" when its
            // key is missing.
            if (destinationInfo == null) {
                destinationInfo = new JSONObject();
                destinationInfo.put(EVENT_KEY_DESTINATION_URL, deepDest.getString(decryptString(254, '\0', 3).intern()));
            }
            if (!destinationInfo.has(EVENT_KEY_FINAL_URL)) {
                destinationInfo.put(EVENT_KEY_FINAL_URL, deepDest.optString(decryptString(257, '\uc22a', 12).intern()));
            }
        } catch (Exception e) {
            // Any failure, such as a missing key or an empty array, is reported, and whatever
            // destinationInfo holds is returned. Example: if getString throws on a new object, an
            // empty JSONObject is returned.
            getAgent().sendErrorForIntegration(decryptString(145, '\0', 34).intern(), decryptString(269, '\0', 23).intern(), decryptString(292, '\u4733', 5).intern(), e);
        }

        return destinationInfo;
    }

    /**
     * Returns the value of the String field that getObjectField picks, where hasPackageName must
     * accept the value, or null when no field matches.
     */
    private String findUrlValue(Object adInfo) {
        String val = null;

        ObjectField objectField = getAgent().getObjectField(adInfo, new ObjectFieldChecker() {
            @Override
            public boolean check(ObjectField objectField) {
                return objectField.getField().getType().equals(String.class)
                        && objectField.getValue() != null
                        && hasPackageName((String) objectField.getValue());
            }
        }, new FieldGetter() {
            @Override
            public Field[] get(Object instance) {
                return getAgent().getFields(instance, true);
            }
        }, getKnownAdKeys(), 8);

        if (objectField != null) {
            val = (String) objectField.getValue();
        }

        return val;
    }

    // Decodes an obfuscated string from the character table
    private static String decryptString(int start, char key, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each output character combines the table entry with its index times cipherKey and
            // the per-call key. start plus length must not exceed cipherData's length, or an
            // ArrayIndexOutOfBoundsException is thrown.
            chars[i] = (char) (cipherData[start + i] ^ i * cipherKey ^ key);
        }
        return new String(chars);
    }

    /**
     * Holds everything postAdEvent needs so the display event can be sent later. If the view is
     * already visible, the event goes out at once. Otherwise a frame listener checks the view on
     * each frame change. A detached view untracks its hash and stops listening. A visible view
     * sends the event and stops listening. In any other state it keeps waiting, so each waiter
     * sends at most one display event.
     */
    private class DisplayWaiter extends SafeRunnable {
        final View view;
        final int hash;
        final JSONObject eventData;
        final String url;
        final JSONObject sourceInfo;
        final JSONObject adData;

        DisplayWaiter(View v, int h, JSONObject e, String u, JSONObject i, JSONObject d) {
            view = v;
            hash = h;
            eventData = e;
            url = u;
            sourceInfo = i;
            adData = d;
        }

        @Override
        public void safeRun() {
            if (!getAgent().isViewVisible(view)) {
                final DisplayWaiter self = this;

                getAgent().setupFrameListener(new FrameListener() {
                    @Override
                    public void onFrameChanged() {
                        if (self.view.getParent() == null) {
                            untrackHash(self.hash);
                            getAgent().removeFrameListener(this);
                        } else {
                            if (getAgent().isViewVisible(self.view)) {
                                postAdEvent(EVENT_AD_DISPLAYED, self.eventData, self.url, self.sourceInfo, self.adData);
                                getAgent().removeFrameListener(this);
                            }
                        }
                    }
                });
            } else {
                postAdEvent(EVENT_AD_DISPLAYED, eventData, url, sourceInfo, adData);
            }
        }
    }

    /**
     * Wraps the click listener of each asset view of the native ad with one shared ClickRunnable,
     * so a click on any asset reports the same event. Each view type exposes a different set of
     * asset getters.
     */
    private class ViewEventRunnable extends SafeRunnable {

        private View view;
        private JSONObject eventData;

        ViewEventRunnable(View v, JSONObject eventData) {
            this.view = v;
            this.eventData = eventData;
        }

        @Override
        public void safeRun() {
            try {
                if (view instanceof NativeAppInstallAdView) {
                    final NativeAppInstallAdView v = (NativeAppInstallAdView) this.view;
                    final ClickRunnable clickRunnable = new ClickRunnable(view, eventData);
                    wrapClickListener(v.getCallToActionView(), clickRunnable);
                    wrapClickListener(v.getBodyView(), clickRunnable);
                    wrapClickListener(v.getHeadlineView(), clickRunnable);
                    wrapClickListener(v.getIconView(), clickRunnable);
                    wrapClickListener(v.getImageView(), clickRunnable);
                    wrapClickListener(v.getMediaView(), clickRunnable);
                    wrapClickListener(v.getPriceView(), clickRunnable);
                    wrapClickListener(v.getStoreView(), clickRunnable);
                    wrapClickListener(v.getStarRatingView(), clickRunnable);
                } else if (view instanceof NativeContentAdView) {
                    final NativeContentAdView v = (NativeContentAdView) this.view;
                    final ClickRunnable clickRunnable = new ClickRunnable(view, eventData);
                    wrapClickListener(v.getCallToActionView(), clickRunnable);
                    wrapClickListener(v.getBodyView(), clickRunnable);
                    wrapClickListener(v.getHeadlineView(), clickRunnable);
                    wrapClickListener(v.getLogoView(), clickRunnable);
                    wrapClickListener(v.getImageView(), clickRunnable);
                    wrapClickListener(v.getAdvertiserView(), clickRunnable);
                    // The media view getter has its own catch, so a failure there is ignored
                    // without reaching the outer handler.
                    try {
                        wrapClickListener(v.getMediaView(), clickRunnable);
                    } catch (Throwable e) {
                    }
                } else if (view instanceof UnifiedNativeAdView) {
                    final UnifiedNativeAdView v = (UnifiedNativeAdView) this.view;
                    final ClickRunnable clickRunnable = new ClickRunnable(view, eventData);
                    wrapClickListener(v.getCallToActionView(), clickRunnable);
                    wrapClickListener(v.getBodyView(), clickRunnable);
                    wrapClickListener(v.getHeadlineView(), clickRunnable);
                    wrapClickListener(v.getIconView(), clickRunnable);
                    wrapClickListener(v.getImageView(), clickRunnable);
                    wrapClickListener(v.getMediaView(), clickRunnable);
                    wrapClickListener(v.getPriceView(), clickRunnable);
                    wrapClickListener(v.getStoreView(), clickRunnable);
                    wrapClickListener(v.getStarRatingView(), clickRunnable);
                    wrapClickListener(v.getAdvertiserView(), clickRunnable);
                }
            } catch (Throwable throwable) {
                //Ignore
            }
        }
    }

    /**
     * Runs when a wrapped child is clicked. It searches the view again at that moment, so the
     * event describes the ad bound to the view when it is clicked, not when it was displayed. If
     * the reference returns null, nothing is sent.
     */
    private class ClickRunnable extends CallbackSafeRunnable {
        private View view;
        private JSONObject eventData;
        private WeakReference<View> viewRef;

        ClickRunnable(View v, JSONObject eventData) {
            view = v;
            this.eventData = eventData;
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void safeRun() {
            View v = viewRef.get();
            if (v != null) {
                final String url = findUrlValue(v);
                final JSONObject adInfo = findAdInfo(v);
                final JSONObject adData = findAdData(v);
                postAdEvent(EVENT_AD_CLICKED, eventData, url, adInfo, adData);
            }
        }
    }
}
