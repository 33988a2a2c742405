/*
 * Public InMobi connector that adds version constants: supported SDK versions 7.0.0 through 7.1.1,
 * its own connector version and the lowest agent version it needs, passing context and agent to
 * InMobiConnector.
 */
package com.dralatec.traceback.integrations.inmobi;

import android.content.Context;

import com.dralatec.traceback.IAgent;

/**
 * TracebackInMobi is Traceback's InMobi connector.
 *
 * @see com.dralatec.traceback.integrations.inmobi.InMobiConnector
 *
 */
public final class TracebackInMobi extends InMobiConnector {

    public static final String SDK_MIN_SUPPORTED_VERSION = "7.0.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "7.1.1";

    public static final String CONNECTOR_VERSION = "2.0.0";
    public static final String MIN_AGENT_VERSION = "2.6.0";

    public TracebackInMobi(Context context, IAgent agent) {
        super(context, agent);
    }
}
