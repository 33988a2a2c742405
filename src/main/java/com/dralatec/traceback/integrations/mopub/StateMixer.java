/*
 * Each call rewrites slot (round + 3) % 4 of both arrays. state gets a remainder and mixState a
 * quotient modulo 65535, each made by multiplying by 32718 and adding mixState[(round + 2) % 4].
 */
package com.dralatec.traceback.integrations.mopub;

public final class StateMixer {

    public static void mixState(char[] state, char[] mixState, int round) {

        final int index2 = (round + 2) % 4;
        final int index3 = (round + 3) % 4;

        int remainder = (state[round % 4] * 32718 + mixState[index2]) % 65535;
        int quotient = (state[index3] * 32718 + mixState[index2]) / 65535;

        mixState[index3] = (char)quotient;
        state[index3] = (char)remainder;
    }
}
