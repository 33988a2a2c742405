/*
 * Runs the Blowfish round structure on one 64-bit block given as four 16-bit chars, using the
 * caller's P-array and the shared BlowfishTables S-boxes. The result is written back into the char
 * array and also returned as two ints.
 */
package com.dralatec.traceback.integrations.inmobi;

public final class IntBlockCipher {

    public static int[] processChars(char[] in, int[] blowfish_P, boolean encrypting) {
        // Chars are packed high half first; in[0] = 0x0001 and in[1] = 0x0002 give 0x00010002, and
        // since chars are non-negative the addition acts like a bitwise OR.
        int left = (in[0] << 16) + in[1];
        int right = (in[2] << 16) + in[3];

        // For decryption the caller's P-array is reversed in place so the rounds use it backwards,
        // then restored after the rounds.
        if (!encrypting) {
            //Reverse Blowfish_P
            int[] Q = blowfish_P;
            for (int i = 0; i < Q.length/2; i++) {
                int temp = Q[i];
                Q[i] = Q[Q.length - i - 1];
                Q[Q.length - i - 1] = temp;
            }
        }

        // Sixteen rounds plus the two final whitenings need a P-array of at least 18 entries.
        for (int i = 0; i < 16; ++i) {
            left = left ^ blowfish_P[i];
            right = sboxTransform(left) ^ right;

            //swap left and right
            int temp = left; left = right; right = temp;
        }

        left = left ^ blowfish_P[16];
        right = right ^ blowfish_P[17];

        if (!encrypting) {
            //Reverse Blowfish_P
            int[] Q = blowfish_P;
            for (int i = 0; i < Q.length/2; i++) {
                int temp = Q[i];
                Q[i] = Q[Q.length - i - 1];
                Q[Q.length - i - 1] = temp;
            }
        }

        int[] res = new int[2];

        // Right is stored first to undo the swap made at the end of the last round.
        res[0] = right;
        res[1] = left;

        in[0] = (char)(right >>> 16);
        in[1] = (char)(right);
        in[2] = (char)(left >>> 16);
        in[3] = (char)(left);

        return res;
    }

    private static int sboxTransform(int x) {
        // x >>> 24 is already within 0 to 255, so that index needs no mask.
        BlowfishTables t = BlowfishTables.instance;
        // S-box indexing.
        return ((t.sBoxes[0][x >>> 24] + t.sBoxes[1][(x >>> 16) & 0xff]) ^ t.sBoxes[2][(x >>> 8) & 0xff]) + t.sBoxes[3][x & 0xff];
    }
}
