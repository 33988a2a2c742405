/*
 * Callback for a JavaScript utility call. onResult parses the result as JSON; without a
 * runtime-decoded marker key it merges every entry into the listener's adData and sends the
 * impression extra. With the key, its value is removed and reported as an integration error
 * together with the remaining JSON. Any exception on these paths is reported with the exception
 * itself. After either error path, and in onError, the impression extra is still sent if adData
 * holds a given key.
 */
package com.dralatec.traceback.integrations.chartboost;

import com.dralatec.traceback.JsCallback;

import org.json.JSONObject;

final class UtilsJsFunctionCallback implements JsCallback {
    private static int stateA = 0;
    private static int stateB = 1;
    /**
     * Xoring a char with this long promotes to long; the char cast keeps only the low 16 bits.
     */
    private static long xorKey = 4742551081945378105L;
    private ChartboostAdConnectorListener listener;

    UtilsJsFunctionCallback(ChartboostAdConnectorListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String extras) {
        // Break handled skips the generic exception report, break failed jumps straight to it;
        // both then reach the final adData check.
        handled: {
            Exception error;
            failed: {
                JSONObject extrasJson;
                try {
                    extrasJson = new JSONObject(extras);
                    if (!extrasJson.has(decodeString("").intern())) {
                        // The early return after sending skips the final adData check, so a
                        // success sends the impression extra once.
                        this.listener.getAgent().copyJSONEntries(this.listener.adData, extrasJson);
                        this.listener.sendImpressionExtra();
                        return;
                    }
                } catch (Exception e) {
                    error = e;
                    break failed;
                }
                int _t = stateB + 19;
                stateA = _t % 128;
                try {
                    // remove returns the value it takes out, so the message is not repeated in the
                    // JSON sent with the error; a non-String value throws and goes to the generic
                    // report.
                    String message = (String) extrasJson.remove(decodeString("").intern());
                    this.listener.getAgent().sendErrorForIntegration(decodeString("").intern(), message, decodeString("").intern(), null, extrasJson);
                    if (_t % 2 != 0) {
                        int _c = ((Object[]) null).length;
                    }
                    break handled;
                } catch (Exception e) {
                    error = e;
                }
            }
            this.listener.getAgent().sendErrorForIntegration(decodeString("").intern(), decodeString("").intern(), decodeString("").intern(), error);
        }
        // Runs after either error path, so data already in adData can still go out.
        if (this.listener.adData.has(decodeString("").intern())) {
            int _t2 = stateA + 21;
            stateB = _t2 % 128;
            this.listener.sendImpressionExtra();
            if (_t2 % 2 == 0) {
                ((UtilsJsFunctionCallback) null).superHashCode();
            }
        }
    }

    @Override
    public final void onError(String error) {
        int _t = stateA + 13;
        stateB = _t % 128;
        // The error string is the message and no exception is passed; the same adData check as in
        // onResult then decides on sending.
        this.listener.getAgent().sendErrorForIntegration(decodeString("").intern(), error, decodeString("").intern(), null);
        if (this.listener.adData.has(decodeString("").intern())) {
            this.listener.sendImpressionExtra();
        }
        int _t2 = stateB + 25;
        stateA = _t2 % 128;
    }

    // The first char is the key for the rest; each following char is xored with its index times that key.
    private static String decodeString(String str) {
        int _t = stateB + 65;
        stateA = _t % 128;
        Object source;
        switch (_t % 2 != 0 ? 1 : 0) {
            case 0:
                source = str != null ? str.toCharArray() : str;
                break;
            default:
                ((UtilsJsFunctionCallback) null).superHashCode();
                source = str != null ? str.toCharArray() : str;
                break;
        }
        char[] originalD = (char[]) source;
        char first = originalD[0];
        char[] decodeKey = new char[originalD.length - 1];
        // Set from stateA rather than its own value; still within 0..127.
        stateB = (stateA + 1) % 128;
        for (int l = 1; l < originalD.length; l++) {
            // The output is one char shorter than the input, since the first char serves only as
            // the key.
            decodeKey[l - 1] = (char) ((l * first) ^ originalD[l] ^ xorKey);
        }
        return new String(decodeKey);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
