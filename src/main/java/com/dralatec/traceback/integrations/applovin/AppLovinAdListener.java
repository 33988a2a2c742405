/*
 * Tracks AppLovin interstitial, ad-view and banner ads and turns what they do into connector
 * events: displayed, clicked, closed, rewarded, video started and completed, expanded and
 * collapsed. register ties integration event names to handler objects, and setupListeners gives
 * the agent three JSON configs so it can hook the interstitial activity, the ad view and banner
 * views. When an interstitial activity is created, reflection swaps the SDK's click, display,
 * video and reward listeners for wrapper classes; each wrapper first queues its own work and then
 * forwards the call to the original listener. Instance fields such as pendingAd, currentAd,
 * dispatched, pendingEvent, extraData, displayPending and interstitialShown carry per-ad state
 * between the display, click and close handlers, and onAdClosed and onAdViewClosed reset it. Ad
 * details for every event are read by reflection from the ad's JSON field or its String fields in
 * buildEventData.
 */
package com.dralatec.traceback.integrations.applovin;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.applovin.adview.AdViewController;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialActivity;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdType;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps the state of the ad now on screen, and the static handler methods further
 * down receive the instance as their first argument. Those methods are reached from wrapper
 * callbacks, from handlers run on the main thread and from runnables posted to the connector
 * thread.
 */
final class AppLovinAdListener extends ConnectorAdListener {
    // Control-flow counters; the first always holds an even value, the second an odd one.
    static int counterA = 0;
    static int counterB = 1;
    /**
     * Mixed into every character that decodeString produces, scaled by the character's index.
     */
    private static long decodeKey = -3854712175526043567L;
    /**
     * Filled once by the static initializer. decodeString reads positions offset up to offset plus
     * length minus one, so an offset and length past the 1507 filled slots throws
     * ArrayIndexOutOfBoundsException.
     */
    private static char[] decodeTable;

    // Counters and key used when decoding the reward event keys.
    private static int rewardCounterA = 0;
    private static int rewardCounterB = 1;
    /**
     * decodeRewardString clones this array on each call, so BlockCipher.process works on its own
     * copy and the shared array is not passed on.
     */
    private static int[] rewardKey = {};

    /**
     * Installed in an interstitial dialog's click field by AdListenerClickListenerInstaller, which
     * onActivityCreated posts. Every click queues an AdListenerClickEventSender for the ad before
     * the original listener runs.
     */
    final class ClickListenerWrapper implements AppLovinAdClickListener {
        private AppLovinAdClickListener listener;

        ClickListenerWrapper(AppLovinAdClickListener listener) {
            this.listener = listener;
        }

        @Override
        public final void adClicked(AppLovinAd ad) {
            // This is the only wrapper that uses the two-argument form of onCallbackReceived,
            // passing true. The others hand over a bare CallbackSafeRunnable.
            onCallbackReceived(new AdListenerClickEventSender(this, ad), true);
            // The wrapped listener is null when the dialog had none set. The wrapper then only
            // reports and forwards nothing.
            if (listener != null) {
                listener.adClicked(ad);
            }
        }
    }

    /**
     * onInterstitialDisplayed sets this on the AdViewController of the interstitial's
     * AppLovinAdView, and only when the current listener is not already a wrapper, so one
     * controller is not wrapped twice.
     */
    final class DisplayListenerWrapper implements AppLovinAdDisplayListener {
        private AppLovinAdDisplayListener listener;

        DisplayListenerWrapper(AppLovinAdDisplayListener listener) {
            this.listener = listener;
        }

