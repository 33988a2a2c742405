/*
 * Public entry point for the AppLovin connector; it builds the composite connector from an Android
 * context and agent and publishes version bounds.
 */
package com.dralatec.traceback.integrations.applovin;

import android.content.Context;

import com.dralatec.traceback.IAgent;

/**
 * Traceback AppLovin Connector.
 */
@SuppressWarnings("unused")
public final class TracebackAppLovin extends AppLovinCompositeConnector {

    public static final String MIN_AGENT_VERSION = "3.0.0";
    public static final String CONNECTOR_VERSION = "3.0.0";

    /**
     * Min and max AppLovin SDK versions this connector declares support for; the FUSE pair below
     * gives a separate, narrower range.
     */
    public static final String SDK_MIN_SUPPORTED_VERSION = "6.2.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "8.0.2";
    public static final String FUSE_SDK_MIN_SUPPORTED_VERSION = "6.2.0";
    public static final String FUSE_SDK_MAX_SUPPORTED_VERSION = "6.4.2";


    public TracebackAppLovin(Context context, IAgent agent) {
        super(context, agent);
    }

}
