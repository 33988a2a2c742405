package com.dralatec.traceback.integrations.mopub;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;

class MoPubConnector extends DralatecConnector {
    private static int counterIn = 0;
    private static int counterOut;
    private static long decodeKey;
    private static char[] charTable;
    public static String CONNECTOR_VERSION;
    public static String MIN_AGENT_VERSION;
    public static String SDK_MIN_SUPPORTED_VERSION;
    public static String SDK_MAX_SUPPORTED_VERSION;

    static {
        try {
            counterOut = 1;
            decodeKey = -6192095472117611404L;
            // Character table that the encoded constants are read from
            char[] cs = new char[12465];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(cs, 0, 12465);
            charTable = cs;
            CONNECTOR_VERSION = decode('\ue3d0', 12450, 5).intern();
            MIN_AGENT_VERSION = decode('\ue3d0', 12450, 5).intern();
            SDK_MIN_SUPPORTED_VERSION = decode('\u3e7f', 12455, 5).intern();
            SDK_MAX_SUPPORTED_VERSION = decode('\ub070', 12460, 5).intern();
            int i1 = counterIn + 75;
            counterOut = i1 % 128;
            if (i1 % 2 == 0) {}
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
}
