/*
 * Marks the start of an ad display by storing the agent's current time on the adapter.
 */
package com.dralatec.traceback.integrations.applovin;

import com.dralatec.traceback.SafeRunnable;

final class AdListenerDisplayStartRecorder extends SafeRunnable {
    private AppLovinAdListener adapter;

    AdListenerDisplayStartRecorder(AppLovinAdListener adapter) {
        this.adapter = adapter;
    }

    public final void safeRun() throws Exception {
        AppLovinAdListener.setDisplayStart(adapter, this.adapter.getAgent().currentTimeInMilis());
        // Click state is reset for each new display.
        AppLovinAdListener.resetClicked(adapter);
    }
}
