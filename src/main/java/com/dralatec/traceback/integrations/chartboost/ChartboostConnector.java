/*
 * Reports the Chartboost integration's names and versions and sets it up: initialize passes three
 * decoded strings to loadUtilsJs and then registers an ad listener built from this connector. The
 * returned strings come from decodeString, except that getSdkVersion asks the Chartboost SDK
 * first. Each method adds a fixed amount to one static cursor, stores the result modulo 128 in the
 * other, and uses the parity of that step to pick a branch. The cursors are static, so all
 * instances and calls share them, and the updates have no synchronization.
 */
package com.dralatec.traceback.integrations.chartboost;

import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

/**
 * A connector for interfacing with the Chartboost SDK.
 */
class ChartboostConnector extends DralatecConnector {
    // Counters that steer the decoy branches below.
    private static int cursorA = 0;
    private static int cursorB = 1;
    /**
     * Seed for both the char reorder and the per-position mask in decodeString, so changing it
     * changes every decoded string.
     */
    private static long seed = 782384962950870317l;


    ChartboostConnector(Context context, IAgent as) {
        super(context, as);
    }

    @Override
    public void initialize() {
        this.loadUtilsJs(ChartboostConnector.decodeString("").intern(),
                ChartboostConnector.decodeString("").intern(),
                ChartboostConnector.decodeString("").intern()
        );

        this.addAdListener(new ChartboostAdConnectorListener(this));

        // With cursorA at 0, step is 109, so cursorB becomes 109 and the odd step skips the
        // branch.
        int step = cursorA + 109;
        cursorB = step % 128;
        if (step % 2 == 0) {
            int trap = 82 / 0;
        }
    }

    @Override
    public String getConnectorName() {
        // With cursorB at its starting value 1, step is 34, so cursorA becomes 34 and the even
        // branch is chosen.
        int step = cursorB + 33;
        cursorA = step % 128;
        String name;
        if (step % 2 == 0) {
            name = ChartboostConnector.decodeString("").intern();
        } else {
            name = ChartboostConnector.decodeString("").intern();
            int length = ((Object[]) null).length;
        }
        int nextStep = cursorA + 83;
        cursorB = nextStep % 128;
        return name;
    }

    @Override
    public String getConnectorDisplayName() {
        int step = cursorA + 105;
        cursorB = step % 128;
        String displayName = ChartboostConnector.decodeString("").intern();
        // The cursors are cross-updated, so each call shifts the starting step of whichever method
        // runs next.
        int nextStep = cursorB + 39;
        cursorA = nextStep % 128;
        return displayName;
    }

    @Override
    public String getConnectorVersion() {
        int step = cursorA + 49;
        cursorB = step % 128;
        String version = ChartboostConnector.decodeString("").intern();
        int nextStep = cursorA + 79;
        cursorB = nextStep % 128;
        return version;
    }

    @Override
    public String getSdkVersion() {
        int step = cursorB + 7;
        cursorA = step % 128;
        String sdkVersion;
        try {
            // Catching Error rather than Exception means an SDK that cannot be linked at run time,
            // such as one raising NoClassDefFoundError, yields a decoded default instead of ending
            // the call with an error.
            sdkVersion = Chartboost.getSDKVersion();
        } catch (Error unused) {
            return ChartboostConnector.decodeString("").intern();
        }
        int nextStep = cursorB + 99;
        cursorA = nextStep % 128;
        return sdkVersion;
    }

    @Override
    public String getMinAgentVersion() {
        int step = cursorA + 71;
        cursorB = step % 128;
        String version;
        if (step % 2 != 0) {
            version = ChartboostConnector.decodeString("").intern();
        } else {
            version = ChartboostConnector.decodeString("").intern();
            int trap = 49 / 0;
        }
        int nextStep = cursorA + 117;
        cursorB = nextStep % 128;
        return version;
    }

    @Override
    public String getMinSdkVersion() {
        int step = cursorB + 5;
        cursorA = step % 128;
        String version;
        if (step % 2 != 0) {
            version = ChartboostConnector.decodeString("").intern();
            ((ChartboostConnector) null).superHashCode();
        } else {
            version = ChartboostConnector.decodeString("").intern();
        }
        return version;
    }

    @Override
    public String getMaxSdkVersion() {
        int step = cursorA + 87;
        cursorB = step % 128;
        String version;
        if (step % 2 == 0) {
            version = ChartboostConnector.decodeString("").intern();
            int trap = 46 / 0;
        } else {
            version = ChartboostConnector.decodeString("").intern();
        }
        return version;
    }

    // Unshuffles the characters, then XORs everything past the 4-char key prefix.
    private static String decodeString(String encoded) {
        int step = cursorB + 19;
        cursorA = step % 128;
        char[] chars;
        if (encoded != null) {
            int nextStep = cursorB + 93;
            cursorA = nextStep % 128;
            chars = encoded.toCharArray();
        } else {
            chars = null;
        }
        // The seed's low bits decide which four chars become the key prefix, so an encoded string
        // needs at least four chars or the String constructor below gets a negative length.
        chars = CharShuffler.shuffle(seed, chars);
        int offset = 4;
        while (offset < chars.length) {
            // Each char past the prefix is XORed with key char offset % 4 and with (offset - 4) *
            // seed truncated to 16 bits; offset 5 uses key char 1 and one times the seed.
            chars[offset] = (char) ((chars[offset] ^ chars[offset % 4]) ^ (((long) (offset - 4)) * seed));
            offset++;
        }
        // Only the chars after the four-char key are returned.
        String decoded = new String(chars, 4, chars.length - 4);
        int lastStep = cursorB + 41;
        cursorA = lastStep % 128;
        return decoded;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
