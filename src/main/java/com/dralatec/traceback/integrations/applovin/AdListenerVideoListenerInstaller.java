/*
 * Puts the ad listener adapter's video playback wrapper around the playback listener of an
 * AppLovin interstitial dialog, reading the current listener through a reflected field.
 */
package com.dralatec.traceback.integrations.applovin;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;

final class AdListenerVideoListenerInstaller extends SafeRunnable {
    private AppLovinInterstitialAdDialog adDialog;
    private Field videoListenerField;
    private AppLovinAdListener adapter;

    AdListenerVideoListenerInstaller(AppLovinAdListener adapter, Field videoListenerField, AppLovinInterstitialAdDialog adDialog) {
        this.adapter = adapter;
        this.videoListenerField = videoListenerField;
        this.adDialog = adDialog;
    }

    public final void safeRun() throws Exception {
        // A reflective read; an inaccessible field or a value of another type throws out of
        // safeRun.
        AppLovinAdVideoPlaybackListener mappedPlaybackListener = (AppLovinAdVideoPlaybackListener) this.videoListenerField.get(this.adDialog);
        // Skipping a listener that is already a wrapper keeps repeated runs from nesting wrappers
        // inside each other.
        if (!(mappedPlaybackListener instanceof AppLovinAdListener.VideoPlaybackWrapper)) {
            // The new wrapper holds the old listener.
            this.adDialog.setAdVideoPlaybackListener(adapter.new VideoPlaybackWrapper(mappedPlaybackListener));
        }
    }
}
