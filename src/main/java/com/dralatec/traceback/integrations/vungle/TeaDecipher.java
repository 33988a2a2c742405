/*
 * Undoes sixteen rounds of a TEA-like cipher on v[0] and v[1] in place, each round stripping z
 * before y.
 */
package com.dralatec.traceback.integrations.vungle;

/**
 * TEA-style decryption of a two-char block in place, 16 rounds.
 */
public final class TeaDecipher {
    public static void decipher(char[] v, char k0, char k1, char k2, char k3) {
        char y = v[0], z = v[1], sum = 0xE370, delta = 0x9E37;
        for (int n = 16; n-- > 0;) {
            int tmp = ((y << 4) + k2) ^ (y + sum) ^ ((y >>> 5) + k3);
            // Compound subtraction narrows the int back to char, so values wrap modulo 65536.
            z -= tmp;
            int tmp1 = ((z << 4) + k0) ^ (z + sum) ^ ((z >>> 5) + k1);
            y -= tmp1;
            sum -= delta;
        }
        v[0] = y;
        v[1] = z;
    }
}
