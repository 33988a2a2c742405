package com.dralatec.traceback.integrations.vungle;

public final class BitPermuter {
    /** Moves up to four chars whose bit in {@code p} is set to the front, the rest follow in order. */
    public static char[] permute(final long p, char[] ca) {
        final char[] t = new char[ca.length];
        for (int i = 0, j = 0, k = 4; i < ca.length; i++)
            if ((((p >>> i) & 1) == 1 && j < 4) || k >= t.length) t[j++] = ca[i];
            else t[k++] = ca[i];
        return t;
    }
}
