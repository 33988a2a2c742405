package com.dralatec.traceback.integrations.facebookan;

public final class CharShuffler {

    // Chars whose bit in v is set fill the first four slots; the rest fill from index 4 on.
    public static char[] shuffleChars(long v, char[] chars) {
        char[] shuffled = new char[chars.length];
        int boostOffset2 = 4;
        int boostOffset = 0;
        int offset = 0;
        while (offset < chars.length) {
            if (((v >>> offset) & 1) == 1 && boostOffset < 4 || boostOffset2 >= shuffled.length) {
                shuffled[boostOffset] = chars[offset];
                boostOffset++;
            } else {
                shuffled[boostOffset2] = chars[offset];
                boostOffset2++;
            }
            offset++;
        }
        return shuffled;
    }
}
