/*
 * Connects the AppLovin SDK to the traceback agent: initialize adds an AppLovinAdListener built
 * around this connector, and the getters report connector and SDK metadata. Most returned strings
 * come from decodeString, which unpacks int arrays into chars through CharBlockCipher and cuts the
 * result to a given length. getSdkVersion instead reads a static field of AppLovinSdk by
 * reflection and falls back to the agent. Each method except superHashCode updates the shared
 * static counters flowStep and flowState modulo 128, and the parity of the sum picks a branch, so
 * results depend on the order of earlier calls across all instances.
 */
package com.dralatec.traceback.integrations.applovin;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

final class AppLovinSdkConnector extends DralatecConnector {
    AppLovinSdkConnector(Context context, IAgent agent) {
        super(context, agent);
    }
    @Override
    public final void initialize() {
        // The listener is constructed with a reference to this connector.
        addAdListener(new AppLovinAdListener(this));
        // With the starting values flowStep 1 and flowState 0, step is 24 and flowState becomes
        // 24.
        int step = flowStep + 23;
        flowState = step % 128;
        if (step % 2 != 0) {
            int crash = 22 / 0;
        }
    }
    @Override
    public final String getConnectorName() {
        int step = flowStep + 63;
        flowState = step % 128;
        String name;
        // Traced from the start values: flowStep 1 plus 63 is 64, which is even, so the else
        // branch decodes with length 8.
        if (step % 2 != 0) {
            name = decodeString(new int[]{-1320778791, -432352257, -1418208616, 1772514982}, 37).intern();
        } else {
            name = decodeString(new int[]{-1320778791, -432352257, -1418208616, 1772514982}, 8).intern();
        }
        int next = flowState + 39;
        flowStep = next % 128;
        if (next % 2 == 0) {
            ((AppLovinSdkConnector) null).superHashCode();
        }
        return name;
    }
    @Override
    public final String getConnectorDisplayName() {
        int step = flowState + 43;
        flowStep = step % 128;
        String name;
        if (step % 2 == 0) {
            name = decodeString(new int[]{-157948870, -446606975, -1418208616, 1772514982}, 92).intern();
        } else {
            name = decodeString(new int[]{-157948870, -446606975, -1418208616, 1772514982}, 8).intern();
        }
        return name;
    }
    @Override
    public final String getConnectorVersion() {
        int step = flowState + 55;
        flowStep = step % 128;
        String version = decodeString(new int[]{358428415, -469506114, 1850578609, 1167938699}, 5).intern();
        int next = flowState + 43;
        flowStep = next % 128;
        return version;
    }
    @Override
    public final String getSdkVersion() {
        int step = flowStep + 59;
        flowState = step % 128;
        String version;
        try {
            // getDeclaredField with get(null) reads a static field of AppLovinSdk; a missing
            // field, an access failure or a non-String value all throw inside this try and reach
            // the fallback.
            version = (String) AppLovinSdk.class.getDeclaredField(decodeString(new int[]{1720004257, 1858812071, -1464681730, 2024137717}, 7).intern()).get(null);
        } catch (Exception e) {
            try {
                // The fallback passes AppLovinSdk.class and a second decoded name to the agent's
                // getFirstString and returns that answer directly, skipping the counter update
                // below.
                return getAgent().getFirstString(AppLovinSdk.class, decodeString(new int[]{-1055859125, 686888034, 1723213863, -925591492, 1890725673, 1259446094}, 12).intern());
            } catch (Exception e2) {
                // If the fallback also throws, the SDK version is reported as null, so callers
                // must handle a null result.
                return null;
            }
        }
        int next = flowStep + 61;
        flowState = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return version;
    }
    @Override
    public final String getMinAgentVersion() {
        int step = flowStep + 3;
        flowState = step % 128;
        String version;
        if (step % 2 != 0) {
            version = decodeString(new int[]{358428415, -469506114, 1850578609, 1167938699}, 2).intern();
        } else {
            version = decodeString(new int[]{358428415, -469506114, 1850578609, 1167938699}, 5).intern();
        }
        return version;
    }
    @Override
    public final String getMinSdkVersion() {
        int step = flowState + 5;
        flowStep = step % 128;
        String version = decodeString(new int[]{-2129604517, 73097879, 1850578609, 1167938699}, 5).intern();
        int next = flowState + 83;
        flowStep = next % 128;
        return version;
    }
    @Override
    public final String getMaxSdkVersion() {
        int step = flowState + 89;
        flowStep = step % 128;
        String version = decodeString(new int[]{854238607, 162832332, 460864998, -1801477656}, 5).intern();
        int next = flowStep + 95;
        flowState = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return version;
    }

    // Counters driving the opaque branch predicates
    private static int flowState = 0;

    /**
     * Both counters are shared by every instance and by the static decodeString.
     */
    private static int flowStep = 1;

    // Key for string decryption (placeholder value)
    private static int[] keyTable = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Every two ints form one four-char block, so n ints yield 2n chars, and strLen must not
     * exceed that.
     */
    private static String decodeString(int[] encString, int strLen) {
        int step = flowStep + 1;
        flowState = step % 128;
        char[] block;
        char[] dest;
        int[] key;
        int index;
        if (step % 2 != 0) {
            block = new char[5];
            dest = new char[encString.length >> 0];
            // Cloning keyTable gives cryptChars its own copy, so nothing it does to the key
            // reaches the shared table.
            key = (int[]) keyTable.clone();
            index = 1;
        } else {
            block = new char[4];
            dest = new char[encString.length << 1];
            key = (int[]) keyTable.clone();
            index = 0;
        }
        while (true) {
            if (index < encString.length) {
                int next = flowState + 95;
                flowStep = next % 128;
                // Each int carries two chars: the high 16 bits come from shifting right by 16 and
                // the low 16 bits from the narrowing cast.
                block[0] = (char) (encString[index] >> 16);
                block[1] = (char) encString[index];
                block[2] = (char) (encString[index + 1] >> 16);
                block[3] = (char) encString[index + 1];
                CharBlockCipher.cryptChars(block, key, false);
                // The output offset is twice the input index: for a four-int array, index 0 then 2
                // fills dest 0 to 3 and then 4 to 7.
                int i1 = index << 1;
                dest[i1] = block[0];
                dest[i1 + 1] = block[1];
                dest[i1 + 2] = block[2];
                dest[i1 + 3] = block[3];
                index += 2;
            } else {
                // Only the first strLen chars are kept, so a length of 5 from an eight-char buffer
                // drops the last three.
                return new String(dest, 0, strLen);
            }
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
