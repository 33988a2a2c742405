/*
 * Reorders chars by the bits of a seed, sending chosen chars to the first four slots and the rest
 * after them; decodeString uses it before unmasking.
 */
package com.dralatec.traceback.integrations.chartboost;

public final class CharShuffler {
    public static char[] shuffle(long seed, char[] str) {
        char[] shuffled = new char[str.length];
        int authIndex = 4;
        int notAuthIndex = 0;
        for (int i = 0; i < str.length; i++) {
            // A set bit i sends char i to the front while the front has room, and once the back is
            // full every remaining char goes to the front; seed 5 with "abcdef" gives "acefbd".
            if (((seed >>> i) & 1) == 1 && notAuthIndex < 4 || authIndex >= shuffled.length) {
                shuffled[notAuthIndex] = str[i];
                notAuthIndex++;
            } else {
                shuffled[authIndex] = str[i];
                authIndex++;
            }
        }
        return shuffled;
    }
}
