/*
 * Static integer helpers for division, remainder, row-major index and wrap-around index.
 */
package com.dralatec.traceback.integrations.applovin;

public final class IntArithmetic {

    public static int divide(int v1, int v2) {
        return v1 / v2;
    }

    public static int remainder(int v1, int v2) {
        return v1 % v2;
    }

    public static int linearIndex(int v1, int v2, int v3) {
        return v1 * v3 + v2;
    }

    /**
     * Steps back one place with wrap-around: wrapIndex(0, 5) gives 4 and wrapIndex(3, 5) gives 2.
     */
    public static int wrapIndex(int v1, int v2) {
        return (v1 + v2 - 1) % v2;
    }

}
