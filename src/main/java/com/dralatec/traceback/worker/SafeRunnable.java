/*
 * Base for Runnable tasks whose work goes in safeRun. run calls safeRun and turns any Throwable
 * into log output through Log.error and LogUtils.LogError, so nothing propagates to the thread
 * running the task. The log messages combine strings from the private decodeString with the
 * subclass's runtime class name.
 */
package com.dralatec.traceback.worker;

import com.dralatec.traceback.LogUtils;

public abstract class SafeRunnable implements Runnable {
    private static int charOffset = 51;

    /**
     * Runs {@link #safeRun()} and logs any {@code Throwable} it throws instead of letting it propagate.
     */
    @Override
    public final void run() {
        try {
            safeRun();
        } catch (Throwable e) {
            // A failure inside the logging is caught by the inner handler, so run still returns
            // normally.
            try {
                // getClass() gives the concrete subclass, so each message names the task that
                // failed.
                Log.error(decodeString(138, 12, false, 21, "").intern(), new StringBuilder().append(decodeString(142, 7, true, 15, "").intern()).append(getClass().getName()).toString(), new StringBuilder().append(decodeString(141, 2, true, 6, "").intern()).append(getClass().getName()).append(decodeString(92, 1, true, 1, "").intern()).toString(), e);
                LogUtils.LogError(decodeString(138, 12, false, 21, "").intern(), new StringBuilder().append(decodeString(142, 7, true, 15, "").intern()).append(getClass().getName()).toString());
                LogUtils.LogError(decodeString(138, 12, false, 21, "").intern(), decodeString(147, 2, false, 8, "").intern(), e);
                return;
            } catch (Throwable ignored) {
                return;
            }
        }
    }
    
    /**
     * Subclasses put their work here; checked exceptions can be thrown because run catches
     * everything.
     */
    public abstract void safeRun() throws Exception;

    // Shifts each char by (offset - charOffset), rotates the result by rotation places and optionally reverses it.
    private static String decodeString(int offset, int rotation, boolean reverse, int length, String source) {
        char[] sourceChars;
        char[] shifted;
        char[] result;
        if (source == null) {
            sourceChars = null;
        } else {
            sourceChars = source.toCharArray();
        }
        shifted = new char[length];
        for (int i = 0; i < length; i++) {
            shifted[i] = (char) (sourceChars[i] + offset);
            shifted[i] -= charOffset;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            // With "abcde" and rotation 2, these copies give "cdeab": the first rotation chars
            // move to the end.
            System.arraycopy(copy, 0, shifted, length - rotation, rotation);
            System.arraycopy(copy, rotation, shifted, 0, length - rotation);
        }
        if (reverse) {
            result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = shifted[(length - i) - 1];
            }
        } else {
            result = shifted;
        }
        return new String(result);
    }
}
