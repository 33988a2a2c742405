/*
 * Spreads chars into two regions by the bits of a long: a set bit i sends values[i] to the first
 * four slots, otherwise it goes to slot 4 onward.
 */
package com.dralatec.traceback.integrations.admob;

public final class BitShuffler {

    public static char[] shuffle(long initialvalue, char[] values) {
        int left = 0;
        int right = 4;
        char[] result = new char[values.length];

        for (int i = 0; i < values.length; i++) {
            boolean isBitActive = (initialvalue >>> i & 1) == 1;
            // Once one region is full, the char goes to the other; for six values with no bits
            // set, slots 4 and 5 fill first, then 0 to 3.
            if ((isBitActive && left < 4) || right >= result.length) {
                result[left] = values[i];
                left++;
            } else {
                result[right] = values[i];
                right++;
            }
        }

        return result;
    }
}
