/*
 * Public entry point for this ads connector: it passes the context and agent on to
 * AmazonAdsConnector and publishes version constants.
 */
package com.dralatec.traceback.integrations.amazonads;

import android.content.Context;

import com.dralatec.traceback.IAgent;

public final class TracebackAmazonAds extends AmazonAdsConnector {
    public static final String MIN_AGENT_VERSION = "3.0.0";
    public static final String CONNECTOR_VERSION = "3.0.0";
    public static final String SDK_MIN_SUPPORTED_VERSION = "5.8.1.1";
    public static final String SDK_MAX_SUPPORTED_VERSION = "5.8.2";

    public TracebackAmazonAds(Context context, IAgent agent) {
        super(context, agent);
    }
}
