/*
 * Supplies a connector's fixed identity strings (name, display name, version, minimum agent
 * version and the SDK version bounds) to its base class by decoding each one from a static byte
 * table on every call. The only live value is the ad SDK version, read from IronSourceUtils.
 * initialize passes three decoded strings to loadWebViewJs and registers an ad listener built
 * around this connector. Every method reads and rewrites the shared static counters cycleState and
 * cycleSeed, and the parity of each sum picks which decodeString arguments or branch run. The
 * static initializer fills the table before any call can reach decodeString.
 */
package com.dralatec.traceback.integrations.ironsource;

import android.content.Context;

import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

class IronSourceConnector extends DralatecConnector {
    // Counters that drive the branch selection throughout this class
    private static int cycleState = 0;
    private static int cycleSeed = 1;
    /**
     * Added to a call's index to get a table position; every index used here is larger than its
     * magnitude, so each position is the index minus this amount.
     */
    private static int dataOffset = -62698910;
    /**
     * Added to decodeString's lengthKey to get the string length, and also to a table byte when
     * the length is read from the table.
     */
    private static int lengthOffset = 66139906;
    // Table the connector's strings are decoded from
    private static byte[] encodedData;
    /**
     * Added to decodeString's startChar to give the first character of the result, which is
     * written without reading the table.
     */
    private static int charOffset;

    static {
        // ISO-8859-1 maps each char to exactly one byte, so the literal is copied into the table
        // byte for byte, 3494 bytes in all.
        try {
            byte[] data = new byte[3494];
            System.arraycopy(""
                    .getBytes("ISO-8859-1"), 0, data, 0, 3494);
            encodedData = data;
            charOffset = 489591106;
        } catch (Throwable undeclared) {
            // UnsupportedEncodingException is checked, and a static initializer may not throw one,
            // so any failure goes out through rethrow unchanged.
            throw rethrow(undeclared);
        }
    }

    IronSourceConnector(Context ctx, IAgent agent) {
        // Context and agent go straight to the base connector and are not kept here.
        super(ctx, agent);
    }

    @Override
    public void initialize() {
        // All three arguments come out of the same table, each with its own length key and start
        // index.
        loadWebViewJs(decodeString(-66136465, (short) 0, -489590988, (byte) -125, 62698910).intern(),
                decodeString(-66139887, (short) 0, -489590994, (byte) -51, 62702350).intern(),
                decodeString(-66139903, (short) 0, -489591057, (byte) 58, 62702368).intern());

        addAdListener(new ConnectorAdListener2(this));
        // With the starting values (cycleSeed 1) this gives 54, so cycleState becomes 54 and the
        // parity test sees an even number.
        int next = cycleSeed + 53;
        cycleState = next % 128;
        if (next % 2 != 0) {}
    }

    @Override
    public String getConnectorName() {
        int zero = 0;
        int next = cycleSeed + 3;
        cycleState = next % 128;
        if (next % 2 != 0) {}
        // The length here is -66139896 plus 66139906, which is 10 characters.
        String str = decodeString(-66139896, (short) 0, -489591001, (byte) -98, 62702370).intern();
        int after = cycleState + 35;
        cycleSeed = after % 128;
        switch (after % 2 == 0 ? 1 : zero) {
            case 0:
                break;
            default:
                {
                    int trap = 88 / 0;
                    break;
                }
        }
        return str;
    }

    @Override
    public String getConnectorDisplayName() {
        int next = cycleState + 83;
        cycleSeed = next % 128;
        String str;
        // An odd sum decodes with shift 0 and mask -28, and an even sum decodes with shift 1 and
        // mask 56. Both use the same start and index, so the two branches can give different text.
        switch (next % 2 == 0 ? 69 : 81) {
            case 81:
                str = decodeString(-66139896, (short) 0, -489591033, (byte) -28, 62702379).intern();
                break;
            default:
                str = decodeString(-66139896, (short) 1, -489591033, (byte) 56, 62702379).intern();
                break;
        }
        return str;
    }

    @Override
    public String getConnectorVersion() {
        int next = cycleState + 21;
        cycleSeed = next % 128;
        String str;
        switch (next % 2 == 0 ? 9 : 99) {
            case 9:
                str = decodeString(-66139901, (short) 0, -489591054, (byte) 5, 62702388).intern();
                break;
            default:
                str = decodeString(-66139901, (short) 0, -489591054, (byte) 60, 62702388).intern();
                break;
        }
        return str;
    }

    @Override
    public String getSdkVersion() {
        int next = cycleSeed + 123;
        cycleState = next % 128;
        String sdkVersion;
        // Both branches return the version reported by the ad SDK at call time rather than a
        // decoded constant.
        switch (next % 2 != 0 ? 63 : 9) {
            case 9:
                sdkVersion = IronSourceUtils.getSDKVersion();
                break;
            default:
                {
                    sdkVersion = IronSourceUtils.getSDKVersion();
                    int trap = 66 / 0;
                    break;
                }
        }
        return sdkVersion;
    }

