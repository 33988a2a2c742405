/*
 * Installs the Unity Ads hooks on a frame change once Unity's current WebViewApp exists. It
 * replaces that app with a UnityAdsWebViewApp wrapper and wraps the Unity listener the same way
 * ListenerSetupRunnable does. Until the app exists, frame changes do nothing. Once the hooks are
 * in, the listener removes itself so the work runs once.
 */
package com.dralatec.traceback.integrations.unityads;

import com.dralatec.traceback.FrameListener;
import com.unity3d.ads2.IUnityAdsListener;
import com.unity3d.ads2.UnityAds;
import com.unity3d.ads2.webview.WebViewApp;

final class UnityAdsFrameListener implements FrameListener {
    private UnityAdsConnectorListener owner;

    UnityAdsFrameListener(UnityAdsConnectorListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onFrameChanged() {
        WebViewApp currentApp = WebViewApp.getCurrentApp();

        if (currentApp != null) {
            // Skips wrapping an app that is already the wrapper.
            if (!(currentApp instanceof UnityAdsWebViewApp)) {

                WebViewApp newApp = new UnityAdsWebViewApp(owner, currentApp);
                WebViewApp.setCurrentApp(newApp);
            }

            IUnityAdsListener listener = UnityAds.getListener();

            if (!(listener instanceof UnityAdsConnectorListener.ListenerWrapper)) {
                try {
                    UnityAds.setListener(owner.new ExtendedListenerWrapper(listener));
                } catch (Throwable e) {
                    UnityAds.setListener(owner.new ListenerWrapper(listener));
                }
            }

            // Removal happens only in the non-null branch, so frame changes keep being checked
            // until the app appears.
            owner.getAgent().removeFrameListener(this);
        }
    }
}
