/*
 * Public IronSource entry point that adds no behaviour of its own. It passes the context and agent
 * to IronSourceConnector and publishes version strings.
 */
package com.dralatec.traceback.integrations.ironsource;

import android.content.Context;

import com.dralatec.traceback.IAgent;

@SuppressWarnings("unused")
final public class TracebackIronSource extends IronSourceConnector {

    /**
     * These constants name the required agent version, the supported IronSource SDK range and the
     * connector's own version.
     */
    public final static String MIN_AGENT_VERSION = "3.0.0";
    public final static String SDK_MIN_SUPPORTED_VERSION = "6.5";
    @SuppressWarnings("WeakerAccess")
    public final static String SDK_MAX_SUPPORTED_VERSION = "6.7.9.1";
    public final static String CONNECTOR_VERSION = "4.0.0";

    @SuppressWarnings("WeakerAccess")
    public TracebackIronSource(Context context, IAgent agent) {

        super(context, agent);
    }
}
