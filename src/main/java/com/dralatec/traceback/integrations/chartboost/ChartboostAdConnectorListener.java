/*
 * Reports Chartboost ad impressions, clicks, closes and rewarded-video completions as events. The
 * constructor schedules a main-thread task that keeps retrying installDelegate. installDelegate
 * finds the SDK's state by reflection and swaps the SDK delegate for a DelegateWrapper, which
 * forwards each callback it overrides and queues the matching handler for display, click, dismiss
 * and completion. onAdDisplayed starts an impression by resetting adHash, adType, location and
 * clickInfo, then scrapes ad details from SDK fields and the ad WebView into clickInfo and adData.
 * Later events merge these through buildEventParams. A web chrome client event turns certain JS
 * prompts into clicks, and an activity-start event reinstalls the delegate and adds a layout
 * listener once.
 */
package com.dralatec.traceback.integrations.chartboost;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.chartboost.sdk.CBImpressionActivity;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connector listener for the Chartboost SDK. Its per-impression state (adHash, adType, location,
 * clickInfo, adData, displaying) is written by onAdDisplayed and read by the click, close,
 * completion and extra-event paths.
 */
final class ChartboostAdConnectorListener extends ConnectorAdListener {

    /**
     * decode multiplies this by the char index and XORs the product into each char, so the same
     * table char decodes differently at different positions; changing it alters every string read
     * through decode.
     */
    private static final long STRING_KEY = 4073473655734904242L;
    /**
     * Table of 759 chars filled once by the static initializer; decode reads slices of it by
     * offset and length, and the highest slice used, offset 738 plus length 21, ends exactly at
     * index 759.
     */
    private static char[] encodedChars;

    // character table used by decodeMasked
    private static final char[] MASKED_CHARS = {};

    // keys handed to PairCipher by decodePairs
    private static final char CIPHER_KEY_A = '\ua2e4';
    private static final char CIPHER_KEY_B = '\u53ce';
    private static final char CIPHER_KEY_C = '\u5fb9';
    private static final char CIPHER_KEY_D = '\u7a45';

