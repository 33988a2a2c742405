/*
 * Turns Unity Ads callbacks and locally raised display, click, completion and close events into
 * the agent's event stream. register installs a frame listener that hooks Unity's web view app and
 * listener. It also subscribes handlers keyed by event name plus the event-source class name, and
 * these handlers share state flags with the wrapped onUnityAdsStart callback. A display is
 * reported only once both the display event (readyToReport) and the start callback (adStarted)
 * have arrived, in either order. Impression extras are held until that display has been sent, and
 * every outgoing payload is stamped with game, placement, ad type and SDK fields by
 * addIntegrationInfo.
 */
package com.dralatec.traceback.integrations.unityads;

import android.text.TextUtils;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;
import com.unity3d.ads2.IUnityAdsListener;
import com.unity3d.ads2.UnityAds;
import com.unity3d.ads2.adunit.AdUnitActivity;
import com.unity3d.ads2.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads2.properties.ClientProperties;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class UnityAdsConnectorListener extends ConnectorAdListener {
    private static long decodeKey = 3792961108192317641L;
    private static char[] encodedChars = {};
    /**
     * Used both as the event-name suffix in register and as a value in the activity config.
     */
    private final static String listenerClassName = UnityAdsEventSource.class.getName();
    /**
     * Set by onUnityAdsStart and cleared in onAdDisplayed; together with readyToReport it forms
     * the two-sided handshake before a display is reported.
     */
    private boolean adStarted;
    private boolean readyToReport;
    /**
     * Limits EVENT_IMP_EXTRA to one per displayed ad; reset on each display event.
     */
    private boolean extraSent;
    /**
     * True from the display report until the close event; it drops completion events outside that
     * window and decides whether extras are sent or parked.
     */
    private boolean adDisplayed;
    /**
     * The latest extras payload that arrived before the display was reported; a newer one
     * overwrites it.
     */
    private JSONObject pendingImpression;

    private String gameId;
    private String placementId;
    private Advertising.AdType adType;
    /**
     * adTypes, adInfos and adPackage are filled by AdInfoParseRunnable. A placement missing from
     * adTypes is treated as VIDEO in onUnityAdsStart.
     */
    Map<String, Advertising.AdType> adTypes = new HashMap<>();
    Map<String, JSONObject> adInfos = new HashMap<>();
    /**
     * adInfo holds the latest display payload. extraInfo holds the extras already sent for the
     * current ad and is merged into click, completion and close payloads.
     */
    private JSONObject adInfo;
    private JSONObject extraInfo;
    String adPackage;

    UnityAdsConnectorListener(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void setupListeners() {
        getAgent().setupActivityListener(createActivityConfig());
    }

    @Override
    public final void register() {
        final String separator = decodeString(0, '\u4026', 1).intern();
        getAgent().setupFrameListener(new UnityAdsFrameListener(this));

        // The anonymous handlers below reach the private state through this reference.
        final UnityAdsConnectorListener listener = this;

        // Fired when ad is displayed
        registerForEvent(EVENT_INTG_AD_DISPLAYED + separator + listenerClassName, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject payload, Object... args) {
                // Posts ListenerSetupRunnable to the main thread on each display, so the current
                // Unity listener is wrapped and the start callback keeps reaching this class.
                postOnMainThread(new ListenerSetupRunnable(listener));

                listener.adInfo = getAgent().copyJSONObject(payload);
                // Resets per-ad state: the new ad may send its extras once, and earlier extras
                // must not reach this ad's click, completion or close payloads.
                listener.extraSent = false;
                listener.extraInfo = null;
                listener.readyToReport = true;

                // If the start callback already arrived, report now; otherwise onUnityAdsStart
                // will find readyToReport set and report.
                if (listener.adStarted) {
                    listener.onAdDisplayed();
                }
            }
        });

        // Fired with extra data about the displayed ad
        registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + separator + listenerClassName, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject payload, Object... args) {
                listener.handleImpressionData(payload);
            }
        });

        // Fired when user clicks the ad
        registerForEvent(EVENT_INTG_AD_CLICKED + separator + listenerClassName, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject payload, Object... args) {
                String clickUrl = payload.optString(EVENT_KEY_CLICK_URL);
                // URLs starting with either of two prefixes are sent as EVENT_I_CLICKED without
                // extras; any other URL counts as an ad click with the stored extras merged in.
                if (clickUrl.startsWith(decodeString(204, '\u181f', 39).intern())) {
                    sendEvent(EVENT_I_CLICKED, addIntegrationInfo(payload));
                } else if (clickUrl.startsWith(decodeString(243, '\u607b', 40).intern())) {
                    sendEvent(EVENT_I_CLICKED, addIntegrationInfo(payload));
                } else {
                    if (listener.extraInfo != null) {
                        getAgent().copyJSONEntries(payload, listener.extraInfo);
                    }

                    sendEvent(EVENT_AD_CLICKED, addIntegrationInfo(payload));
                }
            }
        });

        // Fired when video/static ad ends
        registerForEvent(EVENT_VIDEO_COMPLETED + separator + listenerClassName, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject payload, Object... args) {
                // Completion events before the display report or after close are dropped.
                if (!listener.adDisplayed) {
                    return;
                }
                if (listener.extraInfo != null) {
                    getAgent().copyJSONEntries(payload, listener.extraInfo);
                }

                sendEvent(EVENT_VIDEO_COMPLETED, addIntegrationInfo(payload));
            }
        });

        // Fired when ad is closed
        registerForEvent(EVENT_INTG_AD_CLOSED + separator + listenerClassName, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject payload, Object... args) {
                // Cleared before sending, so a later completion event for this ad is ignored.
                listener.adDisplayed = false;
                if (listener.extraInfo != null) {
                    getAgent().copyJSONEntries(payload, listener.extraInfo);
                }

                sendEvent(EVENT_AD_CLOSED, addIntegrationInfo(payload));
            }
        });
    }

    @Override
    public final void destroy() {
        // Builds a fresh config with the same entries as setupListeners to remove the activity
        // listener.
        getAgent().removeActivityListener(createActivityConfig());
    }

    /**
     * The config names Unity's AdUnitActivity, the event-source class and the script from
     * getWebViewJs, plus two true flags. A JSONException is only logged, so a partly filled config
     * can be returned.
     */
    private JSONObject createActivityConfig() {
        JSONObject config = new JSONObject();

        try {
            config.put(decodeString(1, '\0', 14).intern(), AdUnitActivity.class.getName());
            config.put(decodeString(15, '\0', 14).intern(), listenerClassName);
            config.put(decodeString(29, '\uc646', 10).intern(), getWebViewJs());
            config.put(decodeString(39, '\u2285', 14).intern(), true);
            config.put(decodeString(53, '\0', 16).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(69, '\uf067', 28).intern(), decodeString(97, '\0', 29).intern() + e + decodeString(126, '\0', 3).intern() + e.getLocalizedMessage());
        }

        return config;
    }

    /**
     * Reports the ad display once both the display event
     * and the ad start callback have been received.
     */
    private void onAdDisplayed() {
        // Clears both handshake flags first, so the next ad needs a new display event and a new
        // start callback.
        adStarted = false;
        readyToReport = false;

        // The game id is fetched on the first display and cached afterwards.
        if (gameId == null) {
            gameId = ClientProperties.getGameId();
        }

        JSONObject payload = addIntegrationInfo(getAgent().copyJSONObject(adInfo));
        try {
            payload.put(EVENT_KEY_AD_PACKAGE, adPackage);
        } catch (JSONException e) {
            LogUtils.LogDebug(decodeString(69, '\uf067', 28).intern(), decodeString(129, '\uff1f', 33).intern() + e.getLocalizedMessage());
        }


        // Must be set before the pending impression is handled; otherwise handleImpressionData
        // would only park it again.
        adDisplayed = true;

        sendEvent(EVENT_AD_DISPLAYED, payload);

        // handle pending impression extra data
        if (pendingImpression != null) {
            handleImpressionData(pendingImpression);
        }

        // The same placement key that addIntegrationInfo writes, so payload.optString returns this
        // ad's placementId. With neither an adPackage nor an adInfos entry for the placement, no
        // advertiser info is sent.
        final String placementKey = decodeString(162, '\0', 6).intern();

        // report the advertiser id from the ad package or from the stored ad info
        if (TextUtils.isEmpty(adPackage) &&
                adInfos.get(payload.optString(placementKey)) == null) {
            return;
        }

        // adPackage takes precedence over the per-placement entry; the ad hash comes from the
        // display payload, and a fixed source tag is added.
        JSONObject advIdInfo = new JSONObject();
        try {
            if (adInfo != null) {
                advIdInfo.put(EVENT_KEY_AD_HASH, adInfo.optString(EVENT_KEY_AD_HASH, null));
            }
            if (!TextUtils.isEmpty(adPackage)) {
                advIdInfo.put(EVENT_KEY_ADVERTISER_ID, adPackage);
                advIdInfo.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
            } else {
                getAgent().copyJSONEntries(advIdInfo, adInfos.get(payload.optString(placementKey)));
            }
            advIdInfo.put(EVENT_KEY_ADVERTISER_ID_SOURCE, decodeString(168, '\u885e', 7).intern());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(69, '\uf067', 28).intern(), decodeString(175, '\0', 29).intern(), e);
        }

        // Goes through handleImpressionData, so it is dropped if extras for this ad were already
        // sent, for example by the pending impression flushed above.
        handleImpressionData(advIdInfo);
    }

    /**
     * Sends at most one EVENT_IMP_EXTRA per displayed ad, and only for payloads that carry an
     * advertiser id, a destination URL or a final URL.
     */
    private void handleImpressionData(JSONObject payload) {
        if (extraSent) {
            return;
        }

        if (!payload.has(EVENT_KEY_ADVERTISER_ID) && !payload.has(EVENT_KEY_DESTINATION_URL) && !payload.has(EVENT_KEY_FINAL_URL)) {
            return;
        }

        // if ad is not yet displayed - hold the payload
        // and send it once ad is displayed.
        if (!adDisplayed) {
            // The parked object itself loses its timestamp; onAdDisplayed flushes it later.
            pendingImpression = payload;

            pendingImpression.remove(EVENT_KEY_TIMESTAMP);
            return;
        }

        extraSent = true;
        pendingImpression = null;
        // Keeps a timestamp-free copy for merging into later click, completion and close events.
        extraInfo = getAgent().copyJSONObject(payload);

        extraInfo.remove(EVENT_KEY_TIMESTAMP);

        sendEvent(EVENT_IMP_EXTRA, addIntegrationInfo(payload));
    }

    /**
     * Mutates and returns the given payload. gameId, placementId and adType can still be null
     * before the first start callback, and putting null with JSONObject.put removes the key.
     */
    private JSONObject addIntegrationInfo(final JSONObject payload) {
        try {
            payload.put(decodeString(283, '\ue722', 6).intern(), gameId);
            payload.put(decodeString(162, '\0', 6).intern(), placementId);
            payload.put(EVENT_KEY_AD_TYPE, adType == null ? null : adType.getValue());
            payload.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            payload.put(EVENT_KEY_IV, decodeString(289, '\0', 5).intern());
            payload.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(69, '\uf067', 28).intern(), decodeString(294, '\u95df', 27).intern() + e.getLocalizedMessage());
        }
        return payload;
    }

    // XOR-decodes a slice of the encoded character table
    private static String decodeString(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(chars);
    }

    /**
     * Adds the extended callbacks and forwards them only when the wrapped listener implements the
     * extended interface.
     */
    final class ExtendedListenerWrapper extends ListenerWrapper implements IUnityAdsExtendedListener {

        ExtendedListenerWrapper(IUnityAdsListener listener) {
            super(listener);
        }

        @Override
        public final void onUnityAdsClick(String placementId) {
            if (wrappedListener != null && wrappedListener instanceof IUnityAdsExtendedListener) {
                ((IUnityAdsExtendedListener) wrappedListener).onUnityAdsClick(placementId);
            }
        }

        @Override
        public final void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
            if (wrappedListener != null && wrappedListener instanceof IUnityAdsExtendedListener) {
                ((IUnityAdsExtendedListener) wrappedListener).onUnityAdsPlacementStateChanged(placementId, oldState, newState);
            }
        }
    }

    /**
     * Passes every callback on to the wrapped listener, which is null when no listener was set;
     * only onUnityAdsStart also feeds this connector.
     */
    class ListenerWrapper implements IUnityAdsListener {
        IUnityAdsListener wrappedListener;

        ListenerWrapper(IUnityAdsListener listener) {
            wrappedListener = listener;
        }

        @Override
        public void onUnityAdsReady(String placementID) {
            if (wrappedListener != null) {
                wrappedListener.onUnityAdsReady(placementID);
            }
        }

        @Override
        public void onUnityAdsStart(final String placementId) {
            // Records the placement and its ad type, then completes the handshake; if the display
            // event already arrived, the display is reported here.
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    getOuter().placementId = placementId;
                    getOuter().adType = getOuter().adTypes.containsKey(placementId) ? getOuter().adTypes.get(placementId) : Advertising.AdType.VIDEO;

                    getOuter().adStarted = true;
                    if (getOuter().readyToReport) {
                        getOuter().onAdDisplayed();
                    }
                }
            });

            if (wrappedListener != null) {
                wrappedListener.onUnityAdsStart(placementId);
            }
        }

        @Override
        public void onUnityAdsFinish(String placementID, UnityAds.FinishState startState) {
            if (wrappedListener != null) {
                wrappedListener.onUnityAdsFinish(placementID, startState);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            if (wrappedListener != null) {
                wrappedListener.onUnityAdsError(error, message);
            }
        }

        /**
         * Gives the anonymous runnable access to the enclosing listener's private fields.
         */
        final UnityAdsConnectorListener getOuter() {
            return UnityAdsConnectorListener.this;
        }
    }
}