    @Override
    public String getMinAgentVersion() {
        int next = cycleSeed + 35;
        cycleState = next % 128;
        String str;
        switch (next % 2 != 0 ? 22 : 23) {
            case 22:
                str = decodeString(-66139901, (short) 0, -489591055, (byte) 47, 62702392).intern();
                break;
            default:
                str = decodeString(-66139901, (short) 0, -489591055, (byte) -93, 62702392).intern();
                break;
        }
        return str;
    }

    @Override
    public String getMinSdkVersion() {
        int next = cycleSeed + 9;
        cycleState = next % 128;
        String str;
        switch (next % 2 != 0 ? 74 : 75) {
            case 74:
                str = decodeString(-66139903, (short) 0, -489591052, (byte) 65, 62702396).intern();
                break;
            default:
                str = decodeString(-66139903, (short) 0, -489591052, (byte) 14, 62702396).intern();
                break;
        }
        return str;
    }

    @Override
    public String getMaxSdkVersion() {
        int next = cycleState + 29;
        cycleSeed = next % 128;
        String str;
        switch (next % 2 == 0 ? 0 : 1) {
            case 0:
                str = decodeString(-66139899, (short) 0, -489591052, (byte) 110, 62702398).intern();
                break;
            default:
                str = decodeString(-66139899, (short) 0, -489591052, (byte) 45, 62702398).intern();
                break;
        }
        // The counters are advanced again after decoding, so the next call sees different
        // parities.
        int after = cycleSeed + 43;
        cycleState = after % 128;
        if (after % 2 != 0) {}
        return str;
    }

    // Decodes a string from the embedded data table
    private static String decodeString(int lengthKey, short shift, int startChar, byte mask, int index) {
        int fallback = 21;
        StringBuilder builder = new StringBuilder();
        // A sum of -1 is the only case that switches to reading the length from the table; any
        // other sum is used as the length directly, and a sum of zero or less yields an empty
        // string.
        int length = lengthKey + lengthOffset;
        int lengthFromTable;
        switch (length == -1 ? 73 : 49) {
            case 49:
                lengthFromTable = 0;
                break;
            default:
                {
                    int next = cycleSeed + 83;
                    cycleState = next % 128;
                    if (next % 2 != 0) {}
                    lengthFromTable = 1;
                    break;
                }
        }
        // In the table case the length is the byte at dataOffset plus index, plus lengthOffset,
        // narrowed to a byte, so it can never exceed 127.
        switch (lengthFromTable != 0 ? 21 : 6) {
            case 21:
                {
                    int next = cycleState + 87;
                    cycleSeed = next % 128;
                    readLength: {
                        if (next % 2 == 0) {
                            byte[] data = encodedData;
                            int trap = 83 / 0;
                            switch (data != null ? 1 : 0) {
                                case 0:
                                    break;
                                default:
                                    break readLength;
                            }
                        } else {
                            switch (encodedData == null ? 13 : fallback) {
                                case 21:
                                    break readLength;
                                default:
                                    break;
                            }
                        }
                        length = (short) (((short[]) null)[dataOffset + index] + lengthOffset);
                        break;
                    }
                    length = (byte) (encodedData[dataOffset + index] + lengthOffset);
                    break;
                }
            default:
                break;
        }
        switch (length > 0 ? 1 : 0) {
            case 0:
                break;
            default:
                {
                    // Reading starts at the far end of the string's run and walks down. For
                    // getConnectorName the base is 62702370 minus 62698910, which is 3460, and the
                    // length is 10, so positions 3468 down to 3460 supply the 9 characters after
                    // the first. The extra 1 skips the length byte when the length came from the
                    // table.
                    int position = (lengthFromTable != 0 ? 1 : 0) + (dataOffset + (index + length - 2));
                    char current = (char) (charOffset + startChar);
                    builder.append(current);
                    int count = 1;
                    while (count < length) {
                        int nextPosition;
                        if (encodedData != null) {
                            int next = cycleState + 123;
                            cycleSeed = next % 128;
                            switch (next % 2 == 0 ? 0 : 1) {
                                case 0:
                                    {
                                        byte[] data = encodedData;
                                        nextPosition = position + 71;
                                        current >>= (byte) (data[position] >>> shift) | mask;
                                        break;
                                    }
                                default:
                                    {
                                        byte[] data = encodedData;
                                        nextPosition = position - 1;
                                        // Each character is the previous one plus the table byte
                                        // (after the shift) XORed with the mask. The compound
                                        // assignment narrows the sum back to a char, so the values
                                        // wrap within 0 to 65535 and every character depends on
                                        // all the ones before it.
                                        current += (byte) (data[position] + shift) ^ mask;
                                        break;
                                    }
                            }
                        } else {
                            nextPosition = position - 1;
                            current += (short) (((short[]) null)[position] + shift) ^ mask;
                        }
                        builder.append(current);
                        count++;
                        int after = cycleState + 97;
                        cycleSeed = after % 128;
                        if (after % 2 == 0) {}
                        // The position moves only after the character is appended, so the loop
                        // reads exactly length minus 1 bytes.
                        position = nextPosition;
                    }
                    break;
                }
        }
        return builder.toString();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets any Throwable, checked ones included, leave without a
        // throws clause. The RuntimeException return type lets callers write throw rethrow(x), so
        // the compiler treats that path as ending.
        throw (T) thrown;
    }
}
