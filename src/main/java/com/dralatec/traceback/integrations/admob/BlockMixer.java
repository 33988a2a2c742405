/*
 * Each round multiplies a diff char by 0x7FCE and adds an op char, storing the remainder mod
 * 0xffff in diff and the quotient in op.
 */
package com.dralatec.traceback.integrations.admob;

public final class BlockMixer {

    public static void mixBlock(char [] diff, char [] op, int round) {
        char vdiff = (char) ((diff[round % 4] * 0x7FCE + op[(round + 2) % 4]) % 0xffff);
        op[(round + 3) % 4] = (char) ((diff[(round + 3) % 4] * 0x7FCE + op[(round + 2) % 4]) / 0xffff);
        diff[(round + 3) % 4] = vdiff;
    }
}
