/*
 * Registers an AppLovin ad listener with the agent and reports this connector's name, display
 * name, version, the AppLovin SDK version and supported version bounds, each string built at
 * runtime by decodeString. initialize wraps this connector in an AppLovinIntegration and passes it
 * to addAdListener. Every method except the constructor advances two shared static counters,
 * sequenceA and sequenceB, modulo 128, and the parity of a counter sum picks which decodeString
 * arguments a getter uses. getSdkVersion instead reads a static field of AppLovinSdk whose name
 * comes from decodeString.
 */
package com.dralatec.traceback.integrations.applovin;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;
import com.upsight.mediation.al.sdk.AppLovinSdk;

final class AppLovinConnector extends DralatecConnector {
    /**
     * After any update each counter holds a value from 0 to 127, because every assignment stores a
     * non-negative sum modulo 128; the two start at 0 and 1.
     */
    private static int sequenceA = 0;
    private static int sequenceB = 1;
    /**
     * Subtracted from every decoded char after the key has been applied, so it shifts the whole
     * output by the same amount.
     */
    private static int decodeOffset = 103;

    AppLovinConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public final void initialize() {
        // The integration receives this connector, so ad events it handles can be tied back to
        // this instance.
        addAdListener(new AppLovinIntegration(this));
        // Example: with sequenceA at 0, step is 65 and sequenceB becomes 65 % 128 = 65.
        int step = sequenceA + 65;
        sequenceB = step % 128;
        if (step % 2 == 0) {}
    }

    @Override
    public final String getConnectorName() {
        int step = sequenceB + 37;
        sequenceA = step % 128;
        if (step % 2 != 0) {}
        // intern returns the pooled instance, so repeated calls hand back the same String object
        // for an equal name.
        String name = decodeString(5, 8, false, "", 212).intern();
        int nextStep = sequenceB + 13;
        sequenceA = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return name;
    }

    @Override
    public final String getConnectorDisplayName() {
        int one = 1;
        int step = sequenceB + 7;
        sequenceA = step % 128;
        String displayName;
        // Example: with sequenceB at 0, step is 7, which is odd, so case 29 runs; with sequenceB
        // at 1, step is 8 and the default case runs.
        switch (step % 2 != 0 ? 29 : 89) {
            case 29:
                displayName = decodeString(125, 44, false, "", 2222).intern();
                break;
            default:
                displayName = decodeString(6, 8, true, "", 204).intern();
                break;
        }
        int nextStep = sequenceB + 97;
        sequenceA = nextStep % 128;
        switch (nextStep % 2 == 0 ? 0 : one) {
            case 0:
                break;
            default:
                {
                    int trap = 57 / 0;
                    break;
                }
        }
        return displayName;
    }

    @Override
    public final String getConnectorVersion() {
        int one = 1;
        int step = sequenceB + 81;
        sequenceA = step % 128;
        String version;
        // An odd step selects the default case with key 7909; an even step selects case 1 with key
        // 150.
        switch (step % 2 != 0 ? 0 : 1) {
            case 1:
                version = decodeString(4, 5, false, "", 150).intern();
                break;
            default:
                version = decodeString(4, 5, false, "", 7909).intern();
                break;
        }
        int nextStep = sequenceA + 13;
        sequenceB = nextStep % 128;
        switch (nextStep % 2 != 0 ? 0 : one) {
            case 0:
                break;
            default:
                {
                    int trap = 55 / 0;
                    break;
                }
        }
        return version;
    }

    @Override
    public final String getSdkVersion() {
        int step = sequenceA + 121;
        sequenceB = step % 128;
        if (step % 2 == 0) {}
        // Stays null when reflection fails, so callers can get null instead of a version string.
        String version = null;
        try {
            // Reads the SDK's version constant through reflection
            version = (String) AppLovinSdk.class
                    .getDeclaredField(decodeString(2, 7, false, "", 181).intern()).get(null);
        } catch (Exception e) {
            // Reached when the field lookup, access or cast throws; the assignment has not
            // completed, so null is returned.
            return version;
        }
        int nextStep = sequenceB + 31;
        sequenceA = nextStep % 128;
        switch (nextStep % 2 != 0 ? 92 : 26) {
            case 92:
                {
                    int trap = 77 / 0;
                    break;
                }
            default:
                break;
        }
        return version;
    }

