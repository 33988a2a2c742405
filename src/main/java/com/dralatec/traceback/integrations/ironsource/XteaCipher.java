/*
 * Decrypts a two-char block in place using 16 rounds of an XTEA-like Feistel step on 16-bit halves
 * with four key chars.
 */
package com.dralatec.traceback.integrations.ironsource;

public final class XteaCipher {

    private static final char magic = '\ue370';
    private static final char key = 40503;
    private static final int rounds = 16;

    public static void decrypt(char[] data, char key1, char key2, char key3, char key4) {

        // XTEA-style decryption of two 16-bit words
        char v0 = data[0];
        char v1 = data[1];

        // The round sum starts at magic and drops by key after each round.
        char c = magic;

        for (int round = 0; round < rounds; ++round) {

            // Arithmetic runs in int, and each `-=` narrows the result back to char, so every step
            // wraps modulo 65536.
            v1 -=
                    ((v0 << 4) + key3) ^
                            (v0 + c) ^
                            ((v0 >>> 5) + key4);

            v0 -=
                    ((v1 << 4) + key1) ^
                            (v1 + c) ^
                            ((v1 >>> 5) + key2);

            c -= key;
        }

        data[0] = v0;
        data[1] = v1;
    }
}