    static {
        // asCharBuffer reads two bytes per char in the buffer's default big-endian order, so the
        // byte source must hold at least 1518 bytes for the 759-char get to succeed.
        try {
            char[] chars = new char[759];
            ByteBuffer.wrap(""
                    .getBytes("")).asCharBuffer().get(chars, 0, 759);
            encodedChars = chars;
        } catch (Throwable t) {
            // Any failure is rethrown unchecked through sneakyThrow, so class initialization fails
            // instead of leaving encodedChars null for later decode calls.
            throw ChartboostAdConnectorListener.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * Read once by installDelegate's connector-thread task, from SharedPreferences or else from
     * the mediation class, and sent in every event by buildEventParams; it stays null until one of
     * them yields a value.
     */
    private String storedValue;

    /**
     * True from onAdDisplayed until the first onAdClosed; a dismiss without a display, or a second
     * dismiss, sends nothing, and sendImpressionExtra is silent while it is false.
     */
    private boolean displaying;
    /**
     * Ensures only one layout change listener is ever added, on the first started activity that
     * passes the API level check.
     */
    private boolean layoutListenerAdded = false;

    /**
     * Delay in milliseconds before the next init retry, doubled after each failed attempt and
     * shared by all instances because it is static. From 200 the task waits 200, 400, 800, 1600
     * and 3200 ms; once the delay reaches 6400 the next failure stops retrying and forces
     * installation.
     */
    private static int retryDelay = 200;

    ChartboostAdConnectorListener(ChartboostConnector connector) {
        super(connector);

        // Repeats on the main thread until installDelegate reports that a DelegateWrapper is the
        // SDK's delegate.
        initTask = new SafeRunnable() {
            @Override
            public void safeRun() throws UnsupportedEncodingException {
                if (!installDelegate(false)) {
                    if (retryDelay < 5000) {
                        postDeplayedOnMainThread(this, retryDelay);
                        retryDelay = retryDelay << 1;
                    } else {
                        LogUtils.LogDebug(
                                decodeMasked(new int[]{}, false,
                                        "").intern(),
                                decodeMasked(new int[]{}, false,
                                        "").intern());
                        // Passing true lets a wrapper be set even when the SDK has no delegate
                        // yet, provided the SDK state lookups in installDelegate find something.
                        installDelegate(true);
                    }
                }
            }
        };
        // The first attempt runs right away on the main thread; retries are posted from inside the
        // task itself.
        postOnMainThread(initTask);
    }

    @Override
    public void setupListeners() {
        // The agent watches activities matching activityListenerParams, which names
        // CBImpressionActivity; destroy removes the same parameters, so both must build equal
        // objects.
        getAgent().setupActivityListener(activityListenerParams());
    }

    @Override
    public void register() {

        // Only onJsPrompt calls whose message parses as JSON with a matching type field become
        // click events; any other web chrome client call returns without sending.
        registerForEvent(EVENT_WEB_CHROME_CLIENT + decode(0, 1, '\u0489').intern() + decode(1, 30, '\0').intern(),
                new LocalEvent() {
                    @Override
                    public void onEvent(JSONObject ev, Object... args) {
                        JSONObject params = ev.optJSONObject(EVENT_KEY_WCC_PARAMS);
                        // The nested params object is removed because the incoming event is reused
                        // as the click payload and should not carry it onwards.
                        ev.remove(EVENT_KEY_WCC_PARAMS);

                        try {
                            if (params != null && params.optString(EVENT_KEY_WCC_METHOD_NAME).equals(WCC_METHOD_ON_JS_PROMPT)) {
                                String msg = params.optString(EVENT_KEY_WCC_MESSAGE);
                                // A message that is not valid JSON throws here and is reported as
                                // an integration error instead of being counted as a click.
                                JSONObject jsonRoot = new JSONObject(msg);
                                String cbType = jsonRoot.optString(decode(31, 9, '\u7298').intern());
                                if (!decode(40, 7, '\u047b').intern().equals(cbType)) {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } catch (JSONException e) {
                            getAgent().sendErrorForIntegration(decode(50, 27, '\0').intern(), decode(77, 34, '\0').intern(),
                                    decode(111, 10, '\u67e5').intern(), e);
                            return;
                        }

                        try {
                            // The click is tagged with its source and merged with the adData
                            // scraped for the current impression before it is sent.
                            ev.put(EVENT_KEY_CLICK_SOURCE, decode(47, 3, '\u31ff').intern());
                            if (adData != null) {
                                getAgent().copyJSONEntries(ev, adData);
                            }
                        } catch (JSONException e) {
                            getAgent().sendErrorForIntegration(decode(50, 27, '\0').intern(), decode(77, 34, '\0').intern(),
                                    decode(111, 10, '\u67e5').intern(), e);
                            return;
                        }

                        // Reuses adHash, adType and location from the last onAdDisplayed so the
                        // click is tied to that impression.
                        sendEvent(EVENT_AD_CLICKED, buildEventParams(ev, adHash, adType, location));
                    }
                });

        registerForEventOnMainThread(EVENT_ACTIVITY_STARTED, new LocalEvent() {
            @Override
            public void onEvent(JSONObject ev, Object... args) {
                // Each activity start retries installation with displayCallback true, which also
                // wraps any delegate the app set after an earlier install.
                installDelegate(true);

                // The started activity is the first vararg; without it there is no window to
                // attach the listener to.
                Activity activity = (Activity) getParam(0, args);
                if (activity == null) {
                    return;
                }

                // addOnLayoutChangeListener needs API 11 (Honeycomb); the flag is set before
                // adding so only the first qualifying activity gets a listener.
                if (!layoutListenerAdded && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    layoutListenerAdded = true;
                    activity.getWindow().getDecorView().addOnLayoutChangeListener(new LayoutChangeListener(ChartboostAdConnectorListener.this));
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Removes the registration made in setupListeners by passing an equal, freshly built
        // parameter object.
        getAgent().removeActivityListener(activityListenerParams());
    }

    /**
     * Builds a new object on each call; a put failure is logged and the partly filled object is
     * still returned.
     */
    private static JSONObject activityListenerParams() {
        JSONObject params = new JSONObject();
        try {
            params.put(decode(121, 14, '\0').intern(), CBImpressionActivity.class.getName());
            params.put(decode(135, 14, '\0').intern(), decode(1, 30, '\0').intern());
            params.put(decode(149, 18, '\uea91').intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decode(50, 27, '\0').intern(), decode(167, 29, '\ub679').intern() + e
                    + decode(196, 3, '\0').intern() + e.getLocalizedMessage());
        }
        return params;
    }

    /**
     * findJsonInFields returns null at this depth, so with the WebView at depth 0, objects down to
     * depth 6 are inspected.
     */
    private static final int MAX_SEARCH_DEPTH = 7;
    /**
     * Hashes of message strings already reported, kept for the listener's lifetime so a message
     * found again in a later impression is skipped; two different messages with equal hashCode are
     * also treated as seen.
     */
    private Set<Integer> visitedHashes = new HashSet<>();

    /**
     * Depth-first search over object's fields for a JSONObject with a marker key. It follows live
     * WeakReference targets and values whose class name has a set prefix, uses visited to break
     * cycles, skips Activities below the root and returns the first match.
     */
    private JSONObject findJsonInFields(Object object, int searchDepth, Set<Object> visited) {
        if (searchDepth == MAX_SEARCH_DEPTH || object == null) return null;

        if (visited.contains(object) || (searchDepth > 0 && object instanceof Activity))
            return null;

        visited.add(object);

        for (Field f : getAgent().getFields(object, true)) {
            try {
                // Fields are often private; setAccessible lets f.get read them.
                f.setAccessible(true);

                JSONObject ret = null;
                if (f.getType().equals(JSONObject.class)) {
                    ret = (JSONObject) f.get(object);
                    // A JSON field counts only when it has the marker key and its message string
                    // is new; otherwise ret is reset to null so the loop moves on to the next
                    // field.
                    if (ret != null && ret.has(decode(199, 6, '\0').intern())) {
                        // each message is reported only once
                        if (visitedHashes.contains(ret.optString(decode(205, 5, '\ua05c').intern()).hashCode())) {
                            ret = null;
                        } else {
                            visitedHashes.add(ret.optString(decode(205, 5, '\ua05c').intern()).hashCode());
                        }
                    } else {
                        ret = null;
                    }
                } else if (f.get(object) instanceof WeakReference
                        && ((WeakReference) f.get(object)).get() != null) {
                    // Follows the referent of a live weak reference one level deeper; a cleared
                    // reference falls through to the class-name check below.
                    ret = findJsonInFields(((WeakReference) f.get(object)).get(), searchDepth + 1, visited);
                } else if (!(f.get(object) instanceof Object)) {
                    // This branch is only reached for a null value, which is skipped.
                    ret = null;
                } else if (f.get(object).getClass().getName().startsWith(decode(210, 15, '\0').intern())) {
                    // Any other value is followed only when its class name has the prefix; all
                    // others leave ret null.
                    ret = findJsonInFields(f.get(object), searchDepth + 1, visited);
                }

                // The first match is returned, so field order decides which message wins when
                // several are reachable.
                if (ret != null) return ret;
            } catch (IllegalAccessException e) {
                // A field that cannot be read is logged and skipped, and the loop continues with
                // the next field.
                LogUtils.LogError(decode(50, 27, '\0').intern(), decode(225, 7, '\u8071').intern() + e.getLocalizedMessage());
            }
        }
        return null;
    }


    /**
     * Returns true only when the SDK's current delegate is a DelegateWrapper. It returns false
     * early when none of three reflection lookups finds SDK state. Otherwise it wraps a foreign
     * delegate, or installs a wrapper when none is set and displayCallback is true, then queues a
     * one-time load of storedValue.
     */
    boolean installDelegate(boolean displayCallback) {
        Chartboost cb = findChartboostInstance();
        if (cb == null) {
            // Falls back in order to a static Chartboost field on a host class, then to a host
            // class holding SharedPreferences; installation waits for a later retry only when all
            // three lookups return null.
            Object chartboostValue = findChartboostFieldValue();

            if (chartboostValue == null) {
                if (findSharedPreferencesValue() == null) {
                    return false;
                }
            }
        }

        // A foreign delegate is always wrapped, so one the app sets later is wrapped again; with
        // no delegate only callers passing true install a wrapper, and an existing wrapper is
        // never wrapped twice.
        if ((Chartboost.getDelegate() == null && displayCallback)
                || (Chartboost.getDelegate() != null && !(Chartboost.getDelegate() instanceof DelegateWrapper))) {
            LogUtils.LogDebug(decode(50, 27, '\0').intern(), decode(232, 39, '\u2b55').intern());

            // The previous delegate goes inside the wrapper so the app's callbacks keep running
            // after the tracked ones.
            Chartboost.setDelegate(new DelegateWrapper((ChartboostDelegate) Chartboost.getDelegate()));
            // Each newly installed wrapper starts the display timer.
            sendEvent(EVENT_START_DISPLAY_TIMER, new JSONObject());
        }

        // Runs on the connector thread and only while storedValue is null: preferences first, then
        // the mediation class, and it stays null if neither has a value.
        postOnConnectorThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (storedValue != null) {
                    return;
                }

                SharedPreferences sp = ChartboostAdConnectorListener.this.getContext()
                        .getSharedPreferences(decodePairs("").intern(), 0);
                storedValue = sp.getString(decodePairs("").intern(), null);
                if (storedValue == null) {
                    Class mediationClass = findCBMediationClass();
                    if (mediationClass == null) return;

                    storedValue = ChartboostAdConnectorListener.this.getAgent()
                            .getFirstString(mediationClass, decodePairs("").intern());
                    LogUtils.LogDebug(decodePairs("").intern(), decodePairs("").intern() + storedValue);
                }
            }
        });

        return Chartboost.getDelegate() != null && Chartboost.getDelegate() instanceof DelegateWrapper;
    }

    /**
     * Returns the value of the first field declared on Chartboost whose type is Chartboost, read
     * as a static field; that value may itself be null, and null is also returned when no such
     * field exists or it cannot be read.
     */
    private static Chartboost findChartboostInstance() {
        try {
            for (Field f : Chartboost.class.getDeclaredFields()) {
                if (!f.getType().equals(Chartboost.class)) {
                    continue;
                }

                f.setAccessible(true);
                return (Chartboost)f.get(null);
            }
        } catch (IllegalAccessException e) {
            LogUtils.LogError(decode(50, 27, '\0').intern(), decode(271, 49, '\0').intern() + e.getLocalizedMessage());
        }

        return null;
    }

    /**
     * Same lookup on the first single-letter SDK package class that has a Chartboost-typed field,
     * reading that field as static.
     */
    private Object findChartboostFieldValue() {
        try {
            Class chartboostHostClass = findClassWithFieldOfType(Chartboost.class, 0);
            if (chartboostHostClass != null) {
                for (Field f : chartboostHostClass.getDeclaredFields()) {
                    if (!f.getType().equals(Chartboost.class)) {
                        continue;
                    }

                    f.setAccessible(true);
                    return f.get(null);
                }
            }
        } catch(IllegalAccessException e) {
            LogUtils.LogError(decode(50, 27, '\0').intern(), decode(271, 49, '\0').intern() + e.getLocalizedMessage());
        }

        return null;
    }

    /**
     * Finds a single-letter SDK class by passing SharedPreferences and occurrence 1 to the agent's
     * field lookup, then returns the static value of that class's first field whose type is the
     * class itself.
     */
    private Object findSharedPreferencesValue() {
        try {
            Class chartboostHostClass = findClassWithFieldOfType(SharedPreferences.class, 1);
            if (chartboostHostClass != null) {
                for (Field f : chartboostHostClass.getDeclaredFields()) {
                    if (!f.getType().equals(chartboostHostClass)) {
                        continue;
                    }

                    f.setAccessible(true);
                    return f.get(null);
                }
            }
        } catch(IllegalAccessException e) {
            LogUtils.LogError(decode(50, 27, '\0').intern(), decode(271, 49, '\0').intern() + e.getLocalizedMessage());
        }

        return null;
    }


    /**
     * Tries class names built from the SDK package, a separator from the table and one letter from
     * a to z, returning the first class for which the agent finds a field of fieldType; missing
     * classes are skipped and null means none of the 26 matched.
     */
    private Class findClassWithFieldOfType(Class fieldType, int occurrence) {
        for (char chartboostHostClassIdentifierChar = 'a'; chartboostHostClassIdentifierChar <= 'z'; chartboostHostClassIdentifierChar++) {
            try {
                Class testClass = Class.forName(Chartboost.class.getPackage().getName() + decode(320, 1, '\ua31d').intern() + chartboostHostClassIdentifierChar);
                if (getAgent().getFirstFieldOfType(testClass, fieldType, 0, occurrence) != null) {
                    return testClass;
                }
            } catch (ClassNotFoundException e) {
                continue;
            }
        }

        return null;
    }

    /**
     * Same letter scan, matching classes where the agent finds a Chartboost.CBMediation field when
     * called with arguments 8 and 0.
     */
    private Class findCBMediationClass() {
        for (char chartboostHostClassIdentifierChar = 'a'; chartboostHostClassIdentifierChar <= 'z'; chartboostHostClassIdentifierChar++) {
            try {
                Class testClass = Class.forName(Chartboost.class.getPackage().getName() + decode(320, 1, '\ua31d').intern() + chartboostHostClassIdentifierChar);
                if (getAgent().getFirstFieldOfType(testClass, Chartboost.CBMediation.class, 8, 0) != null) {
                    return testClass;
                }
            } catch (ClassNotFoundException e) {
                continue;
            }
        }

        return null;
    }

    void sendImpressionExtra() {
        // Extra impression data is sent only while an ad is showing, so a late WebView result
        // after a close is dropped.
        if (displaying) {
            sendEvent(EVENT_IMP_EXTRA, buildEventParams(getAgent().copyJSONObject(adData), adHash, adType, location));
        }
    }

    /**
     * Returns the third named field of the first array item whose first named field equals srcKey
     * and second equals srcValue; items that are not objects are skipped and null means no item
     * matched.
     */
    private static String findMatchingValue(JSONArray array, String srcKey, String srcValue) {
        for (int i=0; i<array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                if (item.optString(decode(496, 4, '\0').intern()).equals(srcKey)) {
                    if (item.optString(decode(500, 4, '\0').intern()).equals(srcValue)) {
                        return item.optString(decode(504, 5, '\0').intern());
                    }
                }
            }
        }

        return null;
    }

    /**
     * Adds the common fields to params in place and returns the same object. For interstitials
     * clickInfo is merged first, so the fixed keys put afterwards win on a clash. The hash goes
     * out as hex, e.g. adHash 255 becomes ff. A JSON failure is logged and the partly filled
     * params are returned.
     */
    private JSONObject buildEventParams(JSONObject params, int adHash, Advertising.AdType adType, String location) {
        try {
            if (adType == Advertising.AdType.INTERSTITIAL && clickInfo != null) {
                getAgent().copyJSONEntries(params, clickInfo);
            }

            params.put(decode(582, 7, '\u3b1e').intern(), storedValue);
            params.put(decode(589, 10, '\0').intern(), location);
            params.put(EVENT_KEY_AD_TYPE, adType.getValue());
            params.put(EVENT_KEY_AD_HASH, Integer.toHexString(adHash));
            params.put(EVENT_KEY_INTEGRATION, decode(599, 10, '\u059f').intern());
            params.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            params.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(decode(50, 27, '\0').intern(), decode(609, 27, '\0').intern() + e.getLocalizedMessage());
        }

        return params;
    }

    private void onAdClosed(Advertising.AdType adType, String location) {
        // Closes are ignored when nothing is showing, and displaying is cleared before sending so
        // a repeated dismiss is dropped.
        if (!displaying) {
            return;
        }

        LogUtils.LogDebug(decode(50, 27, '\0').intern(), adType + decode(572, 10, '\ub36c').intern());
        displaying = false;
        JSONObject params = new JSONObject();
        if (adData != null) {
            getAgent().copyJSONEntries(params, adData);
        }
        sendEvent(EVENT_AD_CLOSED, buildEventParams(params, adHash, adType, location));
    }

    private void onAdClicked(Advertising.AdType adType, String location) {
        // Unlike closes, clicks are sent whether or not displaying is true, tagged with this
        // path's own click source value.
        LogUtils.LogDebug(decode(50, 27, '\0').intern(), adType + decode(509, 11, '\u1b67').intern());
        JSONObject params = new JSONObject();
        try {
            params.put(EVENT_KEY_CLICK_SOURCE, decode(520, 3, '\u019e').intern());
        } catch (JSONException e) {
            LogUtils.LogError(decode(50, 27, '\0').intern(), decode(523, 27, '\u102b').intern() + e.getLocalizedMessage());
        }
        if (adData != null) {
            getAgent().copyJSONEntries(params, adData);
        }
        sendEvent(EVENT_AD_CLICKED, buildEventParams(params, adHash, adType, location));
    }

    /**
     * Starts a new impression. It resets the shared impression fields and, for interstitials,
     * reads the SDK's cached response into clickInfo. It then sends the displayed event and
     * searches the ad WebView for the ad's JSON to fill adData, which may send an impression-extra
     * event.
     */
    private void onAdDisplayed(Advertising.AdType adType, String location) {
        LogUtils.LogDebug(decode(50, 27, '\0').intern(), adType + decode(321, 13, '\u5e5f').intern());
        displaying = true;
        this.adType = adType;
        // A random hash from 0 to Integer.MAX_VALUE minus 1 ties all later events to this
        // impression; e.g. Math.random() returning 0.5 gives 1073741823.
        adHash = (int) (Math.random() * Integer.MAX_VALUE);
        this.location = location;
        // Cleared so an earlier interstitial's click details never carry over into this
        // impression.
        clickInfo = null;

        if (adType == Advertising.AdType.INTERSTITIAL) {
            Field holderField = getAgent().getFirstFieldWithPrefix(Chartboost.class, decode(636, 24, '\0').intern());
            if (holderField != null) {
                try {
                    holderField.setAccessible(true);
                    // a static Chartboost instance means the field is static too
                    Object owner = findChartboostInstance() == null ? findChartboostFieldValue() : null;
                    Object holder = holderField.get(owner);
                    if (holder != null) {
                        Field payloadField = getAgent().getFirstFieldWithPrefix(holder.getClass(), decode(660, 28, '\0').intern());
                        if (payloadField != null) {
                            payloadField.setAccessible(true);
                            Object payloadValue = payloadField.get(holder);
                            // The payload's string form must be a JSON object; a null value or bad
                            // JSON goes to the catch below and is reported, leaving clickInfo null
                            // or partly filled.
                            JSONObject payload = new JSONObject(payloadValue.toString());
                            // clickInfo is built only when this payload field equals 200;
                            // otherwise it stays null and nothing is merged into interstitial
                            // events.
                            if (payload.optInt(decode(199, 6, '\0').intern()) == 200) {
                                clickInfo = new JSONObject();
                                clickInfo.put(decode(688, 17, '\u50ac').intern(),
                                        payload.getString(decode(705, 2, '\u3e0c').intern()));
                                String link = payload.getString(decode(334, 4, '\0').intern());
                                // The link is stored as the destination only when it contains a
                                // certain substring, but a package name is extracted from it
                                // either way.
                                if (link.contains(decode(338, 3, '\0').intern())) {
                                    clickInfo.put(EVENT_KEY_DESTINATION_URL, link);
                                }
                                clickInfo.put(EVENT_KEY_AD_PACKAGE,
                                        getAgent().extractPackageNameFromString(payload.getString(decode(334, 4, '\0').intern())));
                                // The last value comes from a JSON string nested inside the
                                // payload, which must itself parse or the whole block is reported
                                // as an error.
                                clickInfo.put(decode(707, 12, '\0').intern(),
                                        new JSONObject(payload.getString(decode(719, 8, '\u3ca4').intern()))
                                                .getString(decode(727, 11, '\u0956').intern()));
                            }
                        }
                    }
                } catch (Exception e) {
                    getAgent().sendErrorForIntegration(decode(50, 27, '\0').intern(),
                            decode(738, 21, '\u8bbe').intern() + e.getLocalizedMessage(),
                            decode(111, 10, '\u67e5').intern(), e);
                }
            }
        }

        // The displayed event is sent before the WebView scan, so it carries only clickInfo
        // fields; an extra event follows at once when clickInfo holds a destination URL.
        sendEvent(EVENT_AD_DISPLAYED, buildEventParams(new JSONObject(), adHash, adType, location));
        if (clickInfo != null && clickInfo.has(EVENT_KEY_DESTINATION_URL)) {
            sendEvent(EVENT_IMP_EXTRA, buildEventParams(new JSONObject(), adHash, adType, location));
        }

        // Reset so the previous impression's data is not merged into this one's events; it stays
        // null when no WebView or matching JSON is found.
        adData = null;
        WebView adWebView = getAgent().getAdWebViewFromActivity(getAgent().getCurrentActivity(), -1, null);
        if (adWebView == null) {
            return;
        }

        // Each search gets a fresh visited set, while visitedHashes persists across searches.
        JSONObject found = findJsonInFields(adWebView, 0, new HashSet<>());
        if (found == null) {
            return;
        }

        adData = new JSONObject();
        String link = found.optString(decode(334, 4, '\0').intern());
        // A link with the required substring is enough: it is stored as the destination and sent,
        // and the array parsing below is skipped.
        if (!TextUtils.isEmpty(link) && link.contains(decode(338, 3, '\0').intern())) {
            try {
                adData.put(EVENT_KEY_DESTINATION_URL, link);
                sendImpressionExtra();
            } catch (JSONException e) {
                // nothing to report without a destination
            }
            return;
        }

        try {
            // A missing nested object throws a NullPointerException here, which is reported and
            // does not stop the advertiser lookup below.
            adData.put(decode(341, 11, '\0').intern(),
                    found.optJSONObject(decode(352, 6, '\0').intern()).optJSONArray(decode(341, 11, '\0').intern()));
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode(50, 27, '\0').intern(), decode(358, 25, '\u38df').intern(),
                    decode(111, 10, '\u67e5').intern(), e);
        }

        try {
            // From here on, a missing object or array throws and is reported by the outer catch.
            JSONArray array = found.optJSONObject(decode(383, 7, '\0').intern())
                    .optJSONArray(decode(390, 8, '\u7104').intern());
            String advertiserId = findMatchingValue(array, decode(398, 9, '\0').intern(), decode(407, 5, '\u5ca4').intern());
            // A non-empty advertiser id that differs from a sentinel string is sent as a
            // domain-type id and ends the search.
            if (!TextUtils.isEmpty(advertiserId) && !advertiserId.equals(decode(412, 14, '\0').intern())) {
                try {
                    adData.put(EVENT_KEY_ADVERTISER_ID, advertiserId);
                    adData.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.DOMAIN.getValue());
                    adData.put(EVENT_KEY_ADVERTISER_ID_SOURCE, decode(398, 9, '\0').intern());
                } catch (JSONException e) {
                    // send whatever was collected
                }
                sendImpressionExtra();
                return;
            }

            // Without an advertiser id a JS argument is required; if it is missing an error is
            // sent, and an extra event still goes out when the earlier array was found, since put
            // with a null value leaves the key absent.
            String jsArgument = findMatchingValue(array, decode(426, 6, '\u24de').intern(), decode(407, 5, '\u5ca4').intern());
            if (TextUtils.isEmpty(jsArgument)) {
                getAgent().sendErrorForIntegration(decode(50, 27, '\0').intern(), decode(432, 14, '\u9fc3').intern(),
                        decode(111, 10, '\u67e5').intern(), null);
                if (adData.has(decode(341, 11, '\0').intern())) {
                    sendImpressionExtra();
                }
                return;
            }

            String encoding = findMatchingValue(array, decode(446, 8, '\uf025').intern(), decode(407, 5, '\u5ca4').intern());
            // When the encoding field equals a particular name the argument is Base64-decoded with
            // default flags into a platform-charset string; otherwise it is passed on unchanged.
            String decodedArgument = decode(454, 6, '\u73c8').intern().equals(encoding)
                    ? new String(Base64.decode(jsArgument, 0)) : jsArgument;
            // The JS result arrives later through UtilsJsFunctionCallback, which holds a reference
            // to this listener.
            callUtilsJsFunction(new UtilsJsFunctionCallback(this), decode(460, 11, '\0').intern(), decodedArgument);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode(50, 27, '\0').intern(), decode(471, 25, '\0').intern(),
                    decode(111, 10, '\u67e5').intern(), e);
        }
    }

    private void onVideoCompleted(Advertising.AdType adType, String location, int reward) {
        LogUtils.LogDebug(decode(50, 27, '\0').intern(), adType + decode(550, 16, '\u1ab8').intern());
        // The common fields go in first, the reward only when positive, and adData is merged last,
        // so its keys override both.
        JSONObject params = buildEventParams(new JSONObject(), adHash, adType, location);
        if (reward > 0) {
            try {
                params.put(decode(566, 6, '\uee2f').intern(), reward);
            } catch (JSONException e) {
                // the reward is optional
            }
        }
        if (adData != null) {
            getAgent().copyJSONEntries(params, adData);
        }
        sendEvent(EVENT_VIDEO_COMPLETED, params);
    }

    // Decodes a string from the packed character table.
    private static String decode(int offset, int length, char key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each char is table[offset + i] XOR (i * STRING_KEY) XOR key, cut to its low 16 bits;
            // e.g. at i 0 the STRING_KEY term is zero, so the first char is just the table char
            // XOR key.
            chars[i] = (char) (encodedChars[offset + i] ^ i * STRING_KEY ^ key);
        }
        return new String(chars);
    }

