/*
 * Public MoPub entry point that passes the context and agent to MoPubConnector. It republishes
 * that class's version constants, so callers reading this type see the same values.
 */
package com.dralatec.traceback.integrations.mopub;

import android.content.Context;

import com.dralatec.traceback.IAgent;

@SuppressWarnings("unused")
final public class TracebackMoPub extends MoPubConnector {

    /**
     * Each constant is taken directly from MoPubConnector, so changing a version there changes it
     * here too.
     */
    public final static String MIN_AGENT_VERSION = MoPubConnector.MIN_AGENT_VERSION;
    public final static String SDK_MIN_SUPPORTED_VERSION = MoPubConnector.SDK_MIN_SUPPORTED_VERSION;
    public final static String SDK_MAX_SUPPORTED_VERSION = MoPubConnector.SDK_MAX_SUPPORTED_VERSION;
    public final static String CONNECTOR_VERSION = MoPubConnector.CONNECTOR_VERSION;

    @SuppressWarnings("WeakerAccess")
    public TracebackMoPub(Context context, IAgent agent) {

        super(context, agent);
    }
}
