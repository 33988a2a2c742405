/*
 * Decrypts two chars in place with a TEA-like schedule, truncating every step to 16 bits.
 */
package com.dralatec.traceback.integrations.facebookan;

public final class CharTeaDecryptor {

    // TEA-style decryption of a two-char block over 16 rounds.
    public static void decryptChars(char[] values, char key1, char key2, char key3, char key4) {
        char x = '\ue370';
        int i = 0;
        while (i < 16) {
            char y = values[1];
            // values[1] is updated first with key3/key4, and values[0] then uses the new values[1]
            // with key1/key2, so this order cannot be swapped.
            y = (char) (y - ((((values[0] << 4) + key3 ^ values[0] + x) ^ (values[0] >>> 5) + key4)));
            values[1] = y;
            char x3 = values[0];
            values[0] = (char) (x3 - ((((values[1] << 4) + key1 ^ values[1] + x) ^ (values[1] >>> 5) + key2)));
            x = (char) (x - 40503);
            i++;
        }
    }
}
