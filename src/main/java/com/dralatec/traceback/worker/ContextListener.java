/*
 * Callback that receives a connector Context together with an AgentEvent.
 */
package com.dralatec.traceback.worker;

import android.content.Context;

public interface ContextListener {

    void onContext(Context connectorContext, AgentEvent event);

}
