/*
 * Undoes a sixteen-round block transform in place on data[0] and data[1]: each round subtracts a
 * mix of the other char, a running sum and two key chars, then lowers the sum.
 */
package com.dralatec.traceback.integrations.unityads;

public final class BlockDecipher {
    public static void decipher(char[] data, char char1, char char2, char char3, char char4) {
        char sum = '\ue370';

        for (int i = 0; i < 0x10; i++) {
            data[1] -= ((data[0] + sum) ^
                        ((data[0] << 4) + char3) ^
                        ((data[0] >>> 5) + char4));

            data[0] -= ((data[1] + sum) ^
                        ((data[1] << 4) + char1) ^
                        ((data[1] >>> 5) + char2));

            sum -= 40503;
        }
    }
}
