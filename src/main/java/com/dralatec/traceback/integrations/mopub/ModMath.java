/*
 * Integer helpers on plain Java int arithmetic. previousIndex steps back cyclically, for example
 * (0, 4) gives 3.
 */
package com.dralatec.traceback.integrations.mopub;

public final class ModMath {

    public static int divide(int n, int d) {
        return n / d;
    }

    public static int remainder(int n, int d) {
        return n % d;
    }

    public static int multiplyAdd(int a, int b, int c) {
        // The parameters are used in the order a * c + b.
        return a * c + b;
    }

    public static int previousIndex(int index, int limit) {
        return (index + limit - 1) % limit;
    }
}