    // Rebuilds a string from MASKED_CHARS using a bit mask, a rotation, an optional reversal and an offset.
    private static String decodeMasked(int[] params, boolean reverse, String mask) throws UnsupportedEncodingException {
        byte[] maskBytes = mask != null ? mask.getBytes("") : null;
        // params supplies offset, length, shift and rotation in that order, so it needs at least
        // four entries.
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] source = new char[length];
        System.arraycopy(MASKED_CHARS, offset, source, 0, length);

        char[] chars;
        if (maskBytes != null) {
            chars = new char[length];
            char previous = '\0';
            for (int i = 0; i < length; i++) {
                // With a mask, each char is twice the source char, plus one where the mask byte is
                // 1, minus the previous output char; e.g. source 5, mask byte 1 and previous 3
                // give 10 + 1 - 3 = 8.
                if (maskBytes[i] == 1) {
                    chars[i] = (char) ((source[i] << 1) + 1 - previous);
                } else {
                    chars[i] = (char) ((source[i] << 1) - previous);
                }
                previous = chars[i];
            }
        } else {
            chars = source;
        }

        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            // Rotates left by rotation; e.g. with length 5 and rotation 2, abcde becomes cdeab.
            System.arraycopy(copy, 0, chars, length - rotation, rotation);
            System.arraycopy(copy, rotation, chars, 0, length - rotation);
        }

        char[] result;
        if (reverse) {
            result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = chars[length - i - 1];
            }
        } else {
            result = chars;
        }

        if (shift > 0) {
            for (int i = 0; i < length; i++) {
                // The shift is subtracted after any reversal, from every char of the result.
                result[i] -= shift;
            }
        }
        return new String(result);
    }

    // Deciphers the string two chars at a time; the first decoded char holds the length.
    private static String decodePairs(String encoded) {
        // encoded must have an even length, since each step reads chars i and i + 1.
        char[] chars = encoded.toCharArray();
        char[] decoded = new char[chars.length];
        char[] pair = new char[2];
        for (int i = 0; i < chars.length; i += 2) {
            pair[0] = chars[i];
            pair[1] = chars[i + 1];
            // PairCipher rewrites the two-char pair in place using the four keys.
            PairCipher.decrypt(pair, CIPHER_KEY_A, CIPHER_KEY_B, CIPHER_KEY_C, CIPHER_KEY_D);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
        }
        // For example, a decoded first char of 5 returns decoded chars 1 through 5.
        return new String(decoded, 1, decoded[0]);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Delegate installed into the SDK. Every override calls the wrapped delegate, and the display,
     * click, dismiss and complete callbacks first queue the matching handler through
     * onCallbackReceived, with the ad type fixed by the callback.
     */
    final class DelegateWrapper extends ChartboostDelegate {

        private ChartboostDelegate delegate;

        DelegateWrapper(ChartboostDelegate delegate) {
            this.delegate = delegate;

            // A null original becomes an empty ChartboostDelegate, so forwarding needs no null
            // checks.
            if (this.delegate == null) {
                this.delegate = new ChartboostDelegate() {
                };
            }
        }

        @Override
        public boolean shouldRequestInterstitial(String s) {
            return delegate.shouldRequestInterstitial(s);
        }

        @Override
        public boolean shouldDisplayInterstitial(String s) {
            return delegate.shouldDisplayInterstitial(s);
        }

        @Override
        public void didCacheInterstitial(String s) {
            delegate.didCacheInterstitial(s);
        }

        @Override
        public void didFailToLoadInterstitial(String s, CBError.CBImpressionError cbImpressionError) {
            delegate.didFailToLoadInterstitial(s, cbImpressionError);
        }

        @Override
        public void didDismissInterstitial(final String dismissed) {
            // The dismiss callback's string is passed on as onAdClosed's location.
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    onAdClosed(Advertising.AdType.INTERSTITIAL, dismissed);
                }
            });

            delegate.didDismissInterstitial(dismissed);
        }

        @Override
        public void didCloseInterstitial(String s) {
            // Close is only forwarded; closed events come from the dismiss callback.
            delegate.didCloseInterstitial(s);
        }

        @Override
        public void didClickInterstitial(final String location) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    onAdClicked(Advertising.AdType.INTERSTITIAL, location);
                }
            });

            delegate.didClickInterstitial(location);
        }

        @Override
        public void didDisplayInterstitial(final String location) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    onAdDisplayed(Advertising.AdType.INTERSTITIAL, location);
                }
            });

            delegate.didDisplayInterstitial(location);
        }

        @Override
        public boolean shouldRequestMoreApps(String s) {
            return delegate.shouldRequestMoreApps(s);
        }

        @Override
        public void didCacheMoreApps(String s) {
            delegate.didCacheMoreApps(s);
        }

        @Override
        public boolean shouldDisplayMoreApps(String s) {
            return delegate.shouldDisplayMoreApps(s);
        }

        @Override
        public void didFailToLoadMoreApps(String s, CBError.CBImpressionError cbImpressionError) {
            delegate.didFailToLoadMoreApps(s, cbImpressionError);
        }

        @Override
        public void didDismissMoreApps(final String dismissed) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    onAdClosed(Advertising.AdType.APP_WALL, dismissed);
                }
            });

            delegate.didDismissMoreApps(dismissed);
        }

        @Override
        public void didCloseMoreApps(String s) {
            // As with interstitials, only the dismiss callback reports a closed app wall.
            delegate.didCloseMoreApps(s);
        }

        @Override
        public void didClickMoreApps(final String location) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    onAdClicked(Advertising.AdType.APP_WALL, location);
                }
            });

            delegate.didClickMoreApps(location);
        }

        @Override
        public void didDisplayMoreApps(final String location) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    onAdDisplayed(Advertising.AdType.APP_WALL, location);
                }
            });

            delegate.didDisplayMoreApps(location);
        }

        @Override
        public void didFailToRecordClick(String s, CBError.CBClickError cbClickError) {
            delegate.didFailToRecordClick(s, cbClickError);
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String s) {
            return delegate.shouldDisplayRewardedVideo(s);
        }

        @Override
        public void didCacheRewardedVideo(String s) {
            delegate.didCacheRewardedVideo(s);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError cbImpressionError) {
            delegate.didFailToLoadRewardedVideo(location, cbImpressionError);
        }

        @Override
        public void didDismissRewardedVideo(final String dismissed) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    onAdClosed(Advertising.AdType.REWARDED_VIDEO, dismissed);
                }
            });

            delegate.didDismissRewardedVideo(dismissed);
        }

        @Override
        public void didCloseRewardedVideo(String s) {
            delegate.didCloseRewardedVideo(s);
        }

        @Override
        public void didClickRewardedVideo(final String location) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    onAdClicked(Advertising.AdType.REWARDED_VIDEO, location);
                }
            });

            delegate.didClickRewardedVideo(location);
        }

        @Override
        public void didCompleteRewardedVideo(final String location, final int reward) {
            // The reward amount goes to onVideoCompleted, which adds it only when positive.
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    onVideoCompleted(Advertising.AdType.REWARDED_VIDEO, location, reward);
                }
            });

            delegate.didCompleteRewardedVideo(location, reward);
        }

        @Override
        public void didDisplayRewardedVideo(final String location) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    onAdDisplayed(Advertising.AdType.REWARDED_VIDEO, location);
                }
            });

            delegate.didDisplayRewardedVideo(location);
        }

        @Override
        public void willDisplayVideo(String s) {
            delegate.willDisplayVideo(s);
        }

        @Override
        public void didCacheInPlay(String s) {
            delegate.didCacheInPlay(s);
        }

        @Override
        public void didFailToLoadInPlay(String s, CBError.CBImpressionError cbImpressionError) {
            delegate.didFailToLoadInPlay(s, cbImpressionError);
        }

        @Override
        public void didInitialize() {
            // Initialization is only forwarded; installation is driven by the init task and by
            // activity starts.
            delegate.didInitialize();
        }

    }

    /**
     * Posted on the main thread by the constructor; it reposts itself while retries remain.
     */
    private SafeRunnable initTask;
    /**
     * Ad details scraped from the ad WebView in onAdDisplayed and merged into click, close,
     * completion and extra events; null when nothing was found.
     */
    JSONObject adData;
    /**
     * Interstitial details from the SDK's cached response, merged by buildEventParams only into
     * interstitial events.
     */
    private JSONObject clickInfo;
    private String location;
    /**
     * Random id of the current impression, sent in hex by buildEventParams.
     */
    private int adHash;

    private Advertising.AdType adType;

}
