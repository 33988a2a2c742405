package com.dralatec.traceback.integrations.inmobi;

/**
 * Blowfish block processing with a caller-supplied P-array and S-boxes.
 * When decrypting, the P-array is reversed for the duration of the call.
 */
public final class BlowfishEngine {

    public static void processBlock(int left,int right, boolean encrypting, int blowfish_noofrounds, int[] blowfish_P, int[][] blowfish_S, int[] dstBlock) {

        if (!encrypting) {
            //Reverse Blowfish_P
            int[] Q = blowfish_P;
            for (int i = 0; i < Q.length/2; i++) {
                int temp = Q[i];
                Q[i] = Q[Q.length - i - 1];
                Q[Q.length - i - 1] = temp;
            }
        }

        for (int i = 0; i < blowfish_noofrounds; ++i) {
            left = left ^ blowfish_P[i];
            right = ((blowfish_S[0][(left>>>24)&0xff] + blowfish_S[1][(left>>>16) & 0xff]) ^ blowfish_S[2][(left>>>8) & 0xff])
                    + blowfish_S[3][left & 0xff] ^ right;
            //swap left and right
            int temp = left; left = right; right = temp;
        }

        left = left ^ blowfish_P[blowfish_P.length-2];
        right = right ^ blowfish_P[blowfish_P.length-1];

        if (!encrypting) {
            //Reverse Blowfish_P
            for (int i = 0; i < blowfish_P.length/2; i++) {
                int temp = blowfish_P[i];
                blowfish_P[i] = blowfish_P[blowfish_P.length - i - 1];
                blowfish_P[blowfish_P.length - i - 1] = temp;
            }
        }

        dstBlock[0] = right;
        dstBlock[1] = left;
    }
}
