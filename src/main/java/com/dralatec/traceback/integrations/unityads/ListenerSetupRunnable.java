/*
 * Wraps the current Unity Ads listener with this connector's listener wrapper unless it is already
 * one, so posting this runnable repeatedly adds no extra layers.
 */
package com.dralatec.traceback.integrations.unityads;

import com.dralatec.traceback.SafeRunnable;
import com.unity3d.ads2.IUnityAdsListener;
import com.unity3d.ads2.UnityAds;

final class ListenerSetupRunnable extends SafeRunnable {
    private UnityAdsConnectorListener owner;

    ListenerSetupRunnable(UnityAdsConnectorListener listener) {
        owner = listener;
    }

    @Override
    public final void safeRun() {
        IUnityAdsListener listener = UnityAds.getListener();
        if (!(listener instanceof UnityAdsConnectorListener.ListenerWrapper)) {
            // The extended wrapper is tried first; any Throwable while building or installing it
            // falls back to the plain wrapper.
            try {
                UnityAds.setListener(owner.new ExtendedListenerWrapper(listener));
            } catch (Throwable e) {
                UnityAds.setListener(owner.new ListenerWrapper(listener));
            }
        }
    }
}
