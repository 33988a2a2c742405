/*
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here): only the members that
 * com.meldezo.applovin calls, doing the plainest work that lets it run.
 */
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/**
 * A plain coloured view; a click on it reports the rendered ad as clicked.
 */
public class AppLovinAdView extends View {

    private AppLovinAdClickListener clickListener;
    private AppLovinAd appLovinAd;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize adSize, Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0, 120, 200));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null && appLovinAd != null) {
                    clickListener.adClicked(appLovinAd);
                }
            }
        });
    }

    public void setAdClickListener(AppLovinAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void renderAd(AppLovinAd appLovinAd) {
        this.appLovinAd = appLovinAd;
    }
}
