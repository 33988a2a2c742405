package com.dralatec.traceback.integrations.applovin;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinAd;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AppLovinCompositeConnector extends DralatecConnector {
    // Counters whose parity selects between equivalent branches and runtime traps
    private static int flowStateLow = 0;
    private static int flowStateHigh = 1;
    private static char[] decodeKeys = {};
    private static char decodeMask = '\u0005';
    private List<DralatecConnector> connectors;

    AppLovinCompositeConnector(Context context, IAgent agent) {
        super(context, agent);
        this.connectors = new ArrayList<>();
        AdClassSource adClasses = getAgent().isProde() ? new ProdAdClasses((byte) 0) : new NonProdAdClasses((byte) 0);
        boolean isLoadable = false;
        if (AdClassSource.checkPrimary(adClasses)) {
            this.connectors.add(new AppLovinSdkConnector(context, agent));
            isLoadable = true;
        }
        if (AdClassSource.checkSecondary(adClasses)) {
            DralatecConnector connector = new AppLovinConnector(context, agent);
            String connectorSdkVersion = connector.getSdkVersion();
            if (!TextUtils.isEmpty(connectorSdkVersion) && getAgent().versionCompare(connectorSdkVersion, connector.getMinSdkVersion()) >= 0 && getAgent().versionCompare(connectorSdkVersion, connector.getMaxSdkVersion()) <= 0) {
                this.connectors.add(connector);
                isLoadable = true;
            } else {
                throw new RuntimeException(connector.getConnectorDisplayName() + decryptString(22, (byte) 93, "").intern() + connector.getSdkVersion() + decryptString(47, (byte) 98, "").intern() + connector.getConnectorVersion());
            }
        }
        if (!isLoadable) {
            throw new RuntimeException(decryptString(21, (byte) 19, "").intern());
        }
    }

    @Override
    public void initialize() throws UnsupportedEncodingException {
        for (DralatecConnector connector : this.connectors) {
            flowStateHigh = (flowStateLow + 51) % 128;
            connector.initialize();
        }
        flowStateLow = (flowStateHigh + 91) % 128;
    }

    @Override
    public String getConnectorName() {
        flowStateHigh = (flowStateLow + 11) % 128;
        String connectorName = this.connectors.get(0).getConnectorName();
        flowStateLow = (flowStateHigh + 23) % 128;
        return connectorName;
    }

    @Override
    public String getConnectorDisplayName() {
        flowStateLow = (flowStateHigh + 95) % 128;
        String connectorDisplayName = this.connectors.get(0).getConnectorDisplayName();
        int step = flowStateLow + 95;
        flowStateHigh = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return connectorDisplayName;
    }

    @Override
    public String getConnectorVersion() {
        flowStateLow = (flowStateHigh + 21) % 128;
        String connectorVersion = this.connectors.get(0).getConnectorVersion();
        int step = flowStateHigh + 63;
        flowStateLow = step % 128;
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return connectorVersion;
    }

    @Override
    public String getSdkVersion() {
        flowStateLow = (flowStateHigh + 47) % 128;
        String sdkVersion = this.connectors.get(0).getSdkVersion();
        flowStateLow = (flowStateHigh + 1) % 128;
        return sdkVersion;
    }

    @Override
    public String getMinAgentVersion() {
        flowStateHigh = (flowStateLow + 41) % 128;
        String minAgentVersion = this.connectors.get(0).getMinAgentVersion();
        int step = flowStateLow + 37;
        flowStateHigh = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return minAgentVersion;
    }

    @Override
    public String getMinSdkVersion() {
        int step = flowStateLow + 77;
        flowStateHigh = step % 128;
        if (step % 2 != 0) {
            return this.connectors.get(0).getMinSdkVersion();
        }
        return this.connectors.get(1).getMinSdkVersion();
    }

    @Override
    public String getMaxSdkVersion() {
        int step = flowStateHigh + 63;
        flowStateLow = step % 128;
        if (step % 2 == 0) {
            return this.connectors.get(0).getMaxSdkVersion();
        }
        return this.connectors.get(1).getMaxSdkVersion();
    }

    @Override
    public void shutdown() {
        int step = flowStateLow + 27;
        flowStateHigh = step % 128;
        Iterator<DralatecConnector> iterator;
        if (step % 2 == 0) {
            iterator = this.connectors.iterator();
            int length = ((Object[]) null).length;
        } else {
            iterator = this.connectors.iterator();
        }
        flowStateLow = (flowStateHigh + 125) % 128;
        while (iterator.hasNext()) {
            flowStateHigh = (flowStateLow + 51) % 128;
            iterator.next().shutdown();
        }
    }

    // Decodes character pairs by substitution over decodeKeys laid out as a grid of width decodeMask
    private static String decryptString(int length, byte shift, String encoded) {
        char[] source;
        if (encoded != null) {
            int step = flowStateLow + 107;
            flowStateHigh = step % 128;
            source = encoded.toCharArray();
            if (step % 2 == 0) {
                int trap = 94 / 0;
            }
        } else {
            source = null;
        }
        char[] keys = decodeKeys;
        char mask = decodeMask;
        char[] decoded = new char[length];
        if (length % 2 != 0) {
            length--;
            decoded[length] = (char) (source[length] - shift);
        }
        if (length > 1) {
            for (int pos = 0; pos < length; pos += 2) {
                char first = source[pos];
                char second = source[pos + 1];
                if (first == second) {
                    decoded[pos] = (char) (first - shift);
                    decoded[pos + 1] = (char) (second - shift);
                } else {
                    int firstRow = IntArithmetic.divide(first, mask);
                    int firstCol = IntArithmetic.remainder(first, mask);
                    int secondRow = IntArithmetic.divide(second, mask);
                    int secondCol = IntArithmetic.remainder(second, mask);
                    if (firstCol == secondCol) {
                        flowStateHigh = (flowStateLow + 13) % 128;
                        int firstWrapped = IntArithmetic.wrapIndex(firstRow, mask);
                        int secondWrapped = IntArithmetic.wrapIndex(secondRow, mask);
                        int firstIndex = IntArithmetic.linearIndex(firstWrapped, firstCol, mask);
                        int secondIndex = IntArithmetic.linearIndex(secondWrapped, secondCol, mask);
                        decoded[pos] = keys[firstIndex];
                        decoded[pos + 1] = keys[secondIndex];
                    } else if (firstRow == secondRow) {
                        flowStateLow = (flowStateHigh + 27) % 128;
                        int firstWrapped = IntArithmetic.wrapIndex(firstCol, mask);
                        int secondWrapped = IntArithmetic.wrapIndex(secondCol, mask);
                        int firstIndex = IntArithmetic.linearIndex(firstRow, firstWrapped, mask);
                        int secondIndex = IntArithmetic.linearIndex(secondRow, secondWrapped, mask);
                        decoded[pos] = keys[firstIndex];
                        decoded[pos + 1] = keys[secondIndex];
                    } else {
                        int firstIndex = IntArithmetic.linearIndex(firstRow, secondCol, mask);
                        int secondIndex = IntArithmetic.linearIndex(secondRow, firstCol, mask);
                        decoded[pos] = keys[firstIndex];
                        decoded[pos + 1] = keys[secondIndex];
                    }
                }
            }
        }
        return new String(decoded);
    }

    static final class ProdAdClasses extends AdClassSource {

        private ProdAdClasses() {
            super((byte) 0);
        }

        ProdAdClasses(byte b) {
            this();
        }

        @Override
        public final Class getPrimaryAdClass() {
            return AppLovinAd.class;
        }

        @Override
        public final Class getSecondaryAdClass() {
            return com.upsight.mediation.al.sdk.AppLovinAd.class;
        }
    }

    static final class NonProdAdClasses extends AdClassSource {
        private static int flowStateLow;
        private static int flowStateHigh;
        private static char[] decodeKeys = {};
        private static char decodeMask = '\u0005';

        static {
            flowStateLow = 0;
            flowStateHigh = 1;
        }

        private NonProdAdClasses() {
            super((byte) 0);
        }

        NonProdAdClasses(byte b) {
            this();
        }

        @Override
        public final Class getPrimaryAdClass() throws ClassNotFoundException {
            int step = flowStateHigh + 9;
            flowStateLow = step % 128;
            if (step % 2 != 0) {
                return Class.forName(decryptString((byte) 121, 71, "").intern());
            }
            return Class.forName(decryptString((byte) 19, 27, "").intern());
        }

        @Override
        public final Class getSecondaryAdClass() throws ClassNotFoundException {
            int step = flowStateLow + 35;
            flowStateHigh = step % 128;
            if (step % 2 == 0) {
                return Class.forName(decryptString((byte) 39, 107, "").intern());
            }
            return Class.forName(decryptString((byte) 117, 39, "").intern());
        }

        // Same pair substitution as the outer decoder, over this class's key table
        private static String decryptString(byte shift, int length, String encoded) {
            flowStateLow = (flowStateHigh + 101) % 128;
            char[] source;
            if (encoded == null) {
                source = null;
            } else {
                flowStateHigh = (flowStateLow + 99) % 128;
                source = encoded.toCharArray();
                flowStateLow = (flowStateHigh + 19) % 128;
            }
            char[] keys = decodeKeys;
            char mask = decodeMask;
            char[] decoded = new char[length];
            if (length % 2 != 0) {
                length--;
                decoded[length] = (char) (source[length] - shift);
            }
            if (length > 1) {
                for (int pos = 0; pos < length; pos += 2) {
                    flowStateHigh = (flowStateLow + 41) % 128;
                    char first = source[pos];
                    char second = source[pos + 1];
                    if (first == second) {
                        decoded[pos] = (char) (first - shift);
                        decoded[pos + 1] = (char) (second - shift);
                        flowStateHigh = (flowStateLow + 97) % 128;
                    } else {
                        int firstRow = IntArithmetic.divide(first, mask);
                        int firstCol = IntArithmetic.remainder(first, mask);
                        int secondRow = IntArithmetic.divide(second, mask);
                        int secondCol = IntArithmetic.remainder(second, mask);
                        if (firstCol == secondCol) {
                            flowStateHigh = (flowStateLow + 73) % 128;
                            int firstWrapped = IntArithmetic.wrapIndex(firstRow, mask);
                            int secondWrapped = IntArithmetic.wrapIndex(secondRow, mask);
                            int firstIndex = IntArithmetic.linearIndex(firstWrapped, firstCol, mask);
                            int secondIndex = IntArithmetic.linearIndex(secondWrapped, secondCol, mask);
                            decoded[pos] = keys[firstIndex];
                            decoded[pos + 1] = keys[secondIndex];
                        } else if (firstRow == secondRow) {
                            flowStateHigh = (flowStateLow + 83) % 128;
                            int firstWrapped = IntArithmetic.wrapIndex(firstCol, mask);
                            int secondWrapped = IntArithmetic.wrapIndex(secondCol, mask);
                            int firstIndex = IntArithmetic.linearIndex(firstRow, firstWrapped, mask);
                            int secondIndex = IntArithmetic.linearIndex(secondRow, secondWrapped, mask);
                            decoded[pos] = keys[firstIndex];
                            decoded[pos + 1] = keys[secondIndex];
                        } else {
                            int firstIndex = IntArithmetic.linearIndex(firstRow, secondCol, mask);
                            int secondIndex = IntArithmetic.linearIndex(secondRow, firstCol, mask);
                            decoded[pos] = keys[firstIndex];
                            decoded[pos + 1] = keys[secondIndex];
                        }
                    }
                }
            }
            return new String(decoded);
        }
    }

    abstract static class AdClassSource {
        private static int flowStateLow = 0;
        private static int flowStateHigh = 1;
        private static int decryptIndex = -111023261;
        private static int SIZE = 78;
        private static byte[] decryptData = {};
        private static int charBase = 268367225;

        abstract Class getSecondaryAdClass() throws ClassNotFoundException;

        abstract Class getPrimaryAdClass() throws ClassNotFoundException;

        private AdClassSource() {
        }

        AdClassSource(byte b) {
            this();
        }

        static boolean checkSecondary(AdClassSource source) {
            int step = flowStateHigh + 103;
            flowStateLow = step % 128;
            boolean loadable = source.isSecondaryAdClassLoadable();
            if (step % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return loadable;
        }

        static boolean checkPrimary(AdClassSource source) {
            int step = flowStateLow + 85;
            flowStateHigh = step % 128;
            boolean loadable = source.isPrimaryAdClassLoadable();
            if (step % 2 == 0) {
                int trap = 17 / 0;
            }
            return loadable;
        }

        private boolean isPrimaryAdClassLoadable() {
            flowStateLow = (flowStateHigh + 101) % 128;
            try {
                getPrimaryAdClass();
                LogUtils.LogDebug(decryptString(-268367142, (short) 75, (byte) -107, -47, 111023261).intern(), decryptString(-268367160, (short) -43, (byte) -85, -57, 111023291).intern());
            } catch (Throwable th) {
                LogUtils.LogDebug(decryptString(-268367142, (short) 75, (byte) -107, -47, 111023261).intern(), decryptString(-268367143, (short) -128, (byte) 68, -44, 111023311).intern());
                return false;
            }
            int step = flowStateHigh + 35;
            flowStateLow = step % 128;
            if (step % 2 != 0) {
                ((AdClassSource) null).baseHashCode();
            }
            return true;
        }

        private boolean isSecondaryAdClassLoadable() {
            int step = flowStateLow + 51;
            flowStateHigh = step % 128;
            boolean z;
            try {
                if (step % 2 != 0) {
                    getSecondaryAdClass();
                    LogUtils.LogDebug(decryptString(-268367142, (short) 75, (byte) -107, -47, 111023261).intern(), decryptString(-268367160, (short) 94, (byte) 118, -48, 111023344).intern());
                    z = true;
                } else {
                    getSecondaryAdClass();
                    LogUtils.LogDebug(decryptString(-268367142, (short) 60, (byte) 44, 109, 111023261).intern(), decryptString(-268367160, (short) 125, (byte) 35, 72, 111023344).intern());
                    z = false;
                }
            } catch (Throwable th) {
                LogUtils.LogDebug(decryptString(-268367142, (short) 75, (byte) -107, -47, 111023261).intern(), decryptString(-268367160, (short) 96, (byte) 38, -43, 111023373).intern());
                return false;
            }
            int nextStep = flowStateHigh + 89;
            flowStateLow = nextStep % 128;
            if (nextStep % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return z;
        }

        // Builds a string from a start char and running deltas read backwards from decryptData
        private static String decryptString(int charOffset, short addend, byte xorKey, int lengthOffset, int dataPos) {
            StringBuilder stringBuilder = new StringBuilder();
            int count = lengthOffset + SIZE;
            boolean lengthFromData = count == -1;
            if (!lengthFromData) {
                flowStateHigh = (flowStateLow + 17) % 128;
            }
            if (lengthFromData) {
                if (decryptData != null) {
                    flowStateLow = (flowStateHigh + 103) % 128;
                    count = (byte) (decryptData[decryptIndex + dataPos] + SIZE);
                } else {
                    count = (short) (((short[]) null)[decryptIndex + dataPos] + SIZE);
                }
            }
            if (count > 0) {
                int start = dataPos + count - 2 + decryptIndex;
                int extra;
                if (lengthFromData) {
                    flowStateHigh = (flowStateLow + 59) % 128;
                    extra = 1;
                } else {
                    extra = 0;
                }
                int index = extra + start;
                char current = (char) (charBase + charOffset);
                stringBuilder.append(current);
                for (int i = 1; i < count; i++) {
                    int step = flowStateLow + 93;
                    flowStateHigh = step % 128;
                    if (step % 2 == 0) {
                        int trap = 36 / 0;
                    }
                    if (decryptData != null) {
                        current += (byte) (decryptData[index] + addend) ^ xorKey;
                    } else {
                        current += (short) (((short[]) null)[index] + addend) ^ xorKey;
                    }
                    index--;
                    stringBuilder.append(current);
                }
            }
            return stringBuilder.toString();
        }

        private int baseHashCode() {
            return super.hashCode();
        }
    }
}
