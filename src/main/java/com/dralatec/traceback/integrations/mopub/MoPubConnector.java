package com.dralatec.traceback.integrations.mopub;

import android.content.Context;

import com.mopub.common.MoPub;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;

class MoPubConnector extends DralatecConnector {

    // Control-flow state updated on every call.
    private static int decodeCounter = 0;
    private static int decodeState;
    // Key and table used by decodeString.
    private static long decodeKey;
    private static char[] decodeTable;
    public static String CONNECTOR_VERSION;
    public static String MIN_AGENT_VERSION;
    public static String SDK_MIN_SUPPORTED_VERSION;
    public static String SDK_MAX_SUPPORTED_VERSION;

    static {
        try {
            decodeState = 1;
            decodeKey = -6192095472117611404L;
            // Character table that the encoded constants are read from
            char[] cs = new char[12465];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(cs, 0, 12465);
            decodeTable = cs;
            CONNECTOR_VERSION = decodeString('\ue3d0', 12450, 5).intern();
            MIN_AGENT_VERSION = decodeString('\ue3d0', 12450, 5).intern();
            SDK_MIN_SUPPORTED_VERSION = decodeString('\u3e7f', 12455, 5).intern();
            SDK_MAX_SUPPORTED_VERSION = decodeString('\ub070', 12460, 5).intern();
            int i1 = decodeCounter + 75;
            decodeState = i1 % 128;
            if (i1 % 2 == 0) {}
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    MoPubConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize() {
        loadUtilsJs(decodeString('\u0000', 0, 3691).intern(), decodeString('\u0000', 3691, 14).intern(), decodeString('\ueb93', 3705, 3).intern());
        loadWebViewJs(decodeString('\u0000', 3708, 8721).intern(), decodeString('\u0000', 3691, 14).intern(), decodeString('\ueb93', 3705, 3).intern());

        ListenerSelector selector = ListenerSelector.select(getAgent().isProde());

        addAdListener(new MoPubBrowserConnector(this));
        if (selector.usesInterstitial()) addAdListener(new InterstitialAdListener(this));
        if (selector.usesNative()) addAdListener(new NativeAdListener(this));
        if (selector.usesBanner()) {
            addAdListener(new BannerAdListener(this));
            decodeState = (decodeCounter + 41) % 128;
        }
        if (selector.usesRewarded()) {
            addAdListener(new RewardedAdListener(this));
            addAdListener(new VideoAdListener(this));
            decodeCounter = (decodeState + 27) % 128;
        }
    }

    @Override
    public String getConnectorName() {
        int next = decodeCounter + 105;
        decodeState = next % 128;
        String str;
        if (next % 2 == 0) {
            str = decodeString('\u2730', 21106, 2).intern();
        } else {
            str = decodeString('\u2730', 12429, 5).intern();
        }
        next = decodeState + 111;
        decodeCounter = next % 128;
        if (next % 2 != 0) {
            ((MoPubConnector) null).superHashCode();
        }
        return str;
    }

    @Override
    public String getConnectorDisplayName() {
        int next = decodeCounter + 103;
        decodeState = next % 128;
        String str = decodeString('\u0000', 12434, 5).intern();
        next = decodeState + 9;
        decodeCounter = next % 128;
        if (next % 2 != 0) {
            ((MoPubConnector) null).superHashCode();
        }
        return str;
    }

    @Override
    public String getConnectorVersion() {
        int next = decodeState + 67;
        decodeCounter = next % 128;
        String version;
        if (next % 2 != 0) {
            version = TracebackMoPub.CONNECTOR_VERSION;
            ((MoPubConnector) null).superHashCode();
        } else {
            version = TracebackMoPub.CONNECTOR_VERSION;
        }
        return version;
    }

    @Override
    public String getSdkVersion() {
        int next = decodeCounter + 5;
        decodeState = next % 128;
        try {
            return (String) MoPub.class.getDeclaredField(
                    (next % 2 == 0 ?
                            decodeString('\u0000', 30737, 15).intern() :
                            decodeString('\u0000', 12439, 11).intern())).get(null);
        } catch (Exception e) {
            try {
                return (String) getAgent().getFirstFieldOfType(MoPub.class, String.class, 25, 0).get(null);
            } catch (IllegalAccessException illegalAccessException) {
                return null;
            }
        }
    }

    @Override
    public String getMinAgentVersion() {
        int next = decodeState + 33;
        decodeCounter = next % 128;
        String version = TracebackMoPub.MIN_AGENT_VERSION;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return version;
    }

    @Override
    public String getMinSdkVersion() {
        int next = decodeState + 43;
        decodeCounter = next % 128;
        String version = TracebackMoPub.SDK_MIN_SUPPORTED_VERSION;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return version;
    }

    @Override
    public String getMaxSdkVersion() {
        decodeState = (decodeCounter + 97) % 128;
        String str = TracebackMoPub.SDK_MAX_SUPPORTED_VERSION;
        decodeState = (decodeCounter + 107) % 128;
        return str;
    }

    // Decodes a string of the given size from the table, starting at offset.
    private static String decodeString(char mask, final int offset, final int size) {
        final char[] result = new char[size];
        for (int i = 0; i < size; i++) {
            decodeCounter = (decodeState + 107) % 128;
            result[i] = (char) (int) (decodeTable[offset + i] ^ i * decodeKey ^ mask);
            decodeCounter = (decodeState + 31) % 128;
        }
        return new String(result);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
