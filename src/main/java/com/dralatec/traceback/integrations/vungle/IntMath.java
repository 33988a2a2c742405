package com.dralatec.traceback.integrations.vungle;

public final class IntMath {
    /** Index preceding {@code i} in a ring of size {@code mm}. */
    public static int wrapIndex(int i, int mm) {
        return (i + mm - 1) % mm;
    }

    public static int divide(int i, int mm) {
        return i / mm;
    }

    public static int remainder(int i, int mm) {
        return i % mm;
    }

    public static int multiplyAdd(int i, int mm, int nn) {
        return i * nn + mm;
    }

}