        @Override
        public final void adDisplayed(final AppLovinAd ad) {
            // onAdDisplayed records the ad as pendingAd and sends a displayed event only if
            // setDisplayStart armed displayTimestamp beforehand.
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdDisplayed(AppLovinAdListener.this, ad);
                }
            });
            if (listener != null) {
                listener.adDisplayed(ad);
            }
        }

        @Override
        public final void adHidden(final AppLovinAd ad) {
            // handleAdClosed goes on to onAdClosed, which does nothing when pendingAd is already
            // null. A second hide for the same ad therefore sends no second closed event.
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    handleAdClosed(AppLovinAdListener.this, ad);
                }
            });
            if (listener != null) {
                listener.adHidden(ad);
            }
        }
    }

    /**
     * wrapRewardListeners places this into any field whose type is a reward listener. Only
     * userRewardVerified produces an event; the other four callbacks just forward to the original
     * listener.
     */
    final class RewardListenerWrapper implements AppLovinAdRewardListener {
        private AppLovinAdRewardListener listener;

        RewardListenerWrapper(AppLovinAdRewardListener listener) {
            this.listener = listener;
        }

        @Override
        public final void userRewardVerified(final AppLovinAd ad, final Map response) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    int step = rewardCounterB + 63;
                    rewardCounterA = step % 128;
                    if (step % 2 != 0) {}
                    // The display is recorded first, so a reward that arrives before any display
                    // callback still sets pendingAd and, if armed, still sends the displayed event
                    // ahead of the reward.
                    onAdDisplayed(AppLovinAdListener.this, ad);
                    // rewardVerified lets through at most one rewarded event per shown ad. It is
                    // set here and cleared only in onAdClosed, so later verifications for the same
                    // ad only reach the original listener.
                    switch (!isRewardVerified(AppLovinAdListener.this) ? 1 : 0) {
                        case 1: {
                            int nextStep = rewardCounterB + 15;
                            rewardCounterA = nextStep % 128;
                            if (nextStep % 2 != 0) {}
                            markRewardVerified(AppLovinAdListener.this);
                            // The base fields come from buildEventData. The two reward entries are
                            // added on top, so a key shared with buildEventData takes the reward
                            // value.
                            JSONObject rewardData = buildAdData(AppLovinAdListener.this, ad);
                            try {
                                // The amount is parsed from the response map as a double. If that
                                // entry is missing or not numeric, the exception is swallowed and
                                // the second put is skipped too, so the event goes out with only
                                // the base fields.
                                rewardData.put(decodeRewardString(new int[]{}, 6).intern(),
                                        Double.parseDouble((String) response.get(decodeRewardString(new int[]{}, 6).intern())));
                                rewardData.put(decodeRewardString(new int[]{}, 5).intern(),
                                        (String) response.get(decodeRewardString(new int[]{}, 8).intern()));
                            } catch (Exception ignored) {
                            }
                            // Sent even when the reward entries could not be added, so a verified
                            // reward always yields one event per ad.
                            sendEvent(EVENT_AD_REWARDED, rewardData);
                            break;
                        }
                        default:
                            break;
                    }
                    int lastStep = rewardCounterA + 15;
                    rewardCounterB = lastStep % 128;
                    if (lastStep % 2 == 0) {}
                }
            });
            // The original listener hears the callback right after the event work is queued, not
            // after it has run.
            if (listener != null) {
                listener.userRewardVerified(ad, response);
            }
        }

        /**
         * Over-quota, rejected, failed-validation and declined callbacks are not reported. They
         * are only passed on.
         */
        @Override
        public final void userOverQuota(AppLovinAd ad, Map response) {
            if (listener != null) {
                listener.userOverQuota(ad, response);
            }
        }

        @Override
        public final void userRewardRejected(AppLovinAd ad, Map response) {
            if (listener != null) {
                listener.userRewardRejected(ad, response);
            }
        }

        @Override
        public final void validationRequestFailed(AppLovinAd ad, int errorCode) {
            if (listener != null) {
                listener.validationRequestFailed(ad, errorCode);
            }
        }

        @Override
        public final void userDeclinedToViewAd(AppLovinAd ad) {
            if (listener != null) {
                listener.userDeclinedToViewAd(ad);
            }
        }
    }

    /**
     * Installed in an interstitial dialog's video field by AdListenerVideoListenerInstaller.
     * Playback start and full completion become connector events.
     */
    final class VideoPlaybackWrapper implements AppLovinAdVideoPlaybackListener {
        private AppLovinAdVideoPlaybackListener listener;

        VideoPlaybackWrapper(AppLovinAdVideoPlaybackListener listener) {
            this.listener = listener;
        }

        @Override
        public final void videoPlaybackBegan(final AppLovinAd ad) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    // The clicked flag is updated before display is recorded, so a click seen on
                    // an earlier ad does not carry over to this playback.
                    resetClicked(AppLovinAdListener.this);
                    onAdDisplayed(AppLovinAdListener.this, ad);
                    // The started event carries only the ad fields from buildAdData. Any extraData
                    // is not merged here.
                    sendEvent(EVENT_VIDEO_STARTED, buildAdData(AppLovinAdListener.this, ad));
                }
            });
            if (listener != null) {
                listener.videoPlaybackBegan(ad);
            }
        }

        @Override
        public final void videoPlaybackEnded(final AppLovinAd ad, final double percentViewed, final boolean fullyWatched) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    // Only fully watched playback sends a completed event, and percentViewed is
                    // not reported. A partial view, say 0.6 with fullyWatched false, only reaches
                    // the original listener.
                    if (fullyWatched) {
                        JSONObject metadata = new JSONObject();
                        // extraData comes from setExtraData and is cleared whenever a displayed
                        // event is sent. It is copied first, so the ad fields that sendAdEvent
                        // adds through buildEventData overwrite any keys they share with it.
                        if (getExtraData(AppLovinAdListener.this) != null) {
                            getAgent().copyJSONEntries(metadata, getExtraData(AppLovinAdListener.this));
                        }
                        sendAdEvent(AppLovinAdListener.this, EVENT_VIDEO_COMPLETED, ad, metadata);
                    }
                }
            });
            if (listener != null) {
                listener.videoPlaybackEnded(ad, percentViewed, fullyWatched);
            }
        }
    }

    /**
     * Maps each banner WebView to the identifier of the ad it last reported. onBannerDisplayed
     * checks the values across all views, so an identifier already reported by any view is not
     * reported again. Weak keys let a discarded WebView drop its entry.
     */
    WeakHashMap<WebView, String> viewAdIds = new WeakHashMap<>();

    /**
     * The full-screen ad last recorded by onAdDisplayed. While it is non-null, a close is still
     * owed; onAdClosed sends that close and clears it.
     */
    AppLovinAd pendingAd;
    /**
     * The ad read from the ad view's WebView in onAdViewDisplayed. handleDestinationData falls
     * back to it when pendingAd is null, and onAdViewClosed clears it.
     */
    AppLovinAd currentAd;
    /**
     * A value above zero, set through setDisplayStart, arms onAdDisplayed to send one displayed
     * event that carries this timestamp. onAdDisplayed then sets it back to zero.
     */
    long displayTimestamp;
    /**
     * Set by the click handlers. resetClicked updates it when video playback begins, and
     * isClickTracked reads it.
     */
    boolean clicked;
    /**
     * Set when an ad-view displayed event is sent. The ad-view click and close handlers act only
     * while it is true, and the close handler clears it, so at most one close is sent per display.
     */
    boolean displayPending;
    /**
     * Read from a String field of the interstitial dialog or the ad-view controller.
     * buildEventData adds it for non-banner ads, and the close handlers clear it.
     */
    String adIdentifier;
    /**
     * Destination data built by buildDestinationJson or kept by handleDestinationData. It waits
     * here until a display path posts it in an AdListenerPendingEventSender.
     */
    JSONObject pendingEvent;
    /**
     * True from the moment an interstitial activity is created until onInterstitialClosed. While
     * it is true, onAdViewDisplayed reports nothing, so the interstitial's own ad view does not
     * yield a second displayed event.
     */
    boolean interstitialShown;
    /**
     * Extra entries that the close and click handlers merge into their events. The displayed paths
     * set it to null when they send.
     */
    JSONObject extraData;
    /**
     * Becomes true once pending destination data has been posted for the current ad, which limits
     * that data to one send. It is cleared by onAdClosed, onInterstitialClosed and onAdViewClosed.
     */
    boolean dispatched;

    /**
     * Guards against a second rewarded event for one ad. It is cleared only in onAdClosed.
     */
    private boolean rewardVerified;
    /**
     * Holds the URLs accepted by tryHandleUrl since the last delayed clear.
     */
    private Set<String> handledUrls = new HashSet<>();
    /**
     * Built once in the constructor and put under the same config key in all three hook configs.
     */
    private String decodedKey;

    static {
        // Fills decodeTable once at class load. Any Throwable is rethrown unchanged through
        // rethrow, so class initialization fails rather than leaving decodeTable null for
        // decodeString.
        try {
            char[] table = new char[1507];
            // ISO-8859-1 turns each character of the literal into one byte. asCharBuffer then
            // reads those bytes in big-endian pairs, two bytes per table char, and get fails
            // unless at least 1507 chars are available.
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 1507);
            decodeTable = table;
        } catch (Throwable throwable) {
            throw AppLovinAdListener.rethrow(throwable);
        }
    }

    AppLovinAdListener(DralatecConnector connector) {
        super(connector);
        // The key is a decoded prefix of 263 chars from offset 0, then EVENT_KEY_DESTINATION_URL,
        // then a decoded suffix of 36 chars from offset 263.
        this.decodedKey = new StringBuilder().append(decodeString('\000', 0, 263).intern()).append(EVENT_KEY_DESTINATION_URL).append(decodeString('\u157a', 263, 36).intern()).toString();
    }

    /**
     * Registers the three hooks with the agent. destroy removes them, and each hook there gets a
     * config built by the same method as here.
     */
    @Override
    public final void setupListeners() {
        int step = counterA + 41;
        counterB = step % 128;
        if (step % 2 == 0) {}
        // The activity hook gets a config naming AppLovinInterstitialActivity, and the dialog hook
        // and the view hooks each get one naming AppLovinAdView. Each config also carries the
        // event suffix that register uses for that hook.
        getAgent().setupActivityListener(buildInterstitialConfig());
        getAgent().setupDialogListener(buildAdViewConfig());
        getAgent().setupViewListeners(buildBannerConfig());
        int nextStep = counterA + 7;
        counterB = nextStep % 128;
        switch (nextStep % 2 == 0 ? 0 : 1) {
            case 0: {
                int trap = 10 / 0;
                break;
            }
            default:
                break;
        }
    }

    /**
     * The configs are built again here instead of being kept from setupListeners. Removal
     * therefore gets new objects that hold the same entries as the ones registered.
     */
    @Override
    public final void destroy() {
        int step = counterA + 19;
        counterB = step % 128;
        if (step % 2 == 0) {}
        getAgent().removeActivityListener(buildInterstitialConfig());
        getAgent().removeDialogListener(buildAdViewConfig());
        getAgent().removeViewListeners(buildBannerConfig());
        int nextStep = counterA + 49;
        counterB = nextStep % 128;
        if (nextStep % 2 == 0) {}
    }

    /**
     * Holds four entries: the interstitial activity class name, the decoded value at offset 300
     * and length 28 (the same suffix register adds to every interstitial event name), decodedKey,
     * and true. On a JSONException it logs and returns whatever entries were already put.
     */
    private JSONObject buildInterstitialConfig() {
        JSONObject config = new JSONObject();
        configBlock: {
            try {
                config.put(decodeString('\ufd4d', 368, 14).intern(), AppLovinInterstitialActivity.class.getName());
                config.put(decodeString('\ub65a', 382, 14).intern(), decodeString('\000', 300, 28).intern());
                config.put(decodeString('\000', 396, 10).intern(), decodedKey);
                config.put(decodeString('\000', 406, 16).intern(), true);
            } catch (JSONException e) {
                // The message is a decoded text, the exception itself, a short decoded separator
                // and the localized message. The other two config builders log the same text.
                LogUtils.LogError(decodeString('\000', 422, 25).intern(), new StringBuilder().append(decodeString('\ua61d', 447, 29).intern()).append(e).append(decodeString('\u9caf', 476, 3).intern()).append(e.getLocalizedMessage()).toString());
                break configBlock;
            }
            int step = counterB + 33;
            counterA = step % 128;
            switch (step % 2 == 0 ? 0 : 1) {
                default:
                    break;
            }
        }
        int nextStep = counterA + 7;
        counterB = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return config;
    }

    /**
     * Has the same shape as the interstitial config, but names AppLovinAdView and uses the suffix
     * at offset 328 and length 26, which register also uses for the ad-view events.
     */
    private JSONObject buildAdViewConfig() {
        JSONObject config = new JSONObject();
        try {
            config.put(decodeString('\u198e', 479, 13).intern(), AppLovinAdView.class.getName());
            config.put(decodeString('\ub65a', 382, 14).intern(), decodeString('\u98a8', 328, 26).intern());
            config.put(decodeString('\000', 396, 10).intern(), decodedKey);
            config.put(decodeString('\000', 406, 16).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\000', 422, 25).intern(), new StringBuilder().append(decodeString('\ua61d', 447, 29).intern()).append(e).append(decodeString('\u9caf', 476, 3).intern()).append(e.getLocalizedMessage()).toString());
        }
        int step = counterB + 17;
        counterA = step % 128;
        if (step % 2 != 0) {}
        return config;
    }

    /**
     * Has five entries. The extra pair carries the decoded value at offset 520 and length 13, the
     * same text wrapRewardListeners compares against class names, and the suffix at offset 354 and
     * length 14 matches the banner event names in register.
     */
    private JSONObject buildBannerConfig() {
        JSONObject config = new JSONObject();
        try {
            config.put(decodeString('\ua192', 492, 15).intern(), AppLovinAdView.class.getName());
            config.put(decodeString('\u5a20', 507, 13).intern(), decodeString('\000', 520, 13).intern());
            config.put(decodeString('\ub65a', 382, 14).intern(), decodeString('\000', 354, 14).intern());
            config.put(decodeString('\000', 396, 10).intern(), decodedKey);
            config.put(decodeString('\000', 406, 16).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\000', 422, 25).intern(), new StringBuilder().append(decodeString('\ua61d', 447, 29).intern()).append(e).append(decodeString('\u9caf', 476, 3).intern()).append(e.getLocalizedMessage()).toString());
            return config;
        }
        int step = counterB + 99;
        counterA = step % 128;
        if (step % 2 != 0) {}
        return config;
    }

    /**
     * Reads the first String field of the source's class by reflection. Any failure, including a
     * null source whose getClass throws, is reported to the agent and gives null, so callers must
     * accept a null identifier.
     */
    private String readStringField(Object source) {
        int step = counterB + 81;
        counterA = step % 128;
        int branch = step % 2 != 0 ? 10 : 98;
        String value;
        try {
            switch (branch) {
                case 10: {
                    Field field = getAgent().getFirstFieldOfType(source.getClass(), String.class, 1, 42);
                    field.setAccessible(true);
                    value = (String) field.get(source);
                    break;
                }
                default: {
                    Field field = getAgent().getFirstFieldOfType(source.getClass(), String.class, 0, 16);
                    field.setAccessible(true);
                    value = (String) field.get(source);
                    break;
                }
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\000', 422, 25).intern(), new StringBuilder().append(decodeString('\000', 566, 25).intern()).append(e.getLocalizedMessage()).toString(), decodeString('\u47bc', 558, 8).intern(), e);
            value = null;
        }
        return value;
    }

    /**
     * Returns a one-entry object that maps EVENT_KEY_DESTINATION_URL to the resolved URL. org.json
     * drops a key whose value is null, so an unresolved URL gives an empty object. null is
     * returned only when resolving throws, and that case is reported.
     */
    private JSONObject buildDestinationJson(AppLovinAd ad) {
        JSONObject destinationData;
        try {
            destinationData = new JSONObject().put(EVENT_KEY_DESTINATION_URL, resolveAdUrl(ad));
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\000', 422, 25).intern(), decodeString('\u8073', 739, 38).intern(), decodeString('\u47bc', 558, 8).intern(), e);
            return null;
        }
        int step = counterB + 75;
        counterA = step % 128;
        switch (step % 2 == 0 ? 1 : 0) {
            case 0: {
                ((AppLovinAdListener) null).hashCode();
                break;
            }
            default:
                break;
        }
        return destinationData;
    }

    /**
     * The closed event is built for the ad passed in, while pendingAd only decides whether a close
     * is owed. currentAd and extraData are left as they are, and the other per-ad fields are
     * reset.
     */
    final void onAdClosed(AppLovinAd ad) {
        int step = counterB + 95;
        counterA = step % 128;
        switch (step % 2 != 0 ? 0 : 1) {
            case 0: {
                AppLovinAd shownAd = pendingAd;
                ((AppLovinAdListener) null).hashCode();
                if (shownAd == null) {
                    return;
                }
                break;
            }
            default:
                if (pendingAd == null) {
                    return;
                }
                break;
        }
        LogUtils.LogDebug(decodeString('\000', 422, 25).intern(), decodeString('\u374d', 787, 9).intern());
        // extraData is copied in before buildEventData adds the ad fields, so an ad field with the
        // same key replaces the extra value.
        JSONObject adData = new JSONObject();
        if (extraData != null) {
            int nextStep = counterB + 95;
            counterA = nextStep % 128;
            switch (nextStep % 2 != 0 ? 44 : 64) {
                case 44: {
                    getAgent().copyJSONEntries(adData, extraData);
                    int trap = ((Object[]) null).length;
                    break;
                }
                default:
                    getAgent().copyJSONEntries(adData, extraData);
                    break;
            }
        }
        sendEvent(EVENT_AD_CLOSED, buildEventData(ad, adData));
        // Clearing rewardVerified and dispatched here gives the next ad its own reward event and
        // its own pending destination send.
        pendingAd = null;
        adIdentifier = null;
        rewardVerified = false;
        dispatched = false;
        pendingEvent = null;
    }

    /**
     * Calls the public getter first. If that throws anything at all, such as an error from an SDK
     * build that lacks the method, it falls back to the first AdViewController field. A failed
     * fallback is reported and returns null.
     */
    final AdViewController resolveAdViewController(AppLovinAdView adView) {
        int step = counterA + 105;
        counterB = step % 128;
        if (step % 2 == 0) {}
        AdViewController controller;
        try {
            controller = adView.getAdViewController();
        } catch (Throwable t) {
            try {
                Field field = getAgent().getFirstFieldOfType(adView, AdViewController.class);
                field.setAccessible(true);
                return (AdViewController) field.get(adView);
            } catch (Exception e) {
                getAgent().sendErrorForIntegration(decodeString('\000', 422, 25).intern(), new StringBuilder().append(decodeString('\ud00d', 944, 44).intern()).append(e.getLocalizedMessage()).toString(), decodeString('\u47bc', 558, 8).intern(), e);
                return null;
            }
        }
        int nextStep = counterB + 33;
        counterA = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return controller;
    }

    // Accepts each click URL once; the remembered URLs are cleared shortly afterwards.
    private boolean tryHandleUrl(String url) {
        // Outcome by case: a URL already in handledUrls gives false; an empty or null URL is
        // accepted without prefix checks; otherwise the rules in the block below decide. Each
        // accepted URL is stored and schedules a clear of the whole set 100 ms later.
        boolean handled = false;
        switch (!handledUrls.contains(url) ? 1 : 0) {
            case 0:
                break;
            default: {
                int step = counterB + 11;
                counterA = step % 128;
                checkBlock: {
                    switch (step % 2 != 0 ? 81 : 8) {
                        case 8:
                            if (!TextUtils.isEmpty(url)) {
                                break;
                            }
                            break checkBlock;
                        default: {
                            boolean empty = TextUtils.isEmpty(url);
                            ((AppLovinAdListener) null).hashCode();
                            if (!empty) {
                                break;
                            }
                            break checkBlock;
                        }
                    }
                    // The host prefix is compared alone and with several sub-paths appended. The
                    // decoded prefixes are checked first, in order.
                    String adHost = decodeString('\000', 988, 27).intern();
                    boolean isAdUrl;
                    resultBlock: {
                        prefixCheck:
                        switch (!url.startsWith(decodeString('\000', 1015, 32).intern()) ? 73 : 37) {
                            case 73: {
                                int nextStep = counterB + 53;
                                counterA = nextStep % 128;
                                if ((nextStep % 2 != 0 ? !url.startsWith(decodeString('\000', 24805, 27).intern())
                                        : !url.startsWith(decodeString('\000', 1047, 33).intern()))
                                        && !url.startsWith(decodeString('\000', 1080, 38).intern())) {
                                    switch (!url.startsWith(decodeString('\u4053', 1118, 23).intern()) ? 1 : 0) {
                                        case 0:
                                            break;
                                        default:
                                            if (url.startsWith(adHost)
                                                    && !url.startsWith(new StringBuilder().append(adHost).append(decodeString('\u0fa6', 1141, 8).intern()).toString())
                                                    && !url.startsWith(new StringBuilder().append(adHost).append(decodeString('\000', 1149, 20).intern()).toString())
                                                    && !url.startsWith(new StringBuilder().append(adHost).append(decodeString('\udb86', 1169, 22).intern()).toString())) {
                                                switch (url.startsWith(new StringBuilder().append(adHost).append(AppLovinAdServiceImpl.URI_TRACK_CLICK_IMMEDIATELY).toString()) ? 40 : 22) {
                                                    case 40:
                                                        break;
                                                    default:
                                                        break prefixCheck;
                                                }
                                            }
                                            isAdUrl = true;
                                            break resultBlock;
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        isAdUrl = false;
                    }
                    if (!isAdUrl) {
                        break;
                    }
                }
                // The delayed clear empties the whole set, not just this URL. If a URL is accepted
                // at 0 ms, a repeat at 50 ms is rejected, while a repeat after the clear has run,
                // for example at 120 ms, is accepted again.
                handledUrls.add(url);
                postDelayedOnConnectorThread(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        getHandledUrls(AppLovinAdListener.this).clear();
                    }
                }, 100L);
                return true;
            }
        }
        int step = counterB + 49;
        counterA = step % 128;
        if (step % 2 != 0) {}
        return handled;
    }

    // True for banner, leader and MREC sizes.
    private static boolean isBannerAd(AppLovinAd ad) {
        // A null ad gives false, so callers can pass the possibly null result of getAdFromView
        // directly.
        switch (ad != null ? 1 : 0) {
            case 0:
                break;
            default:
                switch (ad.getSize() != AppLovinAdSize.BANNER ? 14 : 80) {
                    case 80:
                        return true;
                    default: {
                        int step = counterB + 91;
                        counterA = step % 128;
                        if (step % 2 != 0) {}
                        switch (ad.getSize() != AppLovinAdSize.LEADER ? 76 : 35) {
                            case 76: {
                                int nextStep = counterA + 71;
                                counterB = nextStep % 128;
                                switch (nextStep % 2 == 0 ? 43 : 9) {
                                    case 43: {
                                        AppLovinAdSize size = ad.getSize();
                                        AppLovinAdSize mrec = AppLovinAdSize.MREC;
                                        int trap = 17 / 0;
                                        return size == mrec;
                                    }
                                    default:
                                        return ad.getSize() == AppLovinAdSize.MREC;
                                }
                            }
                            default:
                                return true;
                        }
                    }
                }
        }
        return false;
    }

    /**
     * Takes the first AppLovinAd field found on the WebView instance, which is why the WebView
     * itself rather than its class goes to the agent. A reflection failure is reported and gives
     * null.
     */
    private AppLovinAd getAdFromView(WebView webView) {
        int step = counterB + 45;
        counterA = step % 128;
        int branch = step % 2 == 0 ? 0 : 1;
        AppLovinAd ad;
        try {
            switch (branch) {
                case 1: {
                    Field field = getAgent().getFirstFieldOfType(webView, AppLovinAd.class);
                    field.setAccessible(false);
                    ad = (AppLovinAd) field.get(webView);
                    break;
                }
                default: {
                    Field field = getAgent().getFirstFieldOfType(webView, AppLovinAd.class);
                    field.setAccessible(true);
                    ad = (AppLovinAd) field.get(webView);
                    break;
                }
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\000', 422, 25).intern(), new StringBuilder().append(decodeString('\uf0f6', 1191, 46).intern()).append(e.getLocalizedMessage()).toString(), decodeString('\u47bc', 558, 8).intern(), e);
            return null;
        }
        int nextStep = counterA + 67;
        counterB = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return ad;
    }

    /**
     * Fills the given object in place and returns that same object. Everything runs inside one
     * Throwable catch, so a null ad or a reflection error is reported and the event keeps whatever
     * fields were already added.
     */
    final JSONObject buildEventData(AppLovinAd ad, JSONObject adData) {
        try {
            adData.put(decodeString('\000', 1237, 8).intern(), ad.getType());
            adData.put(decodeString('\uadd7', 1245, 8).intern(), ad.getSize());
            adData.put(decodeString('\000', 1253, 9).intern(), ad.isVideoAd());
            String adIdKey = decodeString('\000', 1262, 6).intern();
            // The ad id comes from the ad's JSON when that JSON is non-empty, falling back to
            // getAdIdNumber.
            JSONObject adJson = getAdJson(ad);
            boolean noAdJson;
            if (adJson != null) {
                int step = counterA + 99;
                counterB = step % 128;
                if (adJson.length() != 0) {
                    int nextStep = counterA + 3;
                    counterB = nextStep % 128;
                    if (nextStep % 2 == 0) {}
                    noAdJson = false;
                } else {
                    noAdJson = true;
                }
            } else {
                noAdJson = true;
            }
            String adId;
            switch (!noAdJson ? 0 : 1) {
                case 1:
                    adId = String.valueOf(ad.getAdIdNumber());
                    break;
                default: {
                    int step = counterB + 27;
                    counterA = step % 128;
                    switch (step % 2 != 0 ? 32 : 12) {
                        case 32:
                            // optString with a null fallback gives null when the key is absent,
                            // and put then leaves the id key off the event.
                            adId = adJson.optString(decodeString('\000', 14451, 4).intern(), null);
                            break;
                        default:
                            adId = adJson.optString(decodeString('\000', 1324, 5).intern(), null);
                            break;
                    }
                    break;
                }
            }
            adData.put(adIdKey, adId);
            String identifierKey = decodeString('\000', 1268, 11).intern();
            String identifier;
            // Non-banner ads get adIdentifier or a decoded default. Banners get null, so their
            // events carry no identifier key.
            if (!isBannerAd(ad)) {
                identifier = adIdentifier != null ? adIdentifier : decodeString('\000', 1279, 4).intern();
            } else {
                int step = counterA + 25;
                counterB = step % 128;
                identifier = null;
            }
            adData.put(identifierKey, identifier);
            adData.put(decodeString('\000', 1283, 8).intern(), getZoneId(ad));
            Advertising.AdType adType = getAdType(ad);
            // The hash is the ad's hashCode in hexadecimal; a hashCode of 255 becomes "ff".
            adData.put(EVENT_KEY_AD_HASH, Integer.toHexString(ad.hashCode()));
            adData.put(EVENT_KEY_AD_TYPE, adType != null ? Integer.valueOf(adType.getValue()) : null);
            adData.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            adData.put(EVENT_KEY_IV, decodeString('\u1ac1', 1291, 5).intern());
            adData.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
            // A click URL already in the event, for example one copied from the incoming SDK
            // event, is kept. Otherwise resolveAdUrl is tried, and its result is added only when
            // it is non-empty.
            if (adData.has(EVENT_KEY_CLICK_URL)) {
                return adData;
            }
            int step = counterA + 113;
            counterB = step % 128;
            String clickUrl;
            if (step % 2 == 0) {
                clickUrl = resolveAdUrl(ad);
                boolean empty = TextUtils.isEmpty(clickUrl);
                ((AppLovinAdListener) null).hashCode();
                if (empty) {
                    return adData;
                }
            } else {
                clickUrl = resolveAdUrl(ad);
                if (TextUtils.isEmpty(clickUrl)) {
                    return adData;
                }
            }
            int nextStep = counterB + 89;
            counterA = nextStep % 128;
            switch (nextStep % 2 == 0 ? 0 : 1) {
                case 1: {
                    adData.put(EVENT_KEY_CLICK_URL, clickUrl);
                    ((AppLovinAdListener) null).hashCode();
                    return adData;
                }
                default:
                    adData.put(EVENT_KEY_CLICK_URL, clickUrl);
                    return adData;
            }
        } catch (Throwable e) {
            getAgent().sendErrorForIntegration(decodeString('\000', 422, 25).intern(), new StringBuilder().append(decodeString('\000', 1296, 28).intern()).append(e.getLocalizedMessage()).toString(), decodeString('\u47bc', 558, 8).intern(), e);
            return adData;
        }
    }

    /**
     * This is the identifier that banner de-duplication compares. It comes from the ad's JSON when
     * that is non-empty, otherwise from the agent's getFirstString lookup on the ad object, and it
     * may be null.
     */
    private String getAdIdentifier(AppLovinAd ad) {
        int step = counterA + 117;
        counterB = step % 128;
        JSONObject adJson;
        switch (step % 2 == 0 ? 28 : 31) {
            case 31:
                adJson = getAdJson(ad);
                break;
            default:
                adJson = getAdJson(ad);
                ((AppLovinAdListener) null).hashCode();
                break;
        }
        boolean useJson = false;
        if (adJson != null) {
            int nextStep = counterA + 117;
            counterB = nextStep % 128;
            boolean empty;
            switch (nextStep % 2 == 0 ? 63 : 11) {
                case 63: {
                    int size = adJson.length();
                    int trap = 28 / 0;
                    empty = size == 0;
                    break;
                }
                default:
                    empty = adJson.length() == 0;
                    break;
            }
            if (!empty) {
                int lastStep = counterA + 5;
                counterB = lastStep % 128;
                if (lastStep % 2 == 0) {}
                useJson = true;
            }
        }
        String identifier;
        switch (useJson ? 87 : 90) {
            case 90:
                identifier = getAgent().getFirstString(ad, decodeString('\u9d8c', 1347, 40).intern());
                break;
            default: {
                int finalStep = counterB + 31;
                counterA = finalStep % 128;
                if (finalStep % 2 != 0) {}
                identifier = adJson.optString(decodeString('\u946b', 1329, 18).intern(), null);
                break;
            }
        }
        return identifier;
    }

    /**
     * Tries three sources in order: a URL entry in the ad's JSON, then text parsed out of
     * ad.toString(), then a scan of the ad's own String fields. The first non-empty result is
     * returned, and null or an empty string means none matched.
     */
    private String resolveAdUrl(AppLovinAd ad) {
        int step = counterA + 113;
        counterB = step % 128;
        String url;
        if (step % 2 == 0) {
            url = getAdUrl(ad);
            boolean empty = TextUtils.isEmpty(url);
            ((AppLovinAdListener) null).hashCode();
            if (empty) {
                url = extractFromAdString(ad);
            }
        } else {
            url = getAdUrl(ad);
            if (TextUtils.isEmpty(url)) {
                url = extractFromAdString(ad);
            }
        }
        if (TextUtils.isEmpty(url)) {
            int nextStep = counterA + 3;
            counterB = nextStep % 128;
            switch (nextStep % 2 == 0 ? 13 : 51) {
                case 13: {
                    url = findUrlField(ad);
                    ((AppLovinAdListener) null).hashCode();
                    return url;
                }
                default:
                    url = findUrlField(ad);
                    return url;
            }
        }
        return url;
    }

    /**
     * optString without a fallback returns an empty string when the entry is missing, so this
     * method gives null only when there is no usable JSON. resolveAdUrl treats both cases as
     * empty.
     */
    private String getAdUrl(AppLovinAd ad) {
        String url = null;
        int step = counterB + 25;
        counterA = step % 128;
        if (step % 2 != 0) {}
        JSONObject adJson = getAdJson(ad);
        boolean missing = true;
        if (adJson != null) {
            int nextStep = counterB + 13;
            counterA = nextStep % 128;
            boolean empty;
            if (nextStep % 2 != 0) {
                int size = adJson.length();
                ((AppLovinAdListener) null).hashCode();
                empty = size == 0;
            } else {
                empty = adJson.length() == 0;
            }
            if (!empty) {
                int lastStep = counterA + 125;
                counterB = lastStep % 128;
                missing = false;
            }
        }
        if (missing) {
            int lastStep = counterB + 17;
            counterA = lastStep % 128;
            if (lastStep % 2 != 0) {}
        } else {
            url = adJson.optString(decodeString('\000', 1387, 9).intern());
        }
        return url;
    }

    /**
     * If the ad has no non-empty JSON field of its own, one level of nesting is tried: an
     * AppLovinAd held in a field of this ad is searched the same way. An IllegalAccessException on
     * that field leaves the result as it was.
     */
    private JSONObject getAdJson(AppLovinAd ad) {
        int step = counterB + 29;
        counterA = step % 128;
        if (step % 2 != 0) {}
        JSONObject adJson = findAdJsonField(ad);
        boolean missing = adJson == null || adJson.length() == 0;
        if (missing) {
            Field field = getAgent().getFirstFieldOfType(ad.getClass(), AppLovinAd.class);
            if (field != null) {
                int nextStep = counterB + 101;
                counterA = nextStep % 128;
                if (nextStep % 2 != 0) {}
                try {
                    adJson = findAdJsonField((AppLovinAd) field.get(ad));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return adJson;
    }

    /**
     * Tries the JSONObject fields by increasing index, starting at 0, until the agent returns
     * null. It returns the first non-empty one that has the decoded key also read as the ad id in
     * buildEventData. Errors are reported and give null.
     */
    private JSONObject findAdJsonField(AppLovinAd ad) {
        int step = counterB + 43;
        counterA = step % 128;
        JSONObject adJson;
        try {
            Field field = getAgent().getFirstFieldOfType(ad.getClass(), JSONObject.class, 0, true, 0, 0, true, -1);
            int index = 1;
            while (field != null) {
                int nextStep = counterA + 97;
                counterB = nextStep % 128;
                adJson = (JSONObject) field.get(ad);
                boolean empty = true;
                if (adJson != null) {
                    int checkStep = counterB + 113;
                    counterA = checkStep % 128;
                    switch (checkStep % 2 != 0 ? 0 : 1) {
                        case 0: {
                            int size = adJson.length();
                            int trap = 17 / 0;
                            if (size != 0) {
                                empty = false;
                            }
                            break;
                        }
                        default:
                            if (adJson.length() != 0) {
                                empty = false;
                            }
                            break;
                    }
                }
                if (!empty && adJson.has(decodeString('\000', 1324, 5).intern())) {
                    return adJson;
                }
                field = getAgent().getFirstFieldOfType(ad.getClass(), JSONObject.class, index, true, 0, 0, true, -1);
                index++;
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\000', 422, 25).intern(), new StringBuilder().append(decodeString('\u1a3d', 1396, 29).intern()).append(e.getLocalizedMessage()).toString(), decodeString('\u47bc', 558, 8).intern(), e);
        }
        adJson = null;
        int lastStep = counterA + 81;
        counterB = lastStep % 128;
        if (lastStep % 2 == 0) {
            int trap = 41 / 0;
        }
        return adJson;
    }

    /**
     * Returns the text that follows a decoded marker and a one-character separator, up to a
     * two-character terminator. If the separator is at position 0 of the remainder and the
     * terminator at 4, characters 1 to 3 are returned. When any piece is missing, indexOf returns
     * -1 and substring throws, so the result is null.
     */
    private static String extractFromAdString(AppLovinAd ad) {
        int step = counterA + 17;
        counterB = step % 128;
        if (step % 2 == 0) {}
        String url = null;
        try {
            String adString = ad.toString();
            String afterMarker = adString.substring(adString.indexOf(decodeString('\000', 1425, 20).intern()));
            String afterSeparator = afterMarker.substring(afterMarker.indexOf(decodeString('\000', 1445, 1).intern()));
            url = afterSeparator.substring(1, afterSeparator.indexOf(decodeString('\000', 1446, 2).intern()));
        } catch (Exception e) {
            return url;
        }
        int nextStep = counterB + 99;
        counterA = nextStep % 128;
        switch (nextStep % 2 == 0 ? 1 : 0) {
            case 0: {
                int trap = 44 / 0;
                break;
            }
            default:
                break;
        }
        return url;
    }

    /**
     * When the ad has non-empty JSON, the URL is taken from one JSON string entry. Otherwise only
     * the String fields declared on the ad's own class are scanned, not inherited ones, and the
     * first value that parses as a URI with a host outside the excluded host text is returned. If
     * no field qualifies, the result is null.
     */
    private String findUrlField(AppLovinAd ad) {
        int step = counterB + 49;
        counterA = step % 128;
        JSONObject adJson;
        if (step % 2 != 0) {
            adJson = getAdJson(ad);
            int trap = ((Object[]) null).length;
        } else {
            adJson = getAdJson(ad);
        }
        boolean useJson = adJson != null && adJson.length() != 0;
        String value;
        if (useJson) {
            // This call is outside any try here. A missing closing quote makes
            // extractUrlFromString throw, and the exception goes on to the callers of
            // resolveAdUrl, which catch it.
            value = extractUrlFromString(adJson.optString(decodeString('\000', 1448, 4).intern()));
        } else {
            Field[] fields = ad.getClass().getDeclaredFields();
            int count = fields.length;
            for (int index = 0; index < count; index++) {
                int loopStep = counterA + 5;
                counterB = loopStep % 128;
                Field field;
                switch (loopStep % 2 == 0 ? 74 : 80) {
                    case 80:
                        field = fields[index];
                        if (field.getType().equals(String.class)) {
                            break;
                        }
                        continue;
                    default: {
                        field = fields[index];
                        boolean isString = field.getType().equals(String.class);
                        ((AppLovinAdListener) null).hashCode();
                        if (isString) {
                            break;
                        }
                        continue;
                    }
                }
                field.setAccessible(true);
                try {
                    // A null field value makes contains throw, and the catch moves on to the next
                    // field.
                    value = (String) field.get(ad);
                    if (value.contains(decodeString('\u4374', 1452, 5).intern())) {
                        value = extractUrlFromString(value);
                        int markStep = counterA + 77;
                        counterB = markStep % 128;
                    }
                } catch (Exception e) {
                    continue;
                }
                URI uri;
                try {
                    // A null or malformed value makes the constructor throw, and a value with no
                    // host, such as a relative path, is skipped as well.
                    uri = new URI(value);
                    if (uri.getHost() == null) {
                        continue;
                    }
                } catch (Exception e) {
                    continue;
                }
                int hostStep = counterA + 15;
                counterB = hostStep % 128;
                try {
                    if (hostStep % 2 == 0) {
                        if (!uri.getHost().contains(decodeString('\000', 20501, 24).intern())) {
                            return value;
                        }
                    } else if (!uri.getHost().contains(decodeString('\000', 1457, 12).intern())) {
                        return value;
                    }
                } catch (Exception ignored) {
                }
            }
            value = null;
        }
        return value;
    }

    /**
     * Looks at each occurrence of the decoded prefix and takes the text after it up to the next
     * double quote, char code 34. It returns the first such candidate that does not contain the
     * excluded text. With no occurrence it returns null, and when every candidate is excluded it
     * returns the input unchanged.
     */
    private static String extractUrlFromString(String field) {
        int step = counterB + 109;
        counterA = step % 128;
        if (step % 2 != 0) {}
        String prefix = decodeString('\u8ebf', 1469, 6).intern();
        int index = field.indexOf(prefix);
        switch (index < 0 ? 0 : 1) {
            case 1:
                while (index >= 0) {
                    int start = index + prefix.length();
                    int end = field.indexOf(34, start);
                    // If no quote follows, end is -1 and substring throws
                    // StringIndexOutOfBoundsException, which this method does not catch. If the
                    // prefix ends at index 10 and the quote is at 25, the candidate is characters
                    // 10 to 24.
                    String candidate = field.substring(start, end);
                    switch (!candidate.contains(decodeString('\u6386', 1475, 25).intern()) ? 42 : 39) {
                        case 42: {
                            int nextStep = counterA + 13;
                            counterB = nextStep % 128;
                            if (nextStep % 2 == 0) {}
                            int lastStep = counterA + 107;
                            counterB = lastStep % 128;
                            if (lastStep % 2 == 0) {}
                            field = candidate;
                            return field;
                        }
                        default:
                            // The next search starts at the quote that closed the rejected
                            // candidate, so occurrences are visited left to right without repeats.
                            index = field.indexOf(prefix, end);
                            continue;
                    }
                }
                break;
            default:
                field = null;
                break;
        }
        return field;
    }

    /**
     * Incentivized ads map to REWARDED_VIDEO. Any other ad falls through the missing break into
     * the size check and maps to BANNER for banner, leader and MREC sizes, else INTERSTITIAL. A
     * null ad also maps to INTERSTITIAL.
     */
    static Advertising.AdType getAdType(AppLovinAd ad) {
        Advertising.AdType adType;
        switch (ad != null ? 1 : 0) {
            case 1: {
                int step = counterA + 25;
                counterB = step % 128;
                if (step % 2 == 0) {}
                if (ad.getType().equals(AppLovinAdType.INCENTIVIZED)) {
                    adType = Advertising.AdType.REWARDED_VIDEO;
                    int nextStep = counterA + 9;
                    counterB = nextStep % 128;
                    if (nextStep % 2 == 0) {
                        int trap = 21 / 0;
                    }
                    break;
                }
            }
            default:
                switch (!isBannerAd(ad) ? 0 : 1) {
                    case 0:
                        adType = Advertising.AdType.INTERSTITIAL;
                        break;
                    default: {
                        int lastStep = counterA + 79;
                        counterB = lastStep % 128;
                        if (lastStep % 2 == 0) {}
                        adType = Advertising.AdType.BANNER;
                        break;
                    }
                }
                break;
        }
        return adType;
    }

    // Walks the object graph below the target (up to depth 7) and wraps reward listeners it finds.
    final void wrapRewardListeners(final Object target, int depth, Set<Object> processed) {
        // Recursion stops at depth 7. The processed set, which compares by equals and hashCode,
        // keeps cyclic references from being walked twice.
        switch (depth != 7 ? 0 : 1) {
            case 0: {
                int step = counterA + 59;
                counterB = step % 128;
                switch (step % 2 == 0 ? 0 : 1) {
                    case 0: {
                        int trap = ((Object[]) null).length;
                        switch (target != null ? 68 : 66) {
                            case 68:
                                break;
                            default:
                                return;
                        }
                        break;
                    }
                    default:
                        if (target != null) {
                            break;
                        }
                        return;
                }
                if (!processed.contains(target)) {
                    processed.add(target);
                    // Each field is handled in one of three ways: a reward-listener field gets its
                    // listener swapped, a WeakReference is followed to its referent, and a value
                    // whose class name starts with the decoded prefix is walked one level deeper.
                    for (final Field field : getAgent().getFields(target)) {
                        try {
                            field.setAccessible(true);
                            if (AppLovinAdRewardListener.class.isAssignableFrom(field.getType())) {
                                field.setAccessible(true);
                                postOnMainThread(new SafeRunnable() {
                                    @Override
                                    public final void safeRun() throws Exception {
                                        // The field is read when the runnable runs on the main
                                        // thread, not while scanning, so the wrapper wraps
                                        // whatever listener is set at that moment. A listener that
                                        // is already a wrapper is left alone, so repeated walks do
                                        // not nest wrappers.
                                        AppLovinAdRewardListener listener = (AppLovinAdRewardListener) field.get(target);
                                        if (!(listener instanceof RewardListenerWrapper)) {
                                            try {
                                                // A failed set, for example on a final field, is
                                                // ignored, and the original listener stays in place.
                                                field.set(target, new RewardListenerWrapper(listener));
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                });
                                continue;
                            }
                            if (field.get(target) instanceof WeakReference) {
                                int refStep = counterB + 17;
                                counterA = refStep % 128;
                                if (((WeakReference) field.get(target)).get() != null) {
                                    int nestStep = counterB + 49;
                                    counterA = nestStep % 128;
                                    wrapRewardListeners(((WeakReference) field.get(target)).get(), depth + 1, processed);
                                    continue;
                                }
                            }
                            // instanceof is false for null, so null field values are skipped
                            // before getClass is called.
                            if (field.get(target) instanceof Object
                                    && field.get(target).getClass().getName().startsWith(decodeString('\000', 520, 13).intern())) {
                                int nestStep = counterB + 113;
                                counterA = nestStep % 128;
                                switch (nestStep % 2 != 0 ? 0 : 1) {
                                    case 0:
                                        wrapRewardListeners(field.get(target), depth * 0, processed);
                                        continue;
                                    default:
                                        wrapRewardListeners(field.get(target), depth + 1, processed);
                                        continue;
                                }
                            }
                        } catch (IllegalAccessException e) {
                            // An IllegalAccessException on one field is logged and the loop goes
                            // on with the next field. Other exceptions go up to the caller, and
                            // onActivityCreated reports them.
                            LogUtils.LogError(decodeString('\000', 422, 25).intern(), new StringBuilder().append(decodeString('\000', 1500, 7).intern()).append(e.getLocalizedMessage()).toString());
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Any Throwable from getZoneId, including an error raised because the SDK lacks the method,
     * gives null rather than failing the event.
     */
    private static String getZoneId(AppLovinAd ad) {
        int step = counterA + 91;
        counterB = step % 128;
        if (step % 2 == 0) {}
        String zoneId = null;
        try {
            zoneId = ad.getZoneId();
        } catch (Throwable t) {
            return zoneId;
        }
        int nextStep = counterB + 27;
        counterA = nextStep % 128;
        switch (nextStep % 2 != 0 ? 1 : 0) {
            case 1: {
                int trap = ((Object[]) null).length;
                break;
            }
            default:
                break;
        }
        return zoneId;
    }

    @Override
    public final void register() {
        // Every integration event name is a base constant, a decoded one-character separator, and
        // the hook suffix that the matching config carries. Only the interstitial displayed
        // handler is registered to run on the main thread.
        registerForEventOnMainThread(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(decodeString('\000', 299, 1).intern()).append(decodeString('\000', 300, 28).intern()).toString(), new AdListenerInterstitialDisplayedHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED_EXTRA).append(decodeString('\000', 299, 1).intern()).append(decodeString('\000', 300, 28).intern()).toString(), new AdListenerInterstitialDisplayedExtraHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(decodeString('\000', 299, 1).intern()).append(decodeString('\000', 300, 28).intern()).toString(), new AdListenerInterstitialClickedHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLOSED).append(decodeString('\000', 299, 1).intern()).append(decodeString('\000', 300, 28).intern()).toString(), new AdListenerInterstitialClosedHandler(this));
        // The activity-created event has no suffix. Its handler leads to onActivityCreated, which
        // installs the interstitial listener wrappers.
        registerForEvent(EVENT_ACTIVITY_CREATED, new AdListenerActivityCreatedHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(decodeString('\000', 299, 1).intern()).append(decodeString('\u98a8', 328, 26).intern()).toString(), new AdListenerAdViewDisplayedHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED_EXTRA).append(decodeString('\000', 299, 1).intern()).append(decodeString('\u98a8', 328, 26).intern()).toString(), new AdListenerAdViewDisplayedExtraHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(decodeString('\000', 299, 1).intern()).append(decodeString('\u98a8', 328, 26).intern()).toString(), new AdListenerAdViewClickedHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLOSED).append(decodeString('\000', 299, 1).intern()).append(decodeString('\u98a8', 328, 26).intern()).toString(), new AdListenerAdViewClosedHandler(this));
        // Banners register only displayed and clicked handlers; banner closes are not observed.
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(decodeString('\000', 299, 1).intern()).append(decodeString('\000', 354, 14).intern()).toString(), new AdListenerBannerDisplayedHandler(this));
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(decodeString('\000', 299, 1).intern()).append(decodeString('\000', 354, 14).intern()).toString(), new AdListenerBannerClickedHandler(this));
        int step = counterB + 63;
        counterA = step % 128;
        switch (step % 2 != 0 ? 67 : 26) {
            case 26:
                break;
            default: {
                int trap = 59 / 0;
                break;
            }
        }
    }

    // Decodes a string from the packed character table.
    static String decodeString(char key, int offset, int length) {
        // Each output character is decodeTable at offset plus index, XOR index times decodeKey,
        // XOR key, cut down to 16 bits. At index 0 the product is zero, so the first character is
        // the table value XOR key, and a key of '\000' leaves only the first two terms.
        char[] chars = new char[length];
        int index = 0;
        while (true) {
            switch (index < length ? 0 : 1) {
                case 0: {
                    int step = counterB + 105;
                    counterA = step % 128;
                    switch (step % 2 != 0 ? 62 : 22) {
                        case 22:
                            chars[index] = (char) (int) (decodeTable[offset + index] ^ index * decodeKey ^ key);
                            index++;
                            continue;
                        default:
                            chars[index] = (char) (int) ((decodeTable[offset - index] | index / decodeKey) + key);
                            index += 122;
                            continue;
                    }
                }
                default: {
                    String decoded = new String(chars);
                    int step = counterA + 97;
                    counterB = step % 128;
                    if (step % 2 == 0) {}
                    return decoded;
                }
            }
        }
    }

    // Decodes the reward event keys, two packed characters per int.
    private static String decodeRewardString(int[] data, int length) {
        // Handles data two ints at a time. Each int is split into its high and low 16 bits, so the
        // ints 0x00410042 and 0x00430044 give the block 0x0041, 0x0042, 0x0043, 0x0044 before
        // BlockCipher.process runs. The result holds two chars per int and is cut to length.
        int step = rewardCounterA + 83;
        rewardCounterB = step % 128;
        char[] block;
        char[] result;
        int[] key;
        int index;
        switch (step % 2 == 0 ? 91 : 45) {
            case 91:
                block = new char[2];
                result = new char[data.length % 0];
                key = (int[]) rewardKey.clone();
                index = 0;
                break;
            default:
                block = new char[4];
                result = new char[data.length << 1];
                key = (int[]) rewardKey.clone();
                index = 0;
                break;
        }
        while (true) {
            switch (index < data.length ? 0 : 1) {
                case 1:
                    return new String(result, 0, length);
                default: {
                    // data[index + 1] is read on every pass, so an odd-length array fails with
                    // ArrayIndexOutOfBoundsException on its last int.
                    block[0] = (char) (data[index] >> 16);
                    block[1] = (char) data[index];
                    block[2] = (char) (data[index + 1] >> 16);
                    block[3] = (char) data[index + 1];
                    BlockCipher.process(block, key, false);
                    result[index << 1] = block[0];
                    result[(index << 1) + 1] = block[1];
                    result[(index << 1) + 2] = block[2];
                    result[(index << 1) + 3] = block[3];
                    index += 2;
                    int nextStep = rewardCounterA + 17;
                    rewardCounterB = nextStep % 128;
                    if (nextStep % 2 == 0) {}
                    continue;
                }
            }
        }
    }

    /**
     * Static accessors like this one let the anonymous wrapper runnables and handler classes read
     * and write the instance's private fields.
     */
    static boolean isRewardVerified(AppLovinAdListener instance) {
        int step = counterA + 69;
        counterB = step % 128;
        if (step % 2 == 0) {}
        boolean verified = instance.rewardVerified;
        int nextStep = counterA + 119;
        counterB = nextStep % 128;
        switch (nextStep % 2 == 0 ? 12 : 67) {
            case 67:
                break;
            default: {
                int trap = ((Object[]) null).length;
                break;
            }
        }
        return verified;
    }

    /**
     * Sets the flag and returns true in every case.
     */
    static boolean markRewardVerified(AppLovinAdListener instance) {
        int step = counterA + 59;
        counterB = step % 128;
        if (step % 2 == 0) {}
        instance.rewardVerified = true;
        int nextStep = counterA + 121;
        counterB = nextStep % 128;
        switch (nextStep % 2 == 0 ? 0 : 1) {
            case 1:
                break;
            default: {
                int trap = 86 / 0;
                break;
            }
        }
        return true;
    }

    /**
     * Used by the delayed runnable in tryHandleUrl to empty the set of remembered URLs.
     */
    static Set<String> getHandledUrls(AppLovinAdListener instance) {
        int step = counterA + 109;
        counterB = step % 128;
        Set<String> urls;
        switch (step % 2 == 0 ? 1 : 0) {
            case 0:
                urls = instance.handledUrls;
                break;
            default: {
                urls = instance.handledUrls;
                int trap = 82 / 0;
                break;
            }
        }
        int nextStep = counterB + 89;
        counterA = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return urls;
    }

    /**
     * Stores the extra entries that the click and close handlers merge, and returns the same
     * object.
     */
    static JSONObject setExtraData(AppLovinAdListener instance, JSONObject data) {
        int step = counterB + 99;
        counterA = step % 128;
        switch (step % 2 != 0 ? 40 : 96) {
            case 40: {
                instance.extraData = data;
                int trap = 7 / 0;
                break;
            }
            default:
                instance.extraData = data;
                break;
        }
        int nextStep = counterB + 47;
        counterA = nextStep % 128;
        switch (nextStep % 2 != 0 ? 1 : 0) {
            case 1: {
                int trap = ((Object[]) null).length;
                break;
            }
            default:
                break;
        }
        return data;
    }

    /**
     * Returns the clicked flag as it stands, with no side effect on the listener's fields.
     */
    static boolean isClickTracked(AppLovinAdListener instance) {
        int step = counterA + 117;
        counterB = step % 128;
        if (step % 2 == 0) {}
        boolean wasClicked = instance.clicked;
        int nextStep = counterA + 125;
        counterB = nextStep % 128;
        switch (nextStep % 2 == 0 ? 0 : 1) {
            case 0: {
                ((AppLovinAdListener) null).hashCode();
                break;
            }
            default:
                break;
        }
        return wasClicked;
    }

    /**
     * Arms onAdDisplayed: any value above zero makes its next call send a displayed event carrying
     * this timestamp. The value is returned unchanged.
     */
    static long setDisplayStart(AppLovinAdListener instance, long timestamp) {
        int step = counterB + 45;
        counterA = step % 128;
        switch (step % 2 != 0 ? 34 : 82) {
            case 34: {
                instance.displayTimestamp = timestamp;
                int trap = 97 / 0;
                break;
            }
            default:
                instance.displayTimestamp = timestamp;
                break;
        }
        int nextStep = counterB + 91;
        counterA = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return timestamp;
    }

    /**
     * Writes the clicked flag and returns the value it stored.
     */
    static boolean resetClicked(AppLovinAdListener instance) {
        boolean result = false;
        int step = counterB + 15;
        counterA = step % 128;
        switch (step % 2 != 0 ? 0 : 1) {
            case 1:
                instance.clicked = false;
                break;
            default:
                instance.clicked = true;
                result = true;
                break;
        }
        int nextStep = counterB + 63;
        counterA = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return result;
    }

    /**
     * Returns extraData without copying it, so callers that merge it share the one object.
     */
    static JSONObject getExtraData(AppLovinAdListener instance) {
        int step = counterB + 53;
        counterA = step % 128;
        if (step % 2 != 0) {}
        JSONObject data = instance.extraData;
        int nextStep = counterB + 21;
        counterA = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return data;
    }

    /**
     * Entry point from the display wrapper's hidden callback; it leads to onAdClosed.
     */
    static void handleAdClosed(AppLovinAdListener instance, AppLovinAd ad) {
        int step = counterA + 39;
        counterB = step % 128;
        switch (step % 2 == 0 ? 46 : 4) {
            case 4:
                instance.onAdClosed(ad);
                break;
            default: {
                instance.onAdClosed(ad);
                int trap = 52 / 0;
                break;
            }
        }
    }

    /**
     * Finds the AppLovinAdView field of the interstitial activity and wraps its controller's
     * display listener. The display-start recorder runs whenever the view field is found, even
     * when the view or the listener swap is missing. A failed lookup is reported, and then the
     * recorder is not scheduled.
     */
    static void onInterstitialDisplayed(AppLovinAdListener instance, Activity activity) {
        int step = counterB + 15;
        counterA = step % 128;
        try {
            Field viewField = instance.getAgent().getFirstFieldOfType(activity.getClass(), AppLovinAdView.class, 0, true, 0, 0, true, 3);
            viewField.setAccessible(true);
            AppLovinAdView adView = (AppLovinAdView) viewField.get(activity);
            if (adView != null) {
                AdViewController controller = adView.getAdViewController();
                // A missing listener field makes setAccessible throw, and the inner catch skips
                // wrapping while the recorder is still scheduled.
                Field listenerField = instance.getAgent().getFirstFieldOfType(controller, AppLovinAdDisplayListener.class);
                try {
                    listenerField.setAccessible(true);
                    AppLovinAdDisplayListener listener = (AppLovinAdDisplayListener) listenerField.get(controller);
                    if (!(listener instanceof DisplayListenerWrapper)) {
                        controller.setAdDisplayListener(instance.new DisplayListenerWrapper(listener));
                        int wrapStep = counterB + 63;
                        counterA = wrapStep % 128;
                    }
                } catch (Exception ignored) {
                }
            }
            instance.runOnConnectorThread(new AdListenerDisplayStartRecorder(instance));
            int nextStep = counterB + 51;
            counterA = nextStep % 128;
        } catch (Exception e) {
            instance.getAgent().sendErrorForIntegration(decodeString('\000', 422, 25).intern(), new StringBuilder().append(decodeString('\000', 700, 27).intern()).append(e.getLocalizedMessage()).toString(), decodeString('\u47bc', 558, 8).intern(), e);
        }
    }

    /**
     * Sends the incoming destination data at most once per ad. With pendingAd set it is posted for
     * that ad; otherwise with currentAd set it is posted for the view's ad; otherwise it is kept
     * in pendingEvent. A later onAdDisplayed or onAdViewDisplayed call replaces a kept event with
     * freshly built destination data while dispatched is false.
     */
    static void handleDestinationData(AppLovinAdListener instance, JSONObject event) {
        int step = counterA + 49;
        counterB = step % 128;
        checkBlock: {
            switch (step % 2 == 0 ? 1 : 0) {
                case 0:
                    if (instance.pendingAd == null) {
                        break;
                    }
                    break checkBlock;
                default: {
                    AppLovinAd shownAd = instance.pendingAd;
                    ((AppLovinAdListener) null).hashCode();
                    if (shownAd != null) {
                        break checkBlock;
                    }
                    break;
                }
            }
            if (instance.currentAd != null) {
                AppLovinAd viewAd = instance.currentAd;
                if (!instance.dispatched) {
                    instance.dispatched = true;
                    instance.pendingEvent = null;
                    // pendingEvent is cleared and dispatched set before posting, so a display path
                    // that runs before the sender cannot post the data a second time.
                    instance.postOnConnectorThread(new AdListenerPendingEventSender(instance, event, viewAd));
                }
                return;
            }
            instance.pendingEvent = event;
            return;
        }
        AppLovinAd ad = instance.pendingAd;
        if (!instance.dispatched) {
            instance.dispatched = true;
            instance.pendingEvent = null;
            instance.postOnConnectorThread(new AdListenerPendingEventSender(instance, event, ad));
        }
        int nextStep = counterB + 77;
        counterA = nextStep % 128;
        switch (nextStep % 2 != 0 ? 8 : 36) {
            case 36:
                break;
            default: {
                ((AppLovinAdListener) null).hashCode();
                break;
            }
        }
    }

    /**
     * Marks the click, and for an accepted URL sends a clicked event for pendingAd. If pendingAd
     * is null, buildEventData catches the resulting exception, and the event goes out with only
     * the incoming and extra fields.
     */
    static void onInterstitialClicked(AppLovinAdListener instance, JSONObject event) {
        int step = counterA + 15;
        counterB = step % 128;
        if (step % 2 == 0) {}
        instance.clicked = true;
        // optString returns an empty string when the event has no click URL, and tryHandleUrl
        // accepts an empty URL.
        if (instance.tryHandleUrl(event.optString(instance.EVENT_KEY_CLICK_URL))) {
            int nextStep = counterB + 113;
            counterA = nextStep % 128;
            if (nextStep % 2 != 0) {
                LogUtils.LogDebug(decodeString('\000', 29743, 108).intern(), decodeString('\000', 29926, 65).intern());
                if (instance.extraData != null) {
                    instance.getAgent().copyJSONEntries(event, instance.extraData);
                }
            } else {
                LogUtils.LogDebug(decodeString('\000', 422, 25).intern(), decodeString('\000', 777, 10).intern());
                if (instance.extraData != null) {
                    instance.getAgent().copyJSONEntries(event, instance.extraData);
                }
            }
            instance.sendEvent(instance.EVENT_AD_CLICKED, instance.buildEventData(instance.pendingAd, event));
        }
    }

    /**
     * A close is reported only when pendingAd is set. interstitialShown, dispatched and
     * pendingEvent are cleared either way, so the next ad starts fresh even without a display.
     */
    static void onInterstitialClosed(AppLovinAdListener instance) {
        int step = counterA + 29;
        counterB = step % 128;
        switch (step % 2 == 0 ? 0 : 1) {
            case 0: {
                AppLovinAd shownAd = instance.pendingAd;
                ((AppLovinAdListener) null).hashCode();
                if (shownAd != null) {
                    break;
                }
                instance.interstitialShown = false;
                instance.dispatched = false;
                instance.pendingEvent = null;
                return;
            }
            default:
                if (instance.pendingAd == null) {
                    instance.interstitialShown = false;
                    instance.dispatched = false;
                    instance.pendingEvent = null;
                    return;
                }
                break;
        }
        instance.onAdClosed(instance.pendingAd);
        int nextStep = counterB + 7;
        counterA = nextStep % 128;
        if (nextStep % 2 != 0) {}
        instance.interstitialShown = false;
        instance.dispatched = false;
        instance.pendingEvent = null;
    }

    /**
     * Acts only on AppLovinInterstitialActivity. It marks the interstitial as shown, finds the
     * activity's interstitial dialog, and posts installers that swap the dialog's click and video
     * listeners on the main thread. It then wraps reward listeners across the activity and reads
     * the dialog's identifier.
     */
    static void onActivityCreated(AppLovinAdListener instance, Activity activity) {
        int step = counterA + 91;
        counterB = step % 128;
        activityBlock: {
            if (step % 2 == 0) {
                boolean isInterstitial = activity instanceof AppLovinInterstitialActivity;
                int trap = 6 / 0;
                if (!isInterstitial) {
                    break activityBlock;
                }
            } else if (!(activity instanceof AppLovinInterstitialActivity)) {
                break activityBlock;
            }
            try {
                // Set before the reflection, so ad-view displays are suppressed even when the
                // dialog lookup below fails.
                instance.interstitialShown = true;
                Field dialogField = instance.getAgent().getFirstFieldOfType(activity.getClass(), AppLovinInterstitialAdDialog.class, 0, false, 0, 0, true, 2);
                dialogField.setAccessible(true);
                AppLovinInterstitialAdDialog dialog = (AppLovinInterstitialAdDialog) dialogField.get(activity);
                if (dialog != null) {
                    // Each installation step has its own try, so a missing click field does not
                    // stop the video listener, the reward wrapping or the identifier read.
                    try {
                        Field clickField = instance.getAgent().getFirstFieldOfType(dialog, AppLovinAdClickListener.class);
                        clickField.setAccessible(true);
                        instance.postOnMainThread(new AdListenerClickListenerInstaller(instance, clickField, dialog));
                    } catch (Exception e) {
                        instance.getAgent().sendErrorForIntegration(decodeString('\000', 422, 25).intern(), new StringBuilder().append(decodeString('\u7466', 591, 32).intern()).append(e.getLocalizedMessage()).toString(), decodeString('\u47bc', 558, 8).intern(), e);
                    }
                    try {
                        Field videoField = instance.getAgent().getFirstFieldOfType(dialog, AppLovinAdVideoPlaybackListener.class);
                        videoField.setAccessible(true);
                        instance.postOnMainThread(new AdListenerVideoListenerInstaller(instance, videoField, dialog));
                    } catch (Exception e) {
                        instance.getAgent().sendErrorForIntegration(decodeString('\000', 422, 25).intern(), new StringBuilder().append(decodeString('\u429a', 623, 41).intern()).append(e.getLocalizedMessage()).toString(), decodeString('\u47bc', 558, 8).intern(), e);
                    }
                    try {
                        // The walk starts at depth 0 with an empty set on every activity creation,
                        // so an activity created again is scanned again.
                        instance.wrapRewardListeners(activity, 0, new HashSet());
                        int wrapStep = counterA + 77;
                        counterB = wrapStep % 128;
                    } catch (Exception e) {
                        instance.getAgent().sendErrorForIntegration(decodeString('\000', 422, 25).intern(), new StringBuilder().append(decodeString('\ub36d', 664, 36).intern()).append(e.getLocalizedMessage()).toString(), decodeString('\u47bc', 558, 8).intern(), e);
                    }
                    instance.adIdentifier = instance.readStringField(dialog);
                }
            } catch (Exception e) {
                // Reached when the dialog field cannot be found or read. The listener wrappers are
                // then not installed for this activity.
                instance.getAgent().sendErrorForIntegration(decodeString('\000', 422, 25).intern(), new StringBuilder().append(decodeString('\000', 533, 25).intern()).append(e.getLocalizedMessage()).toString(), decodeString('\u47bc', 558, 8).intern(), e);
                break activityBlock;
            }
            int nextStep = counterB + 47;
            counterA = nextStep % 128;
            switch (nextStep % 2 != 0 ? 96 : 67) {
                case 96: {
                    int trap = ((Object[]) null).length;
                    return;
                }
                default:
                    return;
            }
        }
        int lastStep = counterB + 101;
        counterA = lastStep % 128;
        if (lastStep % 2 != 0) {}
    }

    /**
     * Records the view's ad and prepares its destination data, then sends a displayed event only
     * outside an interstitial and only when the ad's id number is not -1. After the event, any
     * pending destination data is posted once.
     */
    static void onAdViewDisplayed(AppLovinAdListener instance, JSONObject event, WebView webView, AppLovinAdView adView) {
        instance.currentAd = instance.getAdFromView(webView);
        AppLovinAd ad = instance.currentAd;
        if (!instance.dispatched) {
            int step = counterB + 57;
            counterA = step % 128;
            if (step % 2 != 0) {}
            instance.pendingEvent = instance.buildDestinationJson(ad);
            int nextStep = counterA + 73;
            counterB = nextStep % 128;
            if (nextStep % 2 == 0) {}
        }
        if (!instance.interstitialShown && instance.currentAd != null) {
            int step = counterB + 59;
            counterA = step % 128;
            if (step % 2 != 0) {}
            if (instance.currentAd.getAdIdNumber() != -1L) {
                LogUtils.LogDebug(decodeString('\000', 422, 25).intern(), decodeString('\u0fd8', 796, 19).intern());
                instance.displayPending = true;
                // resolveAdViewController may return null, and readStringField then reports the
                // failure and leaves adIdentifier null.
                instance.adIdentifier = instance.readStringField(instance.resolveAdViewController(adView));
                // Cleared before the event is built, so extras from an earlier ad do not reach
                // this display or its later close.
                instance.extraData = null;
                instance.sendEvent(instance.EVENT_AD_DISPLAYED, instance.buildEventData(instance.currentAd, event));
                if (instance.pendingEvent != null) {
                    JSONObject pending = instance.pendingEvent;
                    AppLovinAd displayedAd = instance.currentAd;
                    if (!instance.dispatched) {
                        instance.dispatched = true;
                        instance.pendingEvent = null;
                        instance.postOnConnectorThread(new AdListenerPendingEventSender(instance, pending, displayedAd));
                    }
                }
            }
        }
    }

    /**
     * Ignored unless the ad view's display was reported. An accepted click URL sends a clicked
     * event for the ad read fresh from the WebView, and nothing is sent when that read gives null.
     */
    static void onAdViewClicked(AppLovinAdListener instance, JSONObject event, WebView webView) {
        int step = counterB + 73;
        counterA = step % 128;
        if (step % 2 != 0) {
            boolean shown = instance.displayPending;
            ((AppLovinAdListener) null).hashCode();
            if (!shown) {
                return;
            }
        } else if (!instance.displayPending) {
            return;
        }
        instance.clicked = true;
        if (instance.tryHandleUrl(event.optString(instance.EVENT_KEY_CLICK_URL))) {
            int nextStep = counterA + 67;
            counterB = nextStep % 128;
            if (nextStep % 2 == 0) {
                LogUtils.LogDebug(decodeString('\000', 8940, 59).intern(), decodeString('\u720b', 5551, 40).intern());
                if (instance.extraData != null) {
                    instance.getAgent().copyJSONEntries(event, instance.extraData);
                }
            } else {
                LogUtils.LogDebug(decodeString('\000', 422, 25).intern(), decodeString('\u720b', 815, 17).intern());
                if (instance.extraData != null) {
                    instance.getAgent().copyJSONEntries(event, instance.extraData);
                }
            }
            String eventName = instance.EVENT_AD_CLICKED;
            AppLovinAd ad = instance.getAdFromView(webView);
            if (ad != null) {
                int sendStep = counterB + 25;
                counterA = sendStep % 128;
                switch (sendStep % 2 == 0 ? 0 : 1) {
                    case 1: {
                        instance.sendEvent(eventName, instance.buildEventData(ad, event));
                        int trap = 38 / 0;
                        break;
                    }
                    default:
                        instance.sendEvent(eventName, instance.buildEventData(ad, event));
                        break;
                }
            }
        }
    }

    /**
     * Acts once per reported display, because displayPending is cleared first. The per-ad state,
     * currentAd included, is reset even when the WebView yields no ad and no closed event is sent.
     */
    static void onAdViewClosed(AppLovinAdListener instance, JSONObject event, WebView webView) {
        if (instance.displayPending) {
            LogUtils.LogDebug(decodeString('\000', 422, 25).intern(), decodeString('\000', 832, 16).intern());
            instance.displayPending = false;
            if (instance.extraData != null) {
                int step = counterB + 33;
                counterA = step % 128;
                switch (step % 2 != 0 ? 88 : 69) {
                    case 88: {
                        instance.getAgent().copyJSONEntries(event, instance.extraData);
                        int trap = 93 / 0;
                        break;
                    }
                    default:
                        instance.getAgent().copyJSONEntries(event, instance.extraData);
                        break;
                }
                int nextStep = counterB + 29;
                counterA = nextStep % 128;
                if (nextStep % 2 != 0) {}
            }
            String eventName = instance.EVENT_AD_CLOSED;
            AppLovinAd ad = instance.getAdFromView(webView);
            if (ad != null) {
                int sendStep = counterA + 49;
                counterB = sendStep % 128;
                if (sendStep % 2 == 0) {}
                instance.sendEvent(eventName, instance.buildEventData(ad, event));
                int lastStep = counterB + 1;
                counterA = lastStep % 128;
            }
            instance.adIdentifier = null;
            instance.dispatched = false;
            instance.pendingEvent = null;
            instance.currentAd = null;
        }
    }

    /**
     * Only banner-sized ads are considered, and a display is reported once per ad identifier
     * across all banner views. An ad whose identifier is null is not reported.
     */
    static void onBannerDisplayed(AppLovinAdListener instance, JSONObject event, WebView webView) {
        int step = counterB + 29;
        counterA = step % 128;
        AppLovinAd ad;
        if (step % 2 != 0) {
            ad = instance.getAdFromView(webView);
            boolean banner = isBannerAd(ad);
            int trap = 85 / 0;
            if (!banner) {
                return;
            }
        } else {
            ad = instance.getAdFromView(webView);
            if (!isBannerAd(ad)) {
                return;
            }
        }
        String identifier = instance.getAdIdentifier(ad);
        boolean isNew = false;
        if (identifier != null && !instance.viewAdIds.values().contains(identifier)) {
            int nextStep = counterB + 109;
            counterA = nextStep % 128;
            if (nextStep % 2 == 0) {
                isNew = true;
            }
        }
        if (isNew) {
            int lastStep = counterB + 3;
            counterA = lastStep % 128;
            if (lastStep % 2 != 0) {}
            JSONObject destinationData = instance.buildDestinationJson(ad);
            // The destination entries are merged into the incoming event before the ad fields are
            // added.
            instance.getAgent().copyJSONEntries(event, destinationData);
            // The identifier is looked up a second time for storage, so the stored value is
            // whatever the lookup returns at this point.
            instance.viewAdIds.put(webView, instance.getAdIdentifier(ad));
            instance.sendEvent(instance.EVENT_AD_DISPLAYED, instance.buildEventData(ad, event));
        }
    }

    /**
     * isBannerAd is checked first, so a click from a non-banner view does not use up its URL in
     * tryHandleUrl. Accepted URLs with the first decoded prefix send an expanded event, those with
     * the second send a collapsed event, and all other URLs send a clicked event with the
     * destination merged in.
     */
    static void onBannerClicked(AppLovinAdListener instance, JSONObject event, WebView webView) {
        // optString gives an empty string when the click URL is absent, so startsWith below never
        // sees null.
        String url = event.optString(instance.EVENT_KEY_CLICK_URL);
        AppLovinAd ad = instance.getAdFromView(webView);
        if (isBannerAd(ad) && instance.tryHandleUrl(url)) {
            if (url.startsWith(decodeString('\u4989', 848, 47).intern())) {
                int step = counterB + 33;
                counterA = step % 128;
                switch (step % 2 != 0 ? 0 : 1) {
                    case 0: {
                        instance.sendEvent(instance.EVENT_AD_EXPANDED, instance.buildEventData(ad, event));
                        int trap = 68 / 0;
                        break;
                    }
                    default:
                        instance.sendEvent(instance.EVENT_AD_EXPANDED, instance.buildEventData(ad, event));
                        break;
                }
                int nextStep = counterA + 11;
                counterB = nextStep % 128;
                switch (nextStep % 2 == 0 ? 57 : 41) {
                    case 57: {
                        ((AppLovinAdListener) null).hashCode();
                        return;
                    }
                    default:
                        return;
                }
            } else if (url.startsWith(decodeString('\ud7cc', 895, 49).intern())) {
                int step = counterB + 1;
                counterA = step % 128;
                if (step % 2 != 0) {
                    instance.sendEvent(instance.EVENT_AD_COLLAPSED, instance.buildEventData(ad, event));
                    int trap = 25 / 0;
                } else {
                    instance.sendEvent(instance.EVENT_AD_COLLAPSED, instance.buildEventData(ad, event));
                }
            } else {
                instance.getAgent().copyJSONEntries(event, instance.buildDestinationJson(ad));
                instance.sendEvent(instance.EVENT_AD_CLICKED, instance.buildEventData(ad, event));
            }
        }
    }

    /**
     * Builds event data for the ad on a fresh object, so callers can add their own entries without
     * touching a shared one.
     */
    static JSONObject buildAdData(AppLovinAdListener instance, AppLovinAd ad) {
        JSONObject adData = instance.buildEventData(ad, new JSONObject());
        int step = counterA + 81;
        counterB = step % 128;
        switch (step % 2 == 0 ? 1 : 0) {
            case 1: {
                ((AppLovinAdListener) null).hashCode();
                break;
            }
            default:
                break;
        }
        return adData;
    }

    /**
     * Records the ad as pendingAd on every call. A displayed event is sent only when
     * displayTimestamp is armed: an armed value of 1000 goes out as the event's timestamp and is
     * then reset to 0, so later calls from playback start or rewards only refresh pendingAd and
     * the pending data.
     */
    static void onAdDisplayed(AppLovinAdListener instance, AppLovinAd ad) {
        int step = counterB + 43;
        counterA = step % 128;
        if (step % 2 != 0) {}
        instance.pendingAd = ad;
        if (!instance.dispatched) {
            int nextStep = counterA + 61;
            counterB = nextStep % 128;
            switch (nextStep % 2 == 0 ? 1 : 0) {
                case 1: {
                    // Rebuilt on every call while the destination data has not yet been posted for
                    // this ad.
                    instance.pendingEvent = instance.buildDestinationJson(ad);
                    int trap = ((Object[]) null).length;
                    break;
                }
                default:
                    instance.pendingEvent = instance.buildDestinationJson(ad);
                    break;
            }
        }
        if (instance.displayTimestamp > 0L) {
            LogUtils.LogDebug(decodeString('\000', 422, 25).intern(), decodeString('\u0edf', 727, 12).intern());
            JSONObject adData = instance.buildEventData(ad, new JSONObject());
            try {
                adData.put(instance.EVENT_KEY_TIMESTAMP, instance.displayTimestamp);
            } catch (JSONException ignored) {
            }
            instance.extraData = null;
            // extraData is cleared before sending, so the next click or close for this ad does not
            // carry extras from before the display.
            instance.sendEvent(instance.EVENT_AD_DISPLAYED, adData);
            instance.displayTimestamp = 0L;
            if (instance.pendingEvent != null) {
                JSONObject pending = instance.pendingEvent;
                if (!instance.dispatched) {
                    instance.dispatched = true;
                    instance.pendingEvent = null;
                    instance.postOnConnectorThread(new AdListenerPendingEventSender(instance, pending, ad));
                }
            }
        }
    }

    /**
     * Builds the event fields for the ad on top of the given object and sends them under the given
     * name.
     */
    static void sendAdEvent(AppLovinAdListener instance, String eventName, AppLovinAd ad, JSONObject event) {
        int step = counterA + 23;
        counterB = step % 128;
        switch (step % 2 == 0 ? 35 : 78) {
            case 78:
                instance.sendEvent(eventName, instance.buildEventData(ad, event));
                break;
            default: {
                instance.sendEvent(eventName, instance.buildEventData(ad, event));
                int trap = ((Object[]) null).length;
                break;
            }
        }
        int nextStep = counterA + 41;
        counterB = nextStep % 128;
        if (nextStep % 2 == 0) {}
    }

    /**
     * Throws any Throwable, checked ones included, without declaring it. The unchecked cast to T
     * lets the compiler accept this, and the RuntimeException return type lets callers write throw
     * rethrow(t) while the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
