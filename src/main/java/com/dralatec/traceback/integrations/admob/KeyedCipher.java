/*
 * Encrypts or decrypts four chars as two 32-bit halves through a fixed 16-round Feistel network
 * whose S-boxes come from CipherTables.INSTANCE. The output halves are written back into data in
 * place and also returned. When function is false, pBox is reversed for the run and restored
 * afterwards, so the same array serves both directions.
 */
package com.dralatec.traceback.integrations.admob;

public final class KeyedCipher {

    private static int function(int data) {
        CipherTables cipher = CipherTables.INSTANCE;

        return (cipher.tables[3][data & 0xff]
                + (cipher.tables[0][data >>> 24] + cipher.tables[1][data >>> 16 & 0xff]
                ^ cipher.tables[2][data >>> 8 & 0xff]));
    }

    private static void reverse(int[] what) {
        for (int i = 0; i < what.length / 2; i++) {
            int temp = what[i];
            what[i] = what[what.length - i - 1];
            what[what.length - i - 1] = temp;
        }
    }

    public static int[] cryptChars(char [] data, int[] pBox, boolean function) {
        // Adding a char to a value shifted left by 16 cannot carry, since a char is at most
        // 0xFFFF, so this packs two chars into one int.
        int dataLeft = (data[0] << 16) + data[1];
        int dataRight = (data[2] << 16)  + data[3];
        if (!function) {
            reverse(pBox);
        }
        // pBox needs at least 18 entries: 16 round keys plus the two final whitening keys at
        // indexes 16 and 17.
        for (int jj = 0; jj < 16; jj++) {
            int xbyz = dataLeft ^ pBox[jj];
            dataLeft = dataRight ^ function(xbyz);
            dataRight = xbyz;
        }
        dataLeft = dataLeft ^ pBox[16];
        dataRight = dataRight ^ pBox[17];
        int[] result = new int[2];
        result[0] = dataRight;
        result[1] = dataLeft;
        data[0] = (char) (result[0] >>> 16);
        data[1] = (char) result[0];
        data[2] = (char) (result[1] >>> 16);
        data[3] = (char) result[1];
        if (!function) {
            reverse(pBox);
        }
        return result;
    }
}
