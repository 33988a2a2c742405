/*
 * Connector for the Vungle Warren SDK. initialize registers a VungleWarrenIntegration as the ad
 * listener, the descriptive getters return strings produced by decodeString, and the SDK version
 * is read by reflection from a static, non-final String field of VungleApiClient. The static
 * initializer sets the four key chars when the class initializes, before any static method can
 * run. decodeString then uses these keys to decipher its input two chars at a time with
 * TeaDecipher.
 */
package com.dralatec.traceback.integrations.vungle;

import android.content.Context;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.IAgent;
import com.vungle.warren.network.VungleApiClient;

import java.lang.reflect.Modifier;

public final class VungleWarrenConnector extends VungleConnector {

    private static char kA;
    private static char kB;
    private static char kC;
    private static char kD;

    public VungleWarrenConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public final void initialize() {
        super.initialize();
        addAdListener(new VungleWarrenIntegration(this));
    }

    @Override
    public final String getConnectorName() {
        String internedName = decodeString("").intern();
        return internedName;
    }

    @Override
    public final String getConnectorDisplayName() {
        String internedDisplayName = decodeString("").intern();
        return internedDisplayName;
    }

    @Override
    public final String getConnectorVersion() {
        String internedVersion = decodeString("").intern();
        return internedVersion;
    }

    @Override
    public final String getSdkVersion() {
        String sdkVersion = readVungleSdkVersionField();
        if (sdkVersion == null) {
            return null;
        }
        // The second piece after splitting on the decoded separator is the version, so the field
        // value needs at least one separator.
        String[] splitValue = sdkVersion.split(decodeString("").intern());
        sdkVersion = splitValue[1];
        return sdkVersion;
    }

    public final String readVungleSdkVersionField() {
        // Only fields that are static and not final match, which is why get(null) can read the
        // value without an instance.
        FieldDefinition vungleSdkVersionFieldDef = getAgent().createFieldDefBuilder()
                .setTypeToFind(String.class)
                .addModifiersToInclude(Modifier.STATIC)
                .addModifiersToExclude(Modifier.FINAL)
                .build();

        String value = null;
        try {
            value = (String) getAgent().getField(VungleApiClient.class, vungleSdkVersionFieldDef).get(null);
        } catch (Exception e) {
            return value;
        }

        return value;
    }

    @Override
    public final String getMinAgentVersion() {
        String internedVersion = decodeString("").intern();
        return internedVersion;
    }

    @Override
    public final String getMinSdkVersion() {
        String internedVersion = decodeString("").intern();
        return internedVersion;
    }

    @Override
    public final String getMaxSdkVersion() {
        String internedVersion = decodeString("").intern();
        return internedVersion;
    }

    static {
        // Keys must be in place before decodeString runs, and class initialization runs this
        // before any static method.
        read();
    }

    private static void read() {
        kA = 50198;
        kB = 63904;
        kC = 14073;
        kD = 42830;
    }

    // Deciphers two chars at a time; the first decoded char holds the length of the result
    private static String decodeString(String encodedString) {
        // Each pass reads indices i and i+1, so the input length must be even, or the last pass
        // reads past the end.
        char[] encodedArray = encodedString.toCharArray();
        char[] decodedArray = new char[encodedArray.length];
        char[] decodeBlock = new char[2];
        int i = 0;
        while (i < encodedArray.length) {
            decodeBlock[0] = encodedArray[i];
            decodeBlock[1] = encodedArray[i + 1];
            // Keys are passed in the order kB, kA, kC, kD.
            TeaDecipher.decipher(decodeBlock, kB, kA, kC, kD);
            decodedArray[i] = decodeBlock[0];
            decodedArray[i + 1] = decodeBlock[1];
            i += 2;
        }

        // The first deciphered char is a count, and the result is the next realLength chars. For
        // example, a 6-char input whose first char deciphers to 5 yields chars 1 to 5.
        char realLength = decodedArray[0];
        String realString = new String(decodedArray, 1, realLength);
        return realString;
    }

}
