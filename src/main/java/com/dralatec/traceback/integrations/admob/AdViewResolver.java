/*
 * Checks at runtime whether a mobile-ads view class can be loaded. create picks one of two
 * resolvers from the isProd flag: one returns the linked class literal, the other looks the class
 * up with Class.forName, using a name built by decodeName. probe runs the chosen loadClass and
 * writes a debug log line on either outcome. It returns true when loading succeeds and false when
 * anything is thrown.
 */
package com.dralatec.traceback.integrations.admob;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dralatec.traceback.LogUtils;

abstract class AdViewResolver {
    /**
     * counter and seed are each set to a sum taken mod 128, so after any update they stay in
     * 0..127; they only steer which branch a method takes.
     */
    private static int counter = 0;
    private static int seed = 1;
    /**
     * Mixed into every output char of decodeString by XOR or addition.
     */
    private static char key = '\uf2b7';

    /**
     * Implementations either return the class or throw; probe treats any throw as "not available".
     */
    abstract Class loadClass() throws ClassNotFoundException;

    AdViewResolver() {
    }

    // Returns true when the resolved ad view class is available at runtime.
    final boolean probe() {
        // Both switch cases do the same load and log, so the result does not depend on the branch.
        // Example: seed 1 gives i = 26 and counter = 26; i2 = 0 selects case 0.
        int i = seed + 25;
        counter = i % 128;
        int i2 = i % 2;
        // Catching Throwable rather than only ClassNotFoundException also covers
        // NoClassDefFoundError. That error is what a direct class literal raises when the class is
        // absent from the app.
        try {
            switch (i2 != 0 ? (char) 0 : 1) {
                case 0:
                    loadClass();
                    LogUtils.LogDebug(decodeString("", "", '\u5507', "", 0).intern(), decodeString("", "", '\0', "", 623197861).intern());
                    break;
                case 1:
                    loadClass();
                    LogUtils.LogDebug(decodeString("", "", '\u5507', "", 0).intern(), decodeString("", "", '\0', "", 623197861).intern());
                    break;
            }
        } catch (Throwable unused2) {
            // The failure path logs a different second message from the success path.
            LogUtils.LogDebug(decodeString("", "", '\u5507', "", 0).intern(), decodeString("", "", '\u9c9c', "", 0).intern());
            return false;
        }
        int i4 = counter + 113;
        seed = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 1 / 0;
        }
        return true;
    }

    /**
     * isProd true gives the resolver that references the class directly; false gives the one that
     * resolves it by name at runtime.
     */
    static AdViewResolver create(boolean isProd) {
        int i = seed + 83;
        counter = i % 128;
        AdViewResolver nativeAdViewResolver;
        if (isProd) {
            nativeAdViewResolver = new NativeAdViewResolver((byte) 0);
        } else {
            nativeAdViewResolver = new ForNameResolver((byte) 0);
            int i2 = seed + 27;
            counter = i2 % 128;
        }
        return nativeAdViewResolver;
    }

    /**
     * Naming the class directly means a missing class surfaces only when loadClass runs, inside
     * probe's catch.
     */
    static final class NativeAdViewResolver extends AdViewResolver {
        private NativeAdViewResolver() {
            super();
        }

        /**
         * The byte value is not read; this constructor only delegates to the private one.
         */
        NativeAdViewResolver(byte b) {
            this();
        }

        @Override
        final Class loadClass() {
            return UnifiedNativeAdView.class;
        }
    }

    // Resolves the ad view class by its (encoded) name through reflection.
    static final class ForNameResolver extends AdViewResolver {
        /**
         * These statics shadow the outer class's counter and seed, so ForNameResolver's methods
         * update only its own copies. shift is subtracted from every char in decodeName.
         */
        private static int counter = 0;
        private static int seed = 1;
        private static int shift = 73;

        private ForNameResolver() {
            super();
        }

        ForNameResolver(byte b) {
            this();
        }

        @Override
        final Class loadClass() throws ClassNotFoundException {
            char c;
            // seed starts at 1, so the first call computes i = 68, which is even. That picks ';'
            // and the first forName name.
            int i = seed + 67;
            counter = i % 128;
            if (i % 2 != 0) {
                c = ' ';
            } else {
                c = ';';
            }
            switch (c) {
                case ';':
                    return Class.forName(decodeName(170, 54, true, 40, "").intern());
                default:
                    return Class.forName(decodeName(31254, 85, true, 111, "").intern());
            }
        }

        // Shifts each char, optionally rotates by i3 positions and reverses the result.
        private static String decodeName(int i, int i2, boolean z, int i3, String str) {
            // The input must hold at least i2 chars, because i2 sets the output length and each
            // output index reads the same input index.
            char[] cArr;
            if (str == null) {
                cArr = null;
            } else {
                int i4 = counter + 99;
                seed = i4 % 128;
                cArr = str.toCharArray();
                if (i4 % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
            }
            char[] cArr3 = new char[i2];
            for (int i7 = 0; i7 < i2; i7++) {
                int i8 = counter + 31;
                seed = i8 % 128;
                // Each char becomes input + i - shift, wrapped to 16 bits by the char cast.
                // Example: input 65 with i = 170 and shift 73 gives 162.
                cArr3[i7] = (char) (cArr[i7] + i);
                cArr3[i7] = (char) (cArr3[i7] - shift);
            }
            // Rotation needs 0 < i3 <= i2 for the arraycopy ranges to stay in bounds.
            if (i3 > 0) {
                int i9 = counter + 71;
                seed = i9 % 128;
                if (!(i9 % 2 == 0)) {
                    // The odd branch rotates left by i3. The chars from index i3 onward move to
                    // the front, and the first i3 chars go to the end. Example: i2 = 5, i3 = 2
                    // turns abcde into cdeab.
                    char[] cArr5 = new char[i2];
                    System.arraycopy(cArr3, 0, cArr5, 0, i2);
                    System.arraycopy(cArr5, 0, cArr3, i2 - i3, i3);
                    System.arraycopy(cArr5, i3, cArr3, 0, i2 - i3);
                } else {
                    char[] cArr4 = new char[i2];
                    System.arraycopy(cArr3, 1, cArr4, 1, i2);
                    System.arraycopy(cArr4, 1, cArr3, i2 - i3, i3);
                    System.arraycopy(cArr4, i3, cArr3, 1, i2 * i3);
                }
            }
            char[] cArr2;
            // When z is set, the rotated chars are written back to front. Example: cdeab becomes
            // baedc.
            if (z) {
                char[] cArr6 = new char[i2];
                for (int i11 = 0; i11 < i2; i11++) {
                    cArr6[i11] = cArr3[(i2 - i11) - 1];
                }
                cArr2 = cArr6;
            } else {
                cArr2 = cArr3;
            }
            return new String(cArr2);
        }
    }

    // Decodes an obfuscated string using two key blocks mixed per character.
    private static String decodeString(String str, String str2, char c, String str3, int i) {
        int i2 = seed + 109;
        counter = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 14 / 0;
        }
        // str3 supplies the data and the output length, while str2 and str feed the two working
        // key arrays. str2 must have at least four chars, for the (i + 3) % 4 index, and str at
        // least three.
        char[] cArr = str3 != null ? str3.toCharArray() : null;
        char[] cArr2;
        if (str2 != null) {
            int i4 = seed + 89;
            counter = i4 % 128;
            cArr2 = str2.toCharArray();
            if (i4 % 2 != 0) {
                ((AdViewResolver) null).hashCode();
            }
        } else {
            cArr2 = null;
        }
        char[] clone = (char[]) cArr2.clone();
        char[] clone2 = (char[]) (str != null ? str.toCharArray() : null).clone();
        // Before the loop, the c argument is XORed into the first key char and the int argument is
        // added to the third char of the second block.
        clone[0] = (char) (clone[0] ^ c);
        clone2[2] = (char) (clone2[2] + i);
        int length2 = cArr.length;
        char[] cArr3 = new char[length2];
        int i16 = 0;
        while (i16 < length2) {
            int i17 = counter + 53;
            seed = i17 % 128;
            // BlockMixer.mixBlock is called with both working arrays and the current index before
            // that index's char is produced.
            BlockMixer.mixBlock(clone, clone2, i16);
            if (i17 % 2 == 0) {
                cArr3[i16] = (char) (((long) (cArr[i16] | clone[i16 * 2 - 3])) + key);
                i16 += 120;
            } else {
                // Each output char is data ^ key-block char ^ key. Index 0 reads block slot 3,
                // index 1 reads slot 0, and so on in a cycle of four.
                cArr3[i16] = (char) (((long) (cArr[i16] ^ clone[(i16 + 3) % 4])) ^ key);
                i16++;
            }
        }
        return new String(cArr3);
    }
}
