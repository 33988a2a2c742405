/*
 * Runs a 16-round Feistel transform over a 64-bit block stored as four chars, using an int key
 * array of at least 18 entries and four lookup tables from CipherTables. The block is overwritten
 * with the result, and the two output halves are also returned. When decrypt is false, the key
 * array is reversed before the rounds and reversed back afterwards, so the caller's key order is
 * restored on return.
 */
package com.dralatec.traceback.integrations.vungle;

public final class CharBlockCipher {

    // Feistel cipher over one 64-bit block held in four chars; the block is updated in place
    public static int[] processBlock(char[] inData, int[] key, boolean decrypt) {
        // Each half packs two chars high-first; for example, chars 0x0001 and 0x0002 give L =
        // 0x00010002.
        int L = (inData[0] << 16) + inData[1];
        int R = (inData[2] << 16) + inData[3];

        if(!decrypt)
            reverseArray(key);

        // Rounds use key indices 0 to 15, and indices 16 and 17 are applied once after the loop.
        for(int i = 0; i < 16; ++i) {
            int newR = L ^ key[i];
            int newL = R ^ roundFunction(newR);
            L = newL;
            R = newR;
        }

        R ^= key[17];
        L ^= key[16];

        int[] returnKey = new int[]{R, L};

        // The halves come out swapped relative to the input: R fills chars 0 and 1.
        inData[0] = (char)(R >>> 16);
        inData[1] = (char)R;
        inData[2] = (char)(L >>> 16);
        inData[3] = (char)L;

        if(!decrypt)
            reverseArray(key);

        return returnKey;
    }

    private static void reverseArray(int[] ints) {
        for(int i = 0; i < ints.length / 2; ++i) {
            int e = ints[i];
            ints[i] = ints[ints.length - i - 1];
            ints[ints.length - i - 1] = e;
        }

    }

    private static int roundFunction(int var) {
        CipherTables sBoxes = CipherTables.INSTANCE;
        // The four bytes of var each index one table; + binds tighter than ^, so this is (t0 + t1)
        // ^ t2, and then t3 is added.
        int output = sBoxes.tables[0][var >>> 24] + sBoxes.tables[1][var >>> 16 & 255] ^ sBoxes.tables[2][var >>> 8 & 255];
        output += sBoxes.tables[3][var & 255];
        return output;
    }
}
