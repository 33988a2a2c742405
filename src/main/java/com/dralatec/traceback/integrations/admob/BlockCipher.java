/*
 * Runs a Feistel network over two 32-bit halves, with a caller-supplied P-array and four 256-entry
 * S-boxes, and writes the swapped halves into result. When function is false, pBox is reversed in
 * place for the run and restored afterwards.
 */
package com.dralatec.traceback.integrations.admob;

public final class BlockCipher {

    private static void reverse(int[] what) {
        for (int i = 0; i < what.length / 2; i++) {
            int temp = what[i];
            what[i] = what[what.length - i - 1];
            what[what.length - i - 1] = temp;
        }
    }

    public static void crypt(int data1, int data2, boolean function, int rounds, int[] pBox, int[][] sBox, int[] result) {
        int h1 = data1;
        int h2 = data2;
        if (!function) {
            reverse(pBox);
        }
        for (int jj = 0; jj < rounds; jj++) {
            int xbyz = h1 ^ pBox[jj];
            // Unsigned shifts keep every index in 0..255; because + binds tighter than ^, h2 is
            // XORed with ((S0 + S1) ^ S2) + S3.
            h1 = h2 ^ (sBox[0][xbyz >>> 24] + sBox[1][xbyz >>> 16 & 0xff] ^ sBox[2][xbyz >>> 8 & 0xff]) + sBox[3][xbyz & 0xff];
            h2 = xbyz;
        }
        h1 = h1 ^ pBox[pBox.length - 2];
        h2 = h2 ^ pBox[pBox.length - 1];
        if (!function) {
            reverse(pBox);
        }
        result[0] = h2;
        result[1] = h1;
    }
}
