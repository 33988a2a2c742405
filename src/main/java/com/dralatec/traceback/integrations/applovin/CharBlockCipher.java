package com.dralatec.traceback.integrations.applovin;

/**
 * Feistel block transform over a block of four characters.
 */
public final class CharBlockCipher {
    /**
     * Transforms 64 bits of data held in four characters.
     *
     * @param text 4-character input block, overwritten with the output block
     * @param key  round keys to use
     * @param enc  true to use the round keys in order, false to use them reversed
     * @return 2-element output block
     */
    public static int[] cryptChars(char[] text, int[] key, boolean enc) {
        // Chars are unsigned 16-bit, so this packs two of them into one int. For example, 0x0001
        // and 0x0002 become 0x00010002. The mask changes nothing.
        int idx = (((text[0] << 16) + text[1]) & 0xffffffff);
        int left = idx;
        idx = (((text[2] << 16) + text[3]) & 0xffffffff);
        int right = idx;

        // The key is reversed in place for decryption and restored below. Callers must not share
        // it across threads during the call.
        if (!enc) {
            reverseArray(key);
        }

        int temp;
        // Always 16 rounds, so the key needs at least 18 entries: 16 round keys plus two for
        // whitening.
        for (int i = 0; i < 16; i++) {
            left ^= key[i];
            idx = roundFunction(left);
            temp = left;
            left = right ^ idx;
            right = temp;
        }

        // After a full reversal of exactly 18 keys, decryption whitens with original keys 0 and 1.
        right = right ^ key[17];
        left = left ^ key[16];

        // Swapped order, matching the characters written back below.
        int[] out = {right, left};

        // The caller's array is overwritten with the output, the high half of each int first.
        text[0] = (char) (right >>> 16);
        text[1] = (char) (right);
        text[2] = (char) (left >>> 16);
        text[3] = (char) (left);

        if (!enc) {
            reverseArray(key);
        }

        return out;
    }

    /**
     * Replace elements in an array. Values of first positions are switched with last ones.
     *
     * @param input  input ary
     */
    private static void reverseArray(int[] input) {
        for (int i = 0; i < (input.length / 2); i++) {
            int idx = input[i];
            input[i] = input[input.length - i - 1];
            input[input.length - i - 1] = idx;
        }
    }

    /**
     * Round function.
     *
     * @param input parameter
     */
    private static int roundFunction(int input) {

        // Reads the shared tables, which must hold four boxes of 256 entries.
        return (((CipherTables.INSTANCE.sbox[0][(input >>> 24)] + CipherTables.INSTANCE.sbox[1][(input >>> 16) & 0xff])
                ^ CipherTables.INSTANCE.sbox[2][(input >>> 8) & 0xff])
                + CipherTables.INSTANCE.sbox[3][input & 0xff]);
    }
}
