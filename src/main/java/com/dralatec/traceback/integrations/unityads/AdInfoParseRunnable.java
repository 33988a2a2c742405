/*
 * Parses a JSON payload about Unity Ads placements and writes the result into the shared
 * UnityAdsConnectorListener: an ad type per placement in adTypes, a package string in adPackage,
 * or advertiser-id objects per key in adInfos. The shape of the payload picks one of three
 * branches: an array under the entries key, an object under a second key, or an entries object
 * plus a details object. Any exception while reading the JSON is reported to the agent as an
 * integration error and is not thrown.
 */
package com.dralatec.traceback.integrations.unityads;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.SafeRunnable;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdInfoParseRunnable extends SafeRunnable {
    /**
     * Read only by decodeString, which builds every JSON key this class uses from a slice of
     * encodedChars.
     */
    private static long decodeKey = 3294924867801213863L;
    private static char[] encodedChars = {};
    /**
     * The listener whose package-visible adTypes, adPackage and adInfos members this runnable
     * writes.
     */
    private UnityAdsConnectorListener owner;
    private JSONObject payload;

    AdInfoParseRunnable(UnityAdsConnectorListener listener, JSONObject payload) {
        this.owner = listener;
        this.payload = payload;
    }

    @Override
    public final void safeRun() {
        // The entries key is computed once because two branches use it: the first reads it as an
        // array and the third reads it as an object.
        final String entriesKey = decodeString(0, '\0', 10).intern();
        try {
            // The instanceof check separates the array shape from the object shape under the same
            // key; without it, getJSONArray would throw on an object and end in the error report.
            if (payload.has(entriesKey) &&
                    payload.get(entriesKey) instanceof JSONArray) {
                JSONArray adsInfos = payload.getJSONArray(entriesKey);

                for (int i = 0; i < adsInfos.length(); i++) {
                    // An element maps its placement string to VIDEO when the boolean field is
                    // true, and to REWARDED_VIDEO when it is false or missing, because optBoolean
                    // returns false for a missing key. A repeated placement overwrites the earlier
                    // entry.
                    JSONObject adInfo = adsInfos.getJSONObject(i);

                    (owner.adTypes).put(adInfo.getString(
                            decodeString(10, '\u5ecd', 2).intern()),
                            adInfo.optBoolean(decodeString(12, '\u6c88', 9).intern()) ?
                                    Advertising.AdType.VIDEO : Advertising.AdType.REWARDED_VIDEO);
                }
            } else if (payload.has(decodeString(21, '\u121e', 8).intern())) {
                // getString throws if the nested field is missing, which jumps to the catch block
                // and leaves adPackage unchanged.
                owner.adPackage = payload.getJSONObject(decodeString(21, '\u121e', 8).intern()).getString(
                        decodeString(29, '\u52c4', 10).intern());
            } else {
                final String detailsKey = decodeString(39, '\0', 5).intern();
                if (payload.has(detailsKey) && payload.has(entriesKey)) {
                    // Clearing adPackage makes onAdDisplayed fall back to the per-placement
                    // adInfos entries built below.
                    owner.adPackage = null;
                    JSONObject names = payload.getJSONObject(entriesKey);
                    JSONObject ids = payload.getJSONObject(detailsKey);
                    Iterator<String> keys = names.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // A name resolves in two steps: its string value is used as a key into the
                        // details object. A name missing there throws and stops the loop, and keys
                        // stored before it stay in adInfos.
                        JSONObject nameObj = ids.getJSONObject(names.getString(key));
                        JSONObject advIdInfo = new JSONObject();

                        // Sources are tried in a fixed order: a package-name field, then a domain
                        // field, then a string field holding JSON that is parsed for the same
                        // field adPackage is read from. The first one present wins. If none is
                        // present, an empty object is still stored for the key.
                        if (nameObj.has(decodeString(44, '\u0eea', 8).intern())) {
                            advIdInfo.put(owner.EVENT_KEY_ADVERTISER_ID, nameObj.getString(decodeString(44, '\u0eea', 8).intern()));
                            advIdInfo.put(owner.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                        } else if (nameObj.has(decodeString(52, '\u1b32', 9).intern())) {
                            advIdInfo.put(owner.EVENT_KEY_ADVERTISER_ID, nameObj.getString(decodeString(52, '\u1b32', 9).intern()));
                            advIdInfo.put(owner.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.DOMAIN.getValue());
                        } else if (nameObj.has(decodeString(61, '\u80d0', 7).intern())) {
                            JSONObject jsonObj = new JSONObject(nameObj.getString(decodeString(61, '\u80d0', 7).intern()));

                            if (jsonObj.has(decodeString(29, '\u52c4', 10).intern())) {
                                advIdInfo.put(owner.EVENT_KEY_ADVERTISER_ID, jsonObj.getString(decodeString(29, '\u52c4', 10).intern()));
                                advIdInfo.put(owner.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                            }
                        }

                        (owner.adInfos).put(key, advIdInfo);
                    }
                }
            }
        } catch (Exception e) {
            // Covers failures in all three branches, such as a missing nested key or malformed
            // embedded JSON. The exception message is appended to the error text.
            owner.getAgent().sendErrorForIntegration(
                    decodeString(68, '\0', 28).intern(),
                    decodeString(96, '\u196c', 49).intern() + e.getLocalizedMessage(),
                    owner.getConnector().getConnectorDisplayName(), e);
        }
    }

    // XOR-decodes a slice of the encoded character table
    private static String decodeString(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // i * decodeKey is a long product, so the XOR is done in 64 bits and only the low 16
            // bits survive the char cast. offset + length must stay within the table.
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(chars);
    }
}
