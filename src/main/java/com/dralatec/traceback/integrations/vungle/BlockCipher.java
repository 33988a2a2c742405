package com.dralatec.traceback.integrations.vungle;

/**
 * Blowfish-style Feistel rounds over a pair of ints; when {@code forward} is false
 * the subkeys are applied in reverse order (and restored afterwards).
 */
public final class BlockCipher {
    public static void decrypt(int left, int right, boolean forward, int rounds, int[] subkeys, int[][] sBoxes,
                               int[] out)
    {
        if (!forward) swap(subkeys);
        for (int i = 0; i < rounds; i++) {
            int mixed = subkeys[i] ^ left;
            left = (sBoxes[0][mixed >>> 24] + sBoxes[1][mixed >>> 16 & 0xFF]
                    ^ sBoxes[2][mixed >>> 8 & 0xFF]) + sBoxes[3][mixed & 0xFF] ^ right;
            right = mixed;
        }
        int outRight = subkeys[subkeys.length - 2] ^ left;
        int outLeft = subkeys[subkeys.length - 1] ^ right;
        if (!forward) swap(subkeys);
        out[0] = outLeft;
        out[1] = outRight;
    }

    private static void swap(int[] ea) {
        for (int i = 0; i < ea.length / 2; i++) {
            int t = ea[i];
            ea[i] = ea[ea.length - i - 1];
            ea[ea.length - i - 1] = t;
        }
    }
}
