/*
 * Groups one or two connectors behind a single DralatecConnector: the main connector is always
 * added, and the event source is added only when a class locator finds its target class.
 * initialize and shutdown fan out over the list in insertion order, and every name and version
 * query reads the main connector. getAgent().isProde() picks the locator: one returns
 * UnityAds.class directly, the other resolves a decoded class name by reflection.
 */
package com.dralatec.traceback.integrations.unityads;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;
import com.unity3d.ads2.UnityAds;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class UnityAdsConnector extends DralatecConnector {
    /**
     * Insertion order matters: index 0 is always the main connector, which the metadata getters
     * read.
     */
    private List<DralatecConnector> connectors = new ArrayList<DralatecConnector>();

    UnityAdsConnector(Context context, IAgent agent) {
        super(context, agent);
        connectors.add(new UnityAdsMainConnector(context, agent));

        AdsClassLocator classLocator =
            (getAgent().isProde()) ? new ProdAdsClassLocator() : new DevAdsClassLocator();
        // checkAvailable catches any Throwable, so a missing class or linkage error just leaves
        // the event source out instead of failing construction.
        if (classLocator.checkAvailable()) {
            connectors.add(new UnityAdsEventSource(context, agent));
        }
    }

    @Override
    public void initialize() throws UnsupportedEncodingException {
        // Runs in list order, so the main connector initializes first; an exception from one stops
        // the rest.
        for (DralatecConnector connector : connectors) {
            connector.initialize();
        }
    }

    @Override
    public String getConnectorName() {
        // Every metadata getter delegates to index 0; the event source never supplies metadata.
        return connectors.get(0).getConnectorName();
    }

    @Override
    public String getConnectorDisplayName() {
        return connectors.get(0).getConnectorDisplayName();
    }

    @Override
    public String getConnectorVersion() {
        return connectors.get(0).getConnectorVersion();
    }

    @Override
    public String getSdkVersion() {
        return connectors.get(0).getSdkVersion();
    }

    @Override
    public String getMinAgentVersion() {
        return connectors.get(0).getMinAgentVersion();
    }

    @Override
    public String getMinSdkVersion() {
        return connectors.get(0).getMinSdkVersion();
    }

    @Override
    public String getMaxSdkVersion() {
        return connectors.get(0).getMaxSdkVersion();
    }

    @Override
    public void shutdown() {
        for (DralatecConnector connector : connectors) {
            connector.shutdown();
        }
    }

    abstract static class AdsClassLocator {
        abstract Class locateClass() throws ClassNotFoundException;

        /**
         * Probes by calling locateClass and logs under the same tag either way; only the message
         * differs between success and failure.
         */
        private boolean checkAvailable() {
            try {
                this.locateClass();
                LogUtils.LogDebug(
                        decodeString(false, 292, 21, 31, "").intern(),
                        decodeString(false, 291, 4, 26, "").intern());
                return true;
            } catch (Throwable e) {
                LogUtils.LogDebug(
                        decodeString(false, 292, 21, 31, "").intern(),
                        decodeString(false, 291, 19, 31, "").intern());
                return false;
            }
        }

        private static int charBase = 197;

        // Decodes an obfuscated string literal: shifts each char, rotates left and optionally reverses.
        private static String decodeString(boolean reverse, int offset, int rotation, int length, String s) {
            char[] c = s != null ? s.toCharArray() : null;
            char[] c2 = new char[length];

            // Only the first length chars are read, so s must hold at least that many. The net
            // shift is offset minus 197; with offset 292, a char of value 65 becomes 160.
            for (int i = 0; i < length; i++) {
                c2[i] = (char) (c[i] + offset);
                c2[i] -= charBase;
            }
            // For length 5 and rotation 2, abcde becomes cdeab; rotation 0 skips the copy
            // entirely.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(c2, 0, copy, 0, length);
                System.arraycopy(copy, 0, c2, length - rotation, rotation);
                System.arraycopy(copy, rotation, c2, 0, length - rotation);
            }
            char[] result;
            if (reverse) {
                result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = c2[length - i - 1];
                }
            } else {
                result = c2;
            }
            return new String(result);
        }
    }

    static final class DevAdsClassLocator extends AdsClassLocator {
        /**
         * Mixed into every decoded char; the char cast keeps only its low 16 bits.
         */
        private static long decodeKey = -5671082377706965787L;
        @Override
        public final Class locateClass() throws ClassNotFoundException {
            return Class.forName(decodeString("").intern());
        }

        // Decodes an obfuscated string literal: the first char is the key, the rest are XOR-encoded.
        private static String decodeString(String s) {
            char[] c = s == null ? s.toCharArray() : s.toCharArray();
            
            char c0 = c[0];
            char[] c2 = new char[c.length - 1];
            int i = (1);
            
            // The char at index i is XORed with i times the first char and with decodeKey; for key
            // char 3 at i = 2, the mask includes 6.
            for ( ; i < c.length; ++i) {
                c2[i - 1] = (char) (c[i] ^ (i * c0) ^ decodeKey);
            }
            return new String(c2);
        }
    }

    private static final class ProdAdsClassLocator extends AdsClassLocator {
        @Override
        public final Class locateClass() {
            return UnityAds.class;
        }
    }
}
