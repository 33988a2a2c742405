/*
 * Layout-change listener that, on every layout change of the view it is attached to, asks the
 * Chartboost connector listener to install its delegate with true. If that call throws, the
 * exception is reported to the agent as an integration error, labeled with three strings built at
 * runtime by decodeString, and the method returns early. Static counters advance on each call and
 * select switch branches, but both branches make the same call.
 */
package com.dralatec.traceback.integrations.chartboost;

import android.view.View;

final class LayoutChangeListener implements View.OnLayoutChangeListener {
    /**
     * Shared static counters updated without synchronization; each update takes % 128 of a
     * non-negative sum, so they stay in 0..127.
     */
    private static int stateA = 0;
    private static int stateB = 1;
    private static int keyOffset = -1987443166;
    private static int keyMod = 35;
    private static byte[] keyBytes = {};
    private static int charBase = 837230087;
    private ChartboostAdConnectorListener listener;

    LayoutChangeListener(ChartboostAdConnectorListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int _t = stateB + 79;
        stateA = _t % 128;
        // An even sum picks case 1 and an odd one the default; for example stateB 1 gives 80,
        // which is even, so case 1 runs.
        int branch = _t % 2 != 0 ? 0 : 1;
        try {
            switch (branch) {
                case 1:
                    this.listener.installDelegate(true);
                    break;
                default:
                    this.listener.installDelegate(true);
                    break;
            }
        } catch (Exception e) {
            // The early return skips the counter update that follows, so a failing call leaves
            // stateB unchanged.
            this.listener.getAgent().sendErrorForIntegration(decodeString((short) 0, (byte) 127, 1987443166, -8, -837230004).intern(), decodeString((short) 0, (byte) -115, 1987443192, -3, -837230018).intern(), decodeString((short) 0, (byte) -113, 1987443223, -25, -837230020).intern(), e);
            return;
        }
        int _t2 = stateA + 53;
        stateB = _t2 % 128;
        switch (_t2 % 2 == 0 ? 1 : 0) {
            case 0:
                break;
            default:
                int _c2 = 10 / 0;
                break;
        }
    }

    // Builds a string from the key table: the first char comes from charBase, each next one is shifted by a table byte.
    private static String decodeString(short seed, byte key, int startIdx, int length, int wideLength) {
        StringBuilder builder = new StringBuilder();
        // Only a length of -36 makes this -1; the shown calls pass -8, -3 and -25, giving 27, 32
        // and 10 chars, so shifted stays false for them.
        int _t = length + keyMod;
        boolean shifted;
        if (_t == -1) {
            int _t2 = stateB + 13;
            stateA = _t2 % 128;
            if (_t2 % 2 != 0) {
                shifted = false;
            } else {
                shifted = true;
            }
        } else {
            shifted = false;
        }
        if (shifted) {
            if (keyBytes != null) {
                int _t3 = stateA + 45;
                stateB = _t3 % 128;
                if (_t3 % 2 == 0) {
                    _t = (byte) (keyBytes[startIdx - keyOffset] / keyMod);
                } else {
                    _t = (byte) (keyBytes[keyOffset + startIdx] + keyMod);
                }
            } else {
                _t = (short) (((short[]) null)[keyOffset + startIdx] + keyMod);
            }
        }
        if (_t > 0) {
            // keyOffset plus startIdx is the window start; i begins _t-2 past it and decreases, so
            // table bytes are consumed in reverse order.
            int i = (shifted ? 1 : 0) + (keyOffset + (startIdx + _t - 2));
            // The int sum is truncated to 16 bits by the cast.
            char c = (char) (charBase + wideLength);
            builder.append(c);
            for (int n = 1; n < _t; n++) {
                if (keyBytes != null) {
                    int _t4 = stateB + 51;
                    stateA = _t4 % 128;
                    // Each char is the previous one plus the seed-adjusted table byte xored with
                    // key; the compound assignment truncates back to char.
                    c += (byte) (keyBytes[i] + seed) ^ key;
                } else {
                    c += (short) (((short[]) null)[i] + seed) ^ key;
                }
                builder.append(c);
                i--;
            }
        }
        return builder.toString();
    }
}
