/*
 * Puts the ad listener adapter's click wrapper around the click listener of an AppLovin
 * interstitial dialog, reading the current listener through a reflected field.
 */
package com.dralatec.traceback.integrations.applovin;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAdClickListener;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;

final class AdListenerClickListenerInstaller extends SafeRunnable {
    private AppLovinInterstitialAdDialog adDialog;
    private Field clickListenerField;
    private AppLovinAdListener adapter;

    AdListenerClickListenerInstaller(AppLovinAdListener adapter, Field clickListenerField, AppLovinInterstitialAdDialog adDialog) {
        this.adapter = adapter;
        this.clickListenerField = clickListenerField;
        this.adDialog = adDialog;
    }

    public final void safeRun() throws Exception {
        // A reflective read; an inaccessible field or a value of another type throws out of
        // safeRun.
        AppLovinAdClickListener mappedClickListener = (AppLovinAdClickListener) this.clickListenerField.get(this.adDialog);
        // Skipping a listener that is already a wrapper keeps repeated runs from nesting wrappers
        // inside each other.
        if (!(mappedClickListener instanceof AppLovinAdListener.ClickListenerWrapper)) {
            // The new wrapper holds the old listener.
            this.adDialog.setAdClickListener(adapter.new ClickListenerWrapper(mappedClickListener));
        }
    }
}
