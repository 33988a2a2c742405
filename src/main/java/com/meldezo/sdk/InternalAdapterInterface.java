/*
 * Base class every ad network adapter extends. MeldeZo instantiates subclasses reflectively and
 * calls initialize once. Loaders then call the request-info methods to describe requests and the
 * load methods to deliver a won ad. Defaults describe nothing with empty arrays and fail every
 * load with InternalError, so an adapter overrides only the formats it supports.
 */
package com.meldezo.sdk;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("EmptyMethod")
public abstract class InternalAdapterInterface {

    public void initialize(Activity activity, JSONObject adapterSettings) {
    }

    public JSONArray getBannerRequestInfo(JSONObject adapterSettings) {
        return new JSONArray();
    }

    public JSONArray getInterstitialRequestInfo(JSONObject adapterSettings) {
        return new JSONArray();
    }

    public JSONArray getNativeRequestInfo(JSONObject adapterSettings) {
        return new JSONArray();
    }

    public JSONArray getRewardedVideoRequestInfo(JSONObject adapterSettings) {
        return new JSONArray();
    }

    /**
     * The default fails synchronously, so a loader routing an unsupported format to this adapter
     * still gets a callback.
     */
    public void loadBanner(Activity activity, BannerView bannerView, JSONObject adInfo, BannerListener listener) {
        listener.onBannerFailedToLoad(AdError.InternalError);
    }

    public void loadInterstitial(Activity activity, JSONObject adInfo, FullScreenAdListener listener) {
        listener.onFullScreenAdFailedToLoad(AdError.InternalError);
    }

    public void loadNative(Activity activity, JSONObject adInfo, NativeListener listener) {
        listener.onNativeFailedToLoad(AdError.InternalError);
    }

    public void loadRewardedVideo(Activity activity, JSONObject adInfo, FullScreenAdListener listener) {
        listener.onFullScreenAdFailedToLoad(AdError.InternalError);
    }

    public void setLogging(boolean value) {

    }
}
