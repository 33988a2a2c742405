package com.dralatec.traceback.integrations.inmobi;

public final class CharBlockCipher {

    // 16 decryption rounds over a two-char block; all arithmetic wraps at 16 bits.
    public static void decipherBlock(char[] res, char key0, char key1, char key2, char key3) {
        char sum = '\ue370';

        for (int i = 0; i < 16; i++) {
            res[1] -= ((res[0] << 4) + key2) ^ (res[0] + sum) ^ ((res[0] >>> 5) + key3);
            res[0] -= ((res[1] << 4) + key0) ^ (res[1] + sum) ^ ((res[1] >>> 5) + key1);
            sum -= 40503;
        }
    }
}
