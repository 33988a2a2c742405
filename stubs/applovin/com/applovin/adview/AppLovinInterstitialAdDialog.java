/*
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here): only the members that
 * com.meldezo.applovin calls, doing the plainest work that lets it run.
 */
package com.applovin.adview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/**
 * Shows the ad as a plain Dialog holding one view. On show it reports the ad displayed and played
 * to the end; a click on the view reports a click; dismissing the dialog reports it hidden.
 */
public class AppLovinInterstitialAdDialog {

    private final Activity activity;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    AppLovinInterstitialAdDialog(Activity activity) {
        this.activity = activity;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setAdClickListener(AppLovinAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void showAndRender(final AppLovinAd appLovinAd) {
        Dialog dialog = new Dialog(activity);
        View view = new View(activity);
        view.setBackgroundColor(Color.rgb(200, 80, 0));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.adClicked(appLovinAd);
                }
            }
        });
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (displayListener != null) {
                    displayListener.adDisplayed(appLovinAd);
                }
                if (playbackListener != null) {
                    playbackListener.videoPlaybackBegan(appLovinAd);
                    playbackListener.videoPlaybackEnded(appLovinAd, 100, true);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (displayListener != null) {
                    displayListener.adHidden(appLovinAd);
                }
            }
        });
        dialog.show();
    }
}
