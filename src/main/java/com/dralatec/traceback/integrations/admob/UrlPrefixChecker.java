/*
 * Accepts a reflected field only when it is declared as String, holds a non-null value, and that
 * value starts with a prefix produced by decode. AdMobNativeIntegration uses it to find the string
 * it caches on the connector.
 */
package com.dralatec.traceback.integrations.admob;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class UrlPrefixChecker implements ObjectFieldChecker {

    private static long cipherKey = -1587778166441235322L;

    private AdMobNativeIntegration owner;

    UrlPrefixChecker(AdMobNativeIntegration l) {
        owner = l;
    }

    @Override
    public boolean check(ObjectField objectField) {
        return objectField.getField().getType().equals(String.class)
                && objectField.getValue() != null
                && ((String) objectField.getValue()).startsWith(decode("").intern());
    }

    // Decodes an obfuscated string; the first four characters hold the key
    private static String decode(String s) {
        char[] chars = s != null ? s.toCharArray() : null;
        // After CharCipher.decrypt, each character from index 4 on is mixed with one of the first
        // four characters, cycling through them by position, and with a term growing with its
        // position. The first four characters are then dropped from the result.
        char[] decoded = CharCipher.decrypt(cipherKey, chars);
        for (int i = 4; i < decoded.length; i++) {
            decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * cipherKey);
        }
        return new String(decoded, 4, decoded.length - 4);
    }
}
