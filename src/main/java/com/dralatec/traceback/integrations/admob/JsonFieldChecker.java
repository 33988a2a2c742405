/*
 * Accepts a reflected field only when it is declared as JSONObject, holds a non-null value, and
 * that object has a non-empty string under a key produced by decode.
 * AdMobNativeIntegration.findAdInfo uses it to pick the ad's JSON description out of a view's
 * fields. Because decodeBytes starts true and nothing here changes it, decode takes its byte
 * branch.
 */
package com.dralatec.traceback.integrations.admob;

import android.text.TextUtils;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

final class JsonFieldChecker implements ObjectFieldChecker {

    private static char[] cipherTable = {};
    private static boolean decodeBytes = true;
    private static boolean decodeChars = true;
    private static int charShift = 120;

    /**
     * Stored by the constructor but not read by check.
     */
    private AdMobNativeIntegration owner;

    JsonFieldChecker(AdMobNativeIntegration l) {
        owner = l;
    }

    @Override
    public boolean check(ObjectField objectField) throws UnsupportedEncodingException {
        // optString returns an empty string when the key is missing, so TextUtils.isEmpty rejects
        // both a missing and an empty value.
        return objectField.getField().getType().equals(JSONObject.class)
                && objectField.getValue() != null
                && !TextUtils.isEmpty(((JSONObject)objectField.getValue()).optString(decode(127, null, null, "").intern()));
    }

    // Decodes an obfuscated string by reverse lookup in the character table
    private static String decode(int offset, String chars, int[] codes, String bytesText) throws UnsupportedEncodingException {
        // Of the three inputs, each branch reads only one: the text's bytes, the int codes or the
        // characters.
        byte[] bytes = bytesText != null ? bytesText.getBytes("ISO-8859-1") : null;
        char[] input = chars != null ? chars.toCharArray() : null;
        char[] table = cipherTable;
        int shift = charShift;
        if (decodeBytes) {
            int length = bytes.length;
            char[] out = new char[length];
            for (int i = 0; i < length; i++) {
                // The input is read back to front. Each value, shifted by offset, indexes the
                // table, and charShift is subtracted from the entry. Bytes are signed, so
                // ISO-8859-1 characters above 127 give negative values before the offset is added.
                out[i] = (char) (table[bytes[length - 1 - i] + offset] - shift);
            }
            return new String(out);
        }
        if (!decodeChars) {
            int length = codes.length;
            char[] out = new char[length];
            for (int i = 0; i < length; i++) {
                out[i] = (char) (table[codes[length - 1 - i] - offset] - shift);
            }
            return new String(out);
        }
        int length = input.length;
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char) (table[input[length - 1 - i] - offset] - shift);
        }
        return new String(out);
    }
}
