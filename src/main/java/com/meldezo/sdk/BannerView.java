/*
 * FrameLayout that an app places to show a banner. loadAd starts a BannerAdLoader with this view
 * as target, and that path later stores the winner id, network name and EventTracker here. The app
 * calls trackImpression once the banner is visible, which forwards to the tracker only after a
 * fill has attached one.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class BannerView extends FrameLayout {

    /**
     * Only stored and returned here; nothing in this class sizes the layout from it.
     */
    private int bannerHeight;

    private EventTracker eventTracker;
    private String id;

    private String networkName;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdId() {
        return id;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void loadAd(String response, List<JSONObject> adapterSettings, BannerListener listener) {
        // The loader needs an Activity, so a view created with any other Context fails at once
        // with InternalError.
        if (getContext() instanceof Activity) {
            new BannerAdLoader((Activity) getContext(), this, adapterSettings, listener).load(response);
        } else {
            Log.e("MeldeZo", "You should create BannerView with activity");
            listener.onBannerFailedToLoad(AdError.InternalError);
        }
    }

    void setAdId(String id) {
        this.id = id;
    }

    public void setBannerHeight(int height) {
        bannerHeight = height;
    }

    void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void trackImpression() {
        // Null until BannerAdLoader attaches a tracker, so calling this before a successful fill
        // does nothing.
        if (eventTracker != null) {
            eventTracker.onImpression();
        }
    }
}
