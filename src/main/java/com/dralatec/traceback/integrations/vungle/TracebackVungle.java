/*
 * Exposes version constants for this connector and builds it by passing the Android context and
 * agent unchanged to VungleConnector2.
 */
package com.dralatec.traceback.integrations.vungle;

import android.content.Context;

import com.dralatec.traceback.IAgent;

/**
 * Traceback connector for Vungle.
 */
public final class TracebackVungle extends VungleConnector2 {

    public static final String CONNECTOR_VERSION = "4.0.0";

    public static final String SDK_MIN_SUPPORTED_VERSION = "4.0.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "6.2.14";

    /**
     * These constants are plain strings, and nothing in this class compares them.
     */
    public static final String MIN_AGENT_VERSION = "3.0.0";

    public TracebackVungle(Context context, IAgent agent) {
        super(context, agent);
    }
}
