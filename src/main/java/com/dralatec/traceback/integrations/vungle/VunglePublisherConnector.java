/*
 * Connector for the Vungle publisher SDK. initialize registers a VungleIntegration as the ad
 * listener, and the getters return the connector name, display name, version, minimum agent
 * version and supported SDK range as strings produced by decodeString. The SDK version is read by
 * reflection from a String field of VunglePub and cut down to the part after a separator. Almost
 * every method updates the static counters stepCounter and stepBase, which all instances share,
 * and the parity of these sums picks the branch that runs.
 */
package com.dralatec.traceback.integrations.vungle;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.vungle.publisher.VunglePub;

/**
 * Vungle connector: registers the ad listener and reports connector and SDK versions.
 */
public final class VunglePublisherConnector extends VungleConnector {

    public VunglePublisherConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public final void initialize() {
        // The base setup runs first; then this connector is handed to the new listener.
        super.initialize();
        addAdListener(new VungleIntegration(this));
        // Each counter update is taken modulo 128, so the counters stay within 0 to 127. For
        // example, with stepBase at 1 the sum is 84, which is even, so case 27 runs.
        int step = stepBase + 83;
        stepCounter = step % 128;
        switch (step % 2 != 0 ? 92 : 27) {
            case 27:
                break;
            default:
                ((VunglePublisherConnector) null).superHashCode();
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getConnectorName() {
        // The parity of stepBase + 13 picks which decodeString arguments produce the name; with
        // stepBase at 1 the sum is 14, which is even, so the default case runs.
        int step = stepBase + 13;
        stepCounter = step % 128;
        switch (step % 2 != 0 ? 39 : 25) {
            case 39:
                return decodeString(4, true, "", 55, 32).intern();
            default:
                return decodeString(4, true, "", 6, 126).intern();
        }
    }

    @Override
    public final String getConnectorDisplayName() {
        int step = stepBase + 105;
        stepCounter = step % 128;
        String displayName = decodeString(2, true, "", 8, 116).intern();
        int nextStep = stepBase + 89;
        stepCounter = nextStep % 128;
        switch (nextStep % 2 != 0 ? 79 : 71) {
            case 71:
                break;
            default:
                int length = ((Object[]) null).length;
                break;
        }
        return displayName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getConnectorVersion() {
        int step = stepCounter + 47;
        stepBase = step % 128;
        String connectorVersion;
        // An even sum selects case 1. With stepCounter at 0 the sum is 47, which is odd, so case 0
        // decodes with shift 65.
        switch (step % 2 == 0 ? 1 : 0) {
            case 0:
                connectorVersion = decodeString(1, true, "", 5, 65).intern();
                break;
            default:
                connectorVersion = decodeString(1, true, "", 5, 45).intern();
                break;
        }
        int nextStep = stepBase + 15;
        stepCounter = nextStep % 128;
        switch (nextStep % 2 != 0 ? 73 : 13) {
            case 13:
                break;
            default:
                int trap = 54 / 0;
                break;
        }
        return connectorVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getSdkVersion() {
        int step = stepCounter + 87;
        stepBase = step % 128;
        String vungleSdkVersion;
        switch (step % 2 == 0 ? 0 : 1) {
            case 1:
                // readVungleSdkVersion gives null when the field cannot be read, and that null is
                // passed on as "no version".
                vungleSdkVersion = readVungleSdkVersion();
                if (vungleSdkVersion == null) {
                    return null;
                }
                break;
            default:
                vungleSdkVersion = readVungleSdkVersion();
                ((VunglePublisherConnector) null).superHashCode();
                if (vungleSdkVersion == null) {
                    return null;
                }
                break;
        }
        // The value is split on a decoded separator and the second piece is kept, so the raw value
        // needs at least one separator.
        String[] versionParts = vungleSdkVersion.split(decodeString(1, true, "", 1, 64).intern());
        String sdkVersion = versionParts[1];
        int nextStep = stepCounter + 37;
        stepBase = nextStep % 128;
        return sdkVersion;
    }

    private String readVungleSdkVersion() {
        int step = stepBase + 121;
        stepCounter = step % 128;
        String vungleSdkVersion = null;
        try {
            // getFirstFieldOfType supplies the field and get(null) reads it as static; a
            // non-static match throws NullPointerException, which is caught below like any other
            // Throwable.
            vungleSdkVersion = (String) getAgent().getFirstFieldOfType(VunglePub.class, String.class).get(null);
        } catch (Throwable ignored) {
            // the version field could not be read
            return vungleSdkVersion;
        }
        int nextStep = stepCounter + 3;
        stepBase = nextStep % 128;
        switch (nextStep % 2 == 0 ? 1 : 0) {
            case 1:
                int length = ((Object[]) null).length;
                break;
            default:
                break;
        }
        return vungleSdkVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getMinAgentVersion() {
        int step = stepBase + 123;
        stepCounter = step % 128;
        switch (step % 2 != 0 ? 0 : 1) {
            case 0:
                return decodeString(2, true, "", 2, 59).intern();
            default:
                return decodeString(5, true, "", 5, 64).intern();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getMinSdkVersion() {
        int step = stepCounter + 67;
        stepBase = step % 128;
        switch (step % 2 == 0 ? 1 : 0) {
            case 1:
                return decodeString(1, true, "", 4, 1).intern();
            default:
                return decodeString(1, true, "", 5, 65).intern();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getMaxSdkVersion() {
        int step = stepBase + 57;
        stepCounter = step % 128;
        // Unlike the other getters, this one always uses the same decodeString arguments.
        String maxSdkVersion = decodeString(5, true, "", 6, 66).intern();
        int nextStep = stepBase + 83;
        stepCounter = nextStep % 128;
        return maxSdkVersion;
    }

    /**
     * Shifts each char by {@code shift - keyOffset}, rotates left by {@code rotation}
     * and optionally reverses the result.
     */
    private static String decodeString(int rotation, boolean reverse, String input, int length, int shift) {
        // Each output char is text[x] + shift - keyOffset, kept to 16 bits. For example, 'A' (65)
        // with shift 20 gives 65 + 20 - 17 = 68, which is 'D'.
        char[] text = input != null ? input.toCharArray() : null;
        char[] decoded = new char[length];
        for (int x = 0; x < length; x++) {
            int step = stepBase + 79;
            stepCounter = step % 128;
            decoded[x] = (char) (text[x] + shift);
            decoded[x] -= keyOffset;
        }
        if (rotation > 0) {
            int step = stepCounter + 115;
            stepBase = step % 128;
            char[] tempCharArray = new char[length];
            System.arraycopy(decoded, 0, tempCharArray, 0, length);
            // These two copies rotate left by rotation: the first rotation chars move to the end.
            // For example, "abcde" with rotation 2 becomes "cdeab".
            System.arraycopy(tempCharArray, 0, decoded, length - rotation, rotation);
            System.arraycopy(tempCharArray, rotation, decoded, 0, length - rotation);
        }
        char[] result;
        // Reversal runs after rotation, so "cdeab" would end as "baedc".
        if (reverse) {
            result = new char[length];
            int step = stepCounter + 67;
            stepBase = step % 128;
            for (int x = 0; x < length; x++) {
                int innerStep = stepCounter + 109;
                stepBase = innerStep % 128;
                result[x] = decoded[length - x - 1];
            }
            int endStep = stepBase + 119;
            stepCounter = endStep % 128;
        } else {
            result = decoded;
        }
        String decodedString = new String(result);
        int finalStep = stepBase + 3;
        stepCounter = finalStep % 128;
        return decodedString;
    }

    private int superHashCode() {
        return super.hashCode();
    }

    /**
     * Subtracted from every char in decodeString, which makes it part of every decoded value.
     */
    private static int keyOffset = 17;
    // branch-selection counters
    private static int stepCounter = 0;
    private static int stepBase = 1;
}