    @Override
    public final String getMinAgentVersion() {
        int step = sequenceB + 115;
        sequenceA = step % 128;
        String version;
        // An odd step picks key 18580 with length 3; an even step picks key 150 with length 5.
        switch (step % 2 != 0 ? 30 : 38) {
            case 30:
                version = decodeString(4, 3, false, "", 18580).intern();
                break;
            default:
                version = decodeString(4, 5, false, "", 150).intern();
                break;
        }
        int nextStep = sequenceA + 37;
        sequenceB = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return version;
    }

    @Override
    public final String getMinSdkVersion() {
        int step = sequenceA + 91;
        sequenceB = step % 128;
        String version;
        // Here an even step maps to the default case and an odd step to case 0, the reverse of the
        // usual ordering in the other getters.
        switch (step % 2 == 0 ? 1 : 0) {
            case 0:
                version = decodeString(1, 5, true, "", 151).intern();
                break;
            default:
                version = decodeString(0, 4, true, "", 29493).intern();
                break;
        }
        return version;
    }

    @Override
    public final String getMaxSdkVersion() {
        int step = sequenceB + 55;
        sequenceA = step % 128;
        String version;
        // An even step reaches case 64 and reverses the output; an odd step takes the default
        // without reversal.
        switch (step % 2 != 0 ? 97 : 64) {
            case 64:
                version = decodeString(1, 5, true, "", 152).intern();
                break;
            default:
                version = decodeString(1, 4, false, "", 9663).intern();
                break;
        }
        int nextStep = sequenceB + 91;
        sequenceA = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return version;
    }

    // Shifts each char by the key, rotates the result and optionally reverses it
    private static String decodeString(int rotation, int length, boolean reverse, String encoded, int key) {
        // Counter for the optional reversal loop, declared up front so the loop header needs no
        // initializer.
        int reverseIndex = 0;
        int step = sequenceB + 1;
        sequenceA = step % 128;
        Object source;
        if (step % 2 != 0) {
            int trap = ((Object[]) null).length;
            switch (encoded != null ? 42 : 56) {
                case 56:
                    source = encoded;
                    break;
                default:
                    source = encoded.toCharArray();
                    break;
            }
        } else {
            switch (encoded != null ? 1 : 0) {
                case 1:
                    source = encoded.toCharArray();
                    break;
                default:
                    source = encoded;
                    break;
            }
        }
        char[] encodedChars = (char[]) source;
        // Output buffer sized by the length argument, not by the input, so length sets how many
        // chars are decoded.
        char[] decoded = new char[length];
        int indexStep = sequenceB + 19;
        sequenceA = indexStep % 128;
        int index;
        switch (indexStep % 2 != 0 ? 1 : 0) {
            case 1:
                index = 0;
                break;
            default:
                index = 0;
                break;
        }
        // On the step-by-one path each output char is the input char plus key, narrowed to a char
        // and reduced by decodeOffset; example: input 10 with key 150 gives 160, minus 103 is 57.
        while (index < length) {
            int loopStep = sequenceA + 101;
            sequenceB = loopStep % 128;
            switch (loopStep % 2 == 0 ? 1 : 0) {
                case 1:
                    decoded[index] = (char) (key / encodedChars[index]);
                    decoded[index] -= decodeOffset;
                    index += 54;
                    continue;
                default:
                    decoded[index] = (char) (encodedChars[index] + key);
                    decoded[index] -= decodeOffset;
                    index++;
                    continue;
            }
        }
        // Rotates left by rotation places using a copy, since arraycopy from and into the same
        // array would overwrite chars still needed; example: "abcde" with rotation 2 becomes
        // "cdeab". System.arraycopy requires rotation to be no greater than length.
        if (rotation > 0) {
            int rotateStep = sequenceA + 63;
            sequenceB = rotateStep % 128;
            if (rotateStep % 2 == 0) {}
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            System.arraycopy(copy, 0, decoded, length - rotation, rotation);
            System.arraycopy(copy, rotation, decoded, 0, length - rotation);
        }
        char[] outputChars;
        // Writes chars back to front into a fresh array; example: "cdeab" becomes "baedc".
        if (reverse) {
            outputChars = new char[length];
            for (; reverseIndex < length; reverseIndex++) {
                int reverseStep = sequenceA + 85;
                sequenceB = reverseStep % 128;
                if (reverseStep % 2 == 0) {}
                outputChars[reverseIndex] = decoded[length - reverseIndex - 1];
            }
        } else {
            outputChars = decoded;
        }
        // A new String is built from the final buffer, so the char arrays used here are not
        // exposed to callers.
        return new String(outputChars);
    }
}
