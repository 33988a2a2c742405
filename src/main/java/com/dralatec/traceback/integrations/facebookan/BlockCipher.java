/*
 * Encrypts or decrypts one 64-bit block, held as two ints, with a keyed Feistel network whose
 * round function reads four caller-supplied lookup tables indexed by byte. The result goes into
 * the two-element array v, and nothing is returned. For decryption the subkey array is reversed in
 * place and then restored, so other code sharing that array sees a changed order while the call
 * runs.
 */
package com.dralatec.traceback.integrations.facebookan;

public final class BlockCipher {

    // Feistel rounds over one two-int block; subkeys are used in reverse order when not encrypting.
    public static void processBlock(int ld, int rd, boolean encrypt, int numPairs, int[] subkeys, int[][] precomputed, int[] v) {
        int l;
        int r;
        if (!encrypt) {
            BlockCipher.reverseArray(subkeys);
        }
        int round = 0;
        while (round < numPairs) {
            int mixed = subkeys[round] ^ ld;
            // Java binds + tighter than ^, so this computes ((t0 + t1) ^ t2) + t3 and then XORs in
            // rd.
            ld = ((precomputed[0][(mixed >>> 24)] + precomputed[1][(mixed >>> 16) & 255] ^ precomputed[2][(mixed >>> 8) & 255]) + precomputed[3][mixed & 255]) ^ rd;
            round++;
            rd = mixed;
        }
        l = subkeys[subkeys.length - 2] ^ ld;
        r = subkeys[subkeys.length - 1] ^ rd;
        if (!encrypt) {
            // Reversing again restores the caller's original subkey order; without this, the next
            // call would use the keys the wrong way round.
            BlockCipher.reverseArray(subkeys);
        }
        // The halves come out swapped, so v holds {r, l}.
        v[0] = r;
        v[1] = l;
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
}
