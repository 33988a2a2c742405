/*
 * An integration class that passes its context and agent unchanged to AgentIntegration and
 * publishes its own version, the minimum agent version and the supported SDK version range as
 * constants.
 */
package com.dralatec.traceback.integrations.facebookan;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackFacebookAN extends AgentIntegration {
    public static final String CONNECTOR_VERSION = "3.0.1";
    public static final String MIN_AGENT_VERSION = "3.0.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "4.99.1";
    public static final String SDK_MIN_SUPPORTED_VERSION = "4.22.0";

    public TracebackFacebookAN(Context context, IAgent agentImpl) {
        super(context, agentImpl);
    }
}
