package com.dralatec.traceback.integrations.applovin;

/**
 * Stateless helper; the only state it touches is the caller's key array, which it reverses and
 * restores.
 */
public final class IntBlockCipher {

    /**
     * Runs a Feistel transform over a block of two 32-bit halves using round keys and four substitution boxes.
     *
     * @param left      left half of the input block
     * @param right     right half of the input block
     * @param forEncrip true to use the round keys in order, false to use them reversed
     * @param crounds   round count
     * @param crypt     round keys; the last two entries whiten the output
     * @param sbox      four substitution boxes
     * @param text      receives the two output halves
     */
    public static void cryptBlock(int left, int right, boolean forEncrip, int crounds, int[] crypt, int[][] sbox, int[] text) {
        int xr;
        // Decryption reverses the caller's key array in place for the whole call. Another thread
        // reading the same array meanwhile sees it reversed.
        if (!forEncrip) {
            reverseArray(crypt);
        }

        // Needs crounds plus two keys and four boxes of 256 entries each.
        for (int i = 0; i < crounds; i++) {
            xr = left ^ crypt[i];
            // Int addition wraps modulo 2^32. The shift by 24 is unsigned, so every index stays in
            // 0..255.
            left = right ^ ((sbox[0][xr >>> 24] + sbox[1][(xr >>> 16) & 0xff]) ^ sbox[2][(xr >>> 8) & 0xff]) + sbox[3][xr & 0xff];
            right = xr;
        }
        // With 18 keys, decryption runs rounds with original keys 17..2 and whitens with keys 1
        // and 0.
        left = left ^ crypt[crypt.length - 2];
        right = right ^ crypt[crypt.length - 1];
        // Restores the caller's key order; an exception thrown earlier would leave it reversed.
        if (!forEncrip) {
            reverseArray(crypt);
        }
        // The output halves are swapped relative to the input.
        text[0] = right;
        text[1] = left;
    }

    /**
     * Replace elements in an array. Values of first positions are switched with last ones.
     *
     * @param input  input ary
     *
     */
    private static void reverseArray(int[] input) {
        // An odd-length array keeps its middle element in place.
        for (int i = 0; i < (input.length / 2); i++) {
            int idx = input[i];
            input[i] = input[input.length - i - 1];
            input[input.length - i - 1] = idx;
        }
    }
}
