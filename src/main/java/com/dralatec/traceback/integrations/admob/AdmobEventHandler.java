/*
 * Turns AdMob ad callbacks and ad objects into ad-click events for the connector.
 * AdCallbackListener wraps an app's AdListener and forwards every callback to it. When the user
 * leaves the app before any load was reported, it schedules trackAdEvent after a delay.
 * trackAdEvent optionally marks the ad hash as sent and hands off to handleClick, which classifies
 * the click URL by prefix and either drops it or sends an event whose data fillEventData has
 * merged from web-view, mediation and ad-info JSON. buildAdDataFromObject, findAdData and
 * captureAdFields pull values out of ad objects by reflection, and buildAdInfo reports the
 * connector's cached string.
 */
package com.dralatec.traceback.integrations.admob;

import android.net.UrlQuerySanitizer;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AdmobEventHandler extends ConnectorAdListener {
    /**
     * Hashes of ads reported with isComplete true; the delayed click check in onAdLeftApplication
     * skips any ad whose hash is here.
     */
    final Set<String> sentAdHashes = new HashSet<>();
    /**
     * Request data keyed by ad hash, looked up when a delayed click is tracked and passed to
     * handleClick as requestData.
     */
    Map<String, JSONObject> pendingAds = new HashMap<>();

    AdmobEventHandler(AdMobConnector connector) {
        super(connector);
    }

    // Click related.

    final class AdCallbackListener extends AdListener {
        WebView webView;
        JSONObject adData;
        private AdListener listener;
        String integration;
        Advertising.AdType adType;
        /**
         * Becomes true in onAdLoaded; once set, onAdLeftApplication schedules no click for this
         * wrapper.
         */
        boolean adLoaded;

        /**
         * The listener may be null; each forwarding callback checks it before calling.
         */
        AdCallbackListener(WebView webView, JSONObject adData, AdListener listener,
                                  String integration, Advertising.AdType adType) {
            this.webView = webView;
            this.adData = adData;
            this.listener = listener;
            this.integration = integration;
            this.adType = adType;
            adLoaded = false;
        }

        /**
         * Exposes the wrapped app listener, which may be null.
         */
        final AdListener getListener() {
            return listener;
        }

        @Override
        public final void onAdClosed() {
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public final void onAdFailedToLoad(int errorCode) {
            if (listener != null) {
                listener.onAdFailedToLoad(errorCode);
            }
        }

        @Override
        public final void onAdLeftApplication() {
            // Tracking is routed through onCallbackReceived as a CallbackSafeRunnable, while
            // forwarding to the app listener below runs directly after it is handed off.
            AdmobEventHandler.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    if (!adLoaded && webView != null) {
                        // track the click after a short delay, unless this ad was already tracked
                        AdmobEventHandler.this.getAgent().getConnectorHandler().postDelayed(new SafeRunnable() {
                            @Override
                            public final void safeRun() {
                                // The sent check runs inside the delayed runnable, so a complete
                                // trackAdEvent for the same hash during the 250 ms wait prevents a
                                // second report.
                                if (!AdmobEventHandler.this.sentAdHashes.contains(adData.optString(EVENT_KEY_AD_HASH))) {
                                    // Passes isComplete false, so this delayed click does not add
                                    // the hash to sentAdHashes itself.
                                    AdmobEventHandler.this.trackAdEvent(
                                            adData, adType, integration,
                                                    AdmobEventHandler.this.findAdData(webView),
                                            AdmobEventHandler.this.pendingAds.get(adData.optString(EVENT_KEY_AD_HASH)), false);
                                }
                            }
                        }, 250L);
                    }
                }
            });
            if (listener != null) {
                listener.onAdLeftApplication();
            }
        }

        @Override
        public final void onAdOpened() {
            if (listener != null) {
                listener.onAdOpened();
            }
        }

        @Override
        public final void onAdLoaded() {
            // Set before forwarding so a later onAdLeftApplication on this wrapper no longer
            // schedules a click.
            adLoaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

    }

    /**
     * Tries three sources in the web-view JSON in a fixed order: the ad package (stored as a
     * package-name advertiser id), then one URL key, then another. Returns null for null input,
     * when none of the keys exist, or when the chosen URL contains a rejected fragment. On
     * JSONException the error is logged and the partly filled object is returned.
     */
    protected final JSONObject buildClickData(JSONObject webView) {
        JSONObject clickData = null;
        if (webView != null) {
            clickData = new JSONObject();
            try {
                if (webView.has(EVENT_KEY_AD_PACKAGE)) {
                    clickData.put(EVENT_KEY_ADVERTISER_ID, webView.getString(EVENT_KEY_AD_PACKAGE));
                    clickData.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                }
                else if(webView.has(decryptString(0, 14, '\u6b49').intern())) {
                    String destinationUrl = webView.getString(decryptString(0, 14, '\u6b49').intern());
                    if(destinationUrl.contains(decryptString(14, 7, '\uae2f').intern())) {
                        // A matching fragment discards the whole result instead of returning an
                        // empty object.
                        clickData = null;
                    }
                    else {
                        clickData.put(EVENT_KEY_DESTINATION_URL, destinationUrl);
                        // extractUrlParameter can yield null, and JSONObject.put with a null value
                        // removes the key, so the final URL is simply absent then.
                        clickData.put(EVENT_KEY_FINAL_URL, extractUrlParameter(destinationUrl));
                    }
                }
                else if(webView.has(decryptString(21, 17, '\0').intern())) {
                    String destinationUrl = webView.getString(decryptString(21, 17, '\0').intern());
                    if(destinationUrl.contains(decryptString(38, 27, '\0').intern())) {
                        clickData = null;
                    }
                    else {
                        clickData.put(EVENT_KEY_DESTINATION_URL, destinationUrl);
                    }
                }
                else {
                    clickData = null;
                }
            } catch (JSONException e) {
                LogUtils.LogError(decryptString(65, 22, '\0').intern(), decryptString(87, 40, '\uaf80').intern());
            }
        }
        return clickData;
    }

    /**
     * Returns one fixed query parameter of the URL, or null when it is missing or when parsing
     * throws.
     */
    private static String extractUrlParameter(String url) {
        try {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
            if (sanitizer.hasParameter(decryptString(127, 5, '\0').intern())) {
                return sanitizer.getValue(decryptString(127, 5, '\0').intern());
            }
        }
        catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * The hash is recorded before the click is handled, so any delayed check from
     * onAdLeftApplication that runs afterwards skips this ad.
     */
    final void trackAdEvent(JSONObject adData, Advertising.AdType adType, String integration, JSONObject webViewData, JSONObject requestData, boolean isComplete) {

        // add ad hash
        if (isComplete) {
            sentAdHashes.add(adData.optString(EVENT_KEY_AD_HASH));
        }

        // handle possible click
        handleClick(adData, adType, integration, webViewData, requestData);
    }

    /**
     * Classifies the click URL against fixed prefixes in order: the first group sends
     * EVENT_I_CLICKED, the next prefix sends EVENT_CLICK_EXTRA, one case returns without sending,
     * and everything else sends EVENT_AD_CLICKED.
     */
    final void handleClick(JSONObject adData, Advertising.AdType adType, String integration, JSONObject webViewData, JSONObject requestData) {

        // optString returns an empty string when the key is missing, so the prefix checks below
        // never see null.
        String clickUrl = adData.optString(EVENT_KEY_CLICK_URL);
        String clickUrlDecoded = clickUrl;

        try {
            // If decoding throws, the raw URL is kept as the decoded form. Two prefixes are tested
            // against the decoded form and the rest against the raw URL.
            clickUrlDecoded = URLDecoder.decode(clickUrl, decryptString(132, 4, '\0').intern());
        }
        catch (Exception e) {
            // not a valid URL
        }

        String eventToSend;

        if (clickUrl.startsWith(decryptString(136, 39, '\0').intern()) ||
                clickUrl.startsWith(decryptString(175, 38, '\u728e').intern()) ||
                clickUrl.startsWith(decryptString(213, 34, '\0').intern()) ||
                clickUrl.startsWith(decryptString(247, 35, '\0').intern()) ||
                clickUrlDecoded.startsWith(decryptString(282, 102, '\ua872').intern()) ||
                clickUrlDecoded.startsWith(decryptString(384, 101, '\0').intern()) ||
                clickUrl.startsWith(decryptString(485, 47, '\ue0fa').intern()) ||
                clickUrl.startsWith(decryptString(532, 48, '\u2d8d').intern())) {
            eventToSend = EVENT_I_CLICKED;
        }
        else if (clickUrl.startsWith(decryptString(580, 33, '\0').intern())) {
            eventToSend = EVENT_CLICK_EXTRA;
        }
        else if (!clickUrl.startsWith(decryptString(613, 32, '\u55ac').intern()) &&
                clickUrl.startsWith(decryptString(645, 28, '\u4659').intern())) {
            return;
        }
        else {
            // Only this generic branch merges the request data into adData before sending.
            if (requestData != null) {
                getAgent().copyJSONEntries(adData, requestData);
            }
            eventToSend = EVENT_AD_CLICKED;
        }

        sendEvent(eventToSend, fillEventData(adData, adType, integration, webViewData));
    }

    /**
     * Mutates adData in place and returns it. Web-view entries are copied first. If the mapped
     * label differs from the first label, a mediation block is added. When the label is the second
     * one and the web-view data is non-empty, the label reported in ad info is switched to the
     * first label.
     */
    protected final JSONObject fillEventData(JSONObject adData, Advertising.AdType adType, String integrationIn, JSONObject webViewData) {
        if (webViewData != null) {
            getAgent().copyJSONEntries(adData, webViewData);
        }

        String integration = mapIntegrationName(integrationIn);

        if (!integration.equals(decryptString(673, 3, '\u6722').intern())) {
            // The mediation block is built from the label before any switch, so it can differ from
            // the label written by the later buildAdInfo call.
            getAgent().copyJSONEntries(adData, buildMediationJson(integration, integrationIn, adType));
            if (integration.equals(decryptString(676, 3, '\u5d95').intern()) && webViewData != null &&
                    webViewData.length() != 0) {
                integration = decryptString(673, 3, '\u6722').intern();
            }
        }

        getAgent().copyJSONEntries(adData, buildAdInfo(adType, integrationIn, integration));
        return adData;
    }

    /**
     * Wraps ad info under the mediation key. Because remove returns the old value, the integration
     * entry is renamed to EVENT_KEY_INTG rather than copied. Errors are logged, and an empty
     * object is returned.
     */
    private JSONObject buildMediationJson(String integration, String integrationIn, Advertising.AdType adType) {
        JSONObject jsonObject = new JSONObject();
        JSONObject adInfo = buildAdInfo(adType, integrationIn, integration);
        try {
            adInfo.put(EVENT_KEY_INTG, adInfo.remove(EVENT_KEY_INTEGRATION));
            jsonObject.put(EVENT_KEY_MEDIATION, adInfo);
        } catch (JSONException e) {
            LogUtils.LogError(decryptString(65, 22, '\0').intern(), decryptString(679, 29, '\0').intern(), e);
        }
        return jsonObject;
    }

    /**
     * Collects package, raw integration, ad type, mapped integration, a fixed value and the
     * connector's cached string. JSONException is logged and whatever was filled is returned.
     */
    private JSONObject buildAdInfo(Advertising.AdType adType, String integrationIn, String integration) {
        JSONObject adInfo = new JSONObject();
        try {

            String packageName = extractPackageName(integrationIn);
            adInfo.put(decryptString(708, 6, '\u2b29').intern(), packageName);

            // The raw integration is stored separately only when a package name was found and
            // differs from it. For example, a raw value that fully matches the first pattern
            // equals its own package name and is not duplicated.
            if (packageName != null && !packageName.equals(integrationIn)) {
                adInfo.put(decryptString(714, 7, '\0').intern(), integrationIn);
            }

            // A null adType gives a null value, which put turns into no entry at all.
            adInfo.put(EVENT_KEY_AD_TYPE, adType != null ? adType.getValue() : null);
            adInfo.put(EVENT_KEY_INTEGRATION, integration);
            adInfo.put(EVENT_KEY_IV, decryptString(721, 5, '\u23f6').intern());
            // The cached string is set by captureAdFields and may still be null here, in which
            // case the key is omitted.
            adInfo.put(EVENT_KEY_SIV, ((AdMobConnector) getConnector()).getCachedString());

        } catch (JSONException e) {
            LogUtils.LogError(decryptString(65, 22, '\0').intern(),
                    decryptString(726, 27, '\u36d2').intern() + e.getLocalizedMessage());
        }
        return adInfo;
    }

    /**
     * Maps the raw integration to one of three fixed labels. Null or empty gives the default
     * label. The first prefix is checked before the second. Anything not starting with the second
     * prefix gets the second label, and only strings starting with the second prefix fall through
     * to the default.
     */
    private static String mapIntegrationName(String integration) {

        if (TextUtils.isEmpty(integration)) {
            return decryptString(769, 5, '\u145c').intern();
        }

        if (integration.startsWith(decryptString(753, 13, '\ue625').intern())) {
            return decryptString(673, 3, '\u6722').intern();
        }
        else if(!integration.startsWith(decryptString(766, 3, '\u8e7c').intern())) {
            return decryptString(676, 3, '\u5d95').intern();
        }

        return decryptString(769, 5, '\u145c').intern();
    }

    /**
     * True when either pattern in extractPackageName matches the whole string.
     */
    static boolean hasPackageName(String messageBody) {
        return extractPackageName(messageBody) != null;
    }

    /**
     * matches() requires the entire string to fit. A match on the first pattern returns the whole
     * match; otherwise the second pattern's first group is returned. Null input or no match gives
     * null.
     */
    private static String extractPackageName(String str) {
        if (str != null) {
            Matcher matcher = Pattern.compile(decryptString(774, 30, '\0').intern()).matcher(str);
            if (!matcher.matches()) {
                matcher = Pattern.compile(decryptString(804, 10, '\0').intern()).matcher(str);
                if (matcher.matches()) {
                    return matcher.group(1);
                }
            }
            else {
                return matcher.group(0);
            }
        }

        return null;
    }

    /**
     * Reads the first string found under one of three keys, tried in order until one is non-empty.
     * A value starting with '{' is not split. Otherwise the value is split into parts, each part
     * is URL-decoded, and the parts whose key has a known prefix are stored under a fixed key
     * prefix.
     */
    final JSONObject buildAdDataFromObject(Object object) {
        JSONObject jsonObject = null;

        if (object != null) {
            jsonObject = new JSONObject();

            String appstoreUrl = null;

            String adapters = getAgent().getFirstString(object, decryptString(814, 25, '\u4e2a').intern());
            if (TextUtils.isEmpty(adapters)) {
                adapters = getAgent().getFirstString(object, decryptString(839, 17, '\0').intern());
            }
            if (TextUtils.isEmpty(adapters)) {
                adapters = getAgent().getFirstString(object, decryptString(856, 28, '\0').intern());
            }

            if (!TextUtils.isEmpty(adapters) && adapters.charAt(0) != '{') {
                String[] split = adapters.split(decryptString(884, 1, '\u20ca').intern());
                for (int i = 0; i < split.length; ++i) {
                    try {
                        String split1 = split[i];
                        try {
                            // On decoding failure the error is reported and the raw part is used,
                            // so one bad part does not stop the loop.
                            split1 = URLDecoder.decode(split[i], decryptString(885, 5, '\u9e67').intern());
                        }
                        catch(Exception e) {
                            getAgent().sendErrorForIntegration(decryptString(65, 22, '\0').intern(),
                                    decryptString(890, 28, '\u0f87').intern(), decryptString(918, 5, '\0').intern(), e);
                        }

                        String[] keyValue = split1.split(decryptString(923, 1, '\0').intern());
                        if (AdmobEventHandler.startsWithKnownPrefix(keyValue[0])) {
                            String key = decryptString(924, 5, '\u3e5c').intern()
                                    + keyValue[0].replace(decryptString(929, 1, '\0').intern(), "");
                            // The value is everything after the first separator, not keyValue[1].
                            // For example, a part with two separators keeps the second separator
                            // inside its value.
                            String value = split1.substring(split1.indexOf(decryptString(923, 1, '\0').intern()) + 1);
                            jsonObject.put(key, value);
                            // Only the first matching key sets the package. If no package name can
                            // be extracted from its value, a second field of the object is tried.
                            if (appstoreUrl == null && key.startsWith(decryptString(930, 13, '\0').intern())) {
                                appstoreUrl = getAgent().extractPackageNameFromString(value);
                                if (appstoreUrl == null) {
                                    appstoreUrl = getAgent().extractPackageNameFromString(
                                            getAgent().getFirstString(object, decryptString(943, 11, '\ua2da').intern()));
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        // Any other failure for a part is reported, and the loop moves on to the
                        // next part.
                        getAgent().sendErrorForIntegration(decryptString(65, 22, '\0').intern(),
                                decryptString(954, 26, '\0').intern(), decryptString(918, 5, '\0').intern(), e);
                    }
                }
            }

            try {
                // A null package removes the key, so with no package and no kept pairs the object
                // stays empty.
                jsonObject.put(EVENT_KEY_AD_PACKAGE, appstoreUrl);
            } catch (JSONException e) {
                LogUtils.LogError(decryptString(65, 22, '\0').intern(),
                        decryptString(980, 35, '\ue1aa').intern() + e.getLocalizedMessage());
            }

            // An empty result becomes null, which lets findAdData's checker reject the candidate.
            if (!(jsonObject != null && jsonObject.length() > 0)) {
                jsonObject = null;
            }
        }

        return jsonObject;
    }

    /**
     * Filled once in the static initializer and then used only for lookups by
     * startsWithKnownPrefix.
     */
    private static final List<String> knownPrefixes;

    /**
     * Linear scan that returns true on the first prefix matching the start of str.
     */
    private static boolean startsWithKnownPrefix(String str) {
        for (String prefix : knownPrefixes) {
            if (str.startsWith(prefix)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs only while the connector's cached string is still null. Only fields declared by the
     * object's runtime class are read, not inherited ones.
     */
    final void captureAdFields(Object object) {
        if (((AdMobConnector) getConnector()).getCachedString() == null &&
               object != null) {

            Field[] fields = object.getClass().getDeclaredFields();

            int length = fields.length;

            for (int i = 0; i < length; i++) {
                Field f = fields[i];

                // The first pass tries only fields whose type name contains a fixed fragment and
                // stops at the first that yields a non-null string.
                if (f.getType().getName().contains(decryptString(1015, 17, '\u1597').intern())) {
                    ((AdMobConnector) getConnector()).setCachedString(readFieldString(f, object));
                    if (((AdMobConnector) getConnector()).getCachedString() != null) {
                        break;
                    }
                }
            }

            // The second pass tries every declared field. Each setCachedString call may store
            // null, so the cache ends with the first hit or null.
            if (((AdMobConnector) getConnector()).getCachedString() == null) {
                int length2 = fields.length;

                for (int i = 0; i < length2; ++i) {
                    Field f = fields[i];
                    ((AdMobConnector) getConnector()).setCachedString(readFieldString(f, object));
                    if (((AdMobConnector) getConnector()).getCachedString() != null) {
                        break;
                    }
                }
            }
        }

    }

    /**
     * Searches the object's fields through getAgent().getObjectField, using the known ad keys and
     * a limit of 7. The checker accepts the first candidate whose value yields ad data. The
     * winning value is built again for the result, and null is returned when nothing qualifies.
     */
    final JSONObject findAdData(Object object) {

        ObjectField objectField = getAgent().getObjectField(object, new ObjectFieldChecker() {
            @Override
            public final boolean check(ObjectField objectField) {
                return AdmobEventHandler.this.buildAdDataFromObject(objectField.getValue()) != null;
            }
        }, new FieldGetter() {
            @Override
            public final Field[] get(Object object) {
                return AdmobEventHandler.this.getAgent().getFields(object, true);
            }
        }, getKnownAdKeys(), 7);
        return objectField != null ? buildAdDataFromObject(objectField.getValue()) : null;
    }

    /**
     * Returns a new fixed-size list of two keys on each call.
     */
    static List<String> getKnownAdKeys() {
        return Arrays.asList(decryptString(1032, 11, '\0').intern(), decryptString(1043, 5, '\0').intern());
    }

    /**
     * Forces accessibility before reading. An IllegalAccessException or a null field value gives
     * null; otherwise the result is the first string found under a fixed key inside the field's
     * value.
     */
    private String readFieldString(Field field, Object object) {
        field.setAccessible(true);

        Object value;
        try {
            value = field.get(object);
        }
        catch (IllegalAccessException e) {
            return null;
        }

        if (value == null) {
            return null;
        }
        return getAgent().getFirstString(value, decryptString(1048, 10, '\u231a').intern());
    }

    // Strings of this class are stored encoded and decoded at runtime.
    private static final long DECODE_KEY = 5024100734976953733L;
    private static final char[] encodedChars;

    /**
     * Each char is the stored char XOR index times DECODE_KEY XOR the per-call key, cast to char.
     * offset plus length must stay within the 1130 stored chars.
     */
    private static String decryptString(int offset, int length, char key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * DECODE_KEY ^ key);
        }
        return new String(chars);
    }

    static {
        // encodedChars must be assigned before knownPrefixes is built, because building it calls
        // decryptString, which reads that array.
        char[] chars = new char[1130];
        try {
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1130);
        } catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset every Java platform must support, so this path is not
            // expected to run.
            throw new IllegalStateException(e);
        }
        encodedChars = chars;

        knownPrefixes = Arrays.asList(
                decryptString(1058, 12, '\u2e07').intern(),
                decryptString(1070, 11, '\0').intern(),
                decryptString(1081, 10, '\0').intern(),
                decryptString(1091, 11, '\u6434').intern(),
                decryptString(1102, 19, '\0').intern(),
                decryptString(1121, 9, '\0').intern()
        );
    }

}
