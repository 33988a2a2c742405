/*
 * Integer helpers with Java int rules: division truncates toward zero, overflow wraps, and a zero
 * divisor or bound throws ArithmeticException.
 */
package com.dralatec.traceback.integrations.facebookan;

public final class IntMath {

    public static int divide(int dividend, int divisor) {
        return dividend / divisor;
    }

    public static int remainder(int dividend, int divisor) {
        return dividend % divisor;
    }

    public static int multiplyAdd(int value1, int value2, int value3) {
        return (value1 * value3) + value2;
    }

    /**
     * Gives the previous index cyclically: index 0 with bound 5 gives 4, and index 3 gives 2.
     */
    public static int wrapIndex(int index, int bound) {
        return ((index + bound) - 1) % bound;
    }
}
