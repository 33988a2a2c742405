/*
 * Reverses sixteen rounds of a mixing function over only the first two chars of data, in place,
 * using four 16-bit key parts and a running sum.
 */
package com.dralatec.traceback.integrations.chartboost;

public final class BlockCipher {
    public static void decipher(char[] data, char key0, char key1, char key2, char key3) {
        char rounds = (char) 16;
        char delta = (char) 40503;
        // The sum starts at delta times 16, wrapped to 16 bits by the char cast, and drops by
        // delta each round, so the rounds are undone in reverse order.
        char sum = (char) (delta * rounds);
        int i = 0;
        for (int i2 = 0; i2 < 16; i2++) {
            int i3 = i + 1;
            data[i3] = (char) (data[i3] - ((((char) ((data[i] << 4) + key2)) ^ (data[i] + sum)) ^ ((char) ((data[i] >>> 5) + key3))));
            data[i] = (char) (data[i] - ((((char) ((data[i3] << 4) + key0)) ^ (data[i3] + sum)) ^ ((char) ((data[i3] >>> 5) + key1))));
            sum = (char) (sum - delta);
        }
    }
}
