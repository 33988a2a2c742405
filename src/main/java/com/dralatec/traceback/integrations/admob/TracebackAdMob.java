/*
 * Public AdMob connector that only hands its Context and agent to AdAgentBase. It declares its own
 * version, the minimum agent version it needs and the supported AdMob SDK range.
 */
package com.dralatec.traceback.integrations.admob;

import android.content.Context;

import com.dralatec.traceback.IAgent;

/**
 * Connector class for Google AdMob.
 */
public final class TracebackAdMob extends AdAgentBase {

    public static final String MIN_AGENT_VERSION = "3.0.0";
    public static final String CONNECTOR_VERSION = "3.0.0";
    public static final String SDK_MIN_SUPPORTED_VERSION = "9.8.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "15.0.1";

    public TracebackAdMob(Context context, IAgent agent) {
        super(context, agent);
    }
}
