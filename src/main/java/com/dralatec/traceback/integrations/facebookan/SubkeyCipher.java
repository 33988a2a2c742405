/*
 * Runs the same Feistel round structure as BlockCipher on four chars packed into two ints, with 16
 * fixed rounds, and reads its byte tables from the shared CipherTables.instance. The caller's char
 * array is overwritten with the result, which is also returned as {high, low} ints. The subkey
 * array needs at least 18 entries, and for decryption it is reversed in place and restored
 * afterward.
 */
package com.dralatec.traceback.integrations.facebookan;

public final class SubkeyCipher {

    // Runs 16 Feistel rounds over four chars packed into two ints and writes the result back into them.
    public static int[] processChars(char[] values, int[] subkeys, boolean encrypt) {
        // Chars are unsigned 16-bit values, so shifting and adding packs them without overlap:
        // {0x0001, 0x0002} becomes 0x00010002.
        int word0 = (values[0] << 16) + values[1];
        int high = values[2] << 16;
        int word1 = values[3] + high;
        if (!encrypt) {
            SubkeyCipher.reverseArray(subkeys);
        }
        for (int i = 0; i < 16; i++) {
            int ptemp = subkeys[i] ^ word0;
            word0 = SubkeyCipher.mixRound(ptemp) ^ word1;
            word1 = ptemp;
        }
        // Subkeys 16 and 17 are final whitening keys, and the halves are swapped so that highInt
        // comes from word1.
        int lowInt = subkeys[16] ^ word0;
        int highInt = word1 ^ subkeys[17];
        int[] out = new int[]{highInt, lowInt};
        values[0] = (char) (highInt >>> 16);
        values[1] = (char) highInt;
        values[2] = (char) (lowInt >>> 16);
        values[3] = (char) lowInt;
        if (!encrypt) {
            SubkeyCipher.reverseArray(subkeys);
        }
        return out;
    }

    private static void reverseArray(int[] array) {
        int i = 0;
        while (i < array.length / 2) {
            int t = array[i];
            array[i] = array[(array.length - i) - 1];
            array[(array.length - i) - 1] = t;
            i++;
        }
    }

    private static int mixRound(int value) {
        CipherTables cipherTables = CipherTables.instance;
        // Because + binds tighter than ^, this computes t3 + ((t0 + t1) ^ t2).
        return cipherTables.tables[3][value & 255] + ((cipherTables.tables[0][value >>> 24] + cipherTables.tables[1][(value >>> 16) & 255] ^ cipherTables.tables[2][(value >>> 8) & 255]));
    }
}
