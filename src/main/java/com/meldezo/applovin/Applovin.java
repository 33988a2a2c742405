/*
 * Adapts the AppLovin SDK to the meldezo adapter interface. It turns adapter settings into
 * request-info JSON for each ad format and starts the SDK with the settings key. It also loads
 * banner, interstitial and rewarded ads from a token sent in the per-ad info object. Each load
 * method reads "ad_token" and "sdk_key", gets an SDK instance and hands off to a wrapper for that
 * format, which reports later through the listener. A missing key or an empty token is reported at
 * once as InternalError.
 */
package com.meldezo.applovin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Applovin extends InternalAdapterInterface {

    /**
     * Builds one request entry, nesting sdk_key and zone_id under "ext" and id and ecpm under
     * "appodeal". A missing key or a non-numeric ecpm throws JSONException, which is logged and
     * turned into null. For example, settings
     * {"applovin_key":"k","zone_id":"z","id":"i","ecpm":1.5} give
     * {"displaymanager":"applovin","displaymanager_ver":"8.0.2","ext":{"sdk_key":"k","zone_id":"z"},"appodeal":{"id":"i","ecpm":1.5}}.
     */
    private JSONObject getRequestInfoFromSettings(JSONObject adapterSettings) {
        try {
            JSONObject requestInfo = new JSONObject();
            requestInfo.put("displaymanager", "applovin");
            requestInfo.put("displaymanager_ver", "8.0.2");
            JSONObject ext = new JSONObject();
            ext.put("sdk_key", adapterSettings.getString("applovin_key"));
            ext.put("zone_id", adapterSettings.getString("zone_id"));
            requestInfo.put("ext", ext);
            JSONObject appodeal = new JSONObject();
            appodeal.put("id", adapterSettings.getString("id"));
            appodeal.put("ecpm", adapterSettings.getDouble("ecpm"));
            requestInfo.put("appodeal", appodeal);

            return requestInfo;
        } catch (JSONException e) {
            Log.e("Meldezo-Applovin", e.getMessage());
        }
        return null;
    }

    @Override
    public JSONArray getBannerRequestInfo(JSONObject adapterSettings) {
        // All three request-info methods share this body: an array with one entry, or an empty
        // array when the settings are incomplete.
        JSONArray requestInfoArray = new JSONArray();
        JSONObject requestInfoFromSettings = getRequestInfoFromSettings(adapterSettings);
        if (requestInfoFromSettings != null) {
            requestInfoArray.put(requestInfoFromSettings);
        }
        return requestInfoArray;
    }

    @Override
    public JSONArray getInterstitialRequestInfo(JSONObject adapterSettings) {
        JSONArray requestInfoArray = new JSONArray();
        JSONObject requestInfoFromSettings = getRequestInfoFromSettings(adapterSettings);
        if (requestInfoFromSettings != null) {
            requestInfoArray.put(requestInfoFromSettings);
        }
        return requestInfoArray;
    }

    @Override
    public JSONArray getRewardedVideoRequestInfo(JSONObject adapterSettings) {
        JSONArray requestInfoArray = new JSONArray();
        JSONObject requestInfoFromSettings = getRequestInfoFromSettings(adapterSettings);
        if (requestInfoFromSettings != null) {
            requestInfoArray.put(requestInfoFromSettings);
        }
        return requestInfoArray;
    }

    @Override
    public void initialize(Activity activity, JSONObject adapterSettings) {
        try {
            // Initialization reads the key from "applovin_key", while the load methods read
            // "sdk_key" from the per-ad info object. A missing key is only logged, and no callback
            // reports it.
            AppLovinSdk.getInstance(adapterSettings.getString("applovin_key"), new AppLovinSdkSettings(),
                    activity).initializeSdk();
        } catch (JSONException e) {
            Log.e("Meldezo-Applovin", e.getMessage());
        }
    }

    @Override
    public void loadBanner(Activity activity, BannerView bannerView, JSONObject bannerInfo,
                           BannerListener listener) {
        try {
            String adToken = bannerInfo.getString("ad_token");
            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(bannerInfo.getString("sdk_key"),
                    new AppLovinSdkSettings(), activity);
            // A null SDK instance, or a null or empty token, fails the load without sending a
            // request.
            if (appLovinSdk == null || TextUtils.isEmpty(adToken)) {
                listener.onBannerFailedToLoad(AdError.InternalError);
            } else {
                ApplovinBanner applovinBanner = new ApplovinBanner(bannerView, adToken, appLovinSdk, listener);
                // The load result does not come back here; it reaches the listener later through
                // the wrapper's AppLovin callbacks.
                applovinBanner.load();
            }
        } catch (JSONException e) {
            // A missing "ad_token" or "sdk_key" ends here, so the caller gets a failure callback
            // rather than an exception.
            listener.onBannerFailedToLoad(AdError.InternalError);
        }
    }

    @Override
    public void loadInterstitial(Activity activity, JSONObject interstitialInfo,
                                 FullScreenAdListener listener) {
        try {
            String adToken = interstitialInfo.getString("ad_token");
            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(interstitialInfo.getString("sdk_key"),
                    new AppLovinSdkSettings(), activity);
            if (appLovinSdk == null || TextUtils.isEmpty(adToken)) {
                listener.onFullScreenAdFailedToLoad(AdError.InternalError);
            } else {
                ApplovinInterstitial applovinInterstitial = new ApplovinInterstitial(adToken, appLovinSdk,
                        listener);
                applovinInterstitial.load();
            }
        } catch (JSONException e) {
            listener.onFullScreenAdFailedToLoad(AdError.InternalError);
        }
    }

    @Override
    public void loadRewardedVideo(Activity activity, final JSONObject rewardedVideoInfo,
                                  final FullScreenAdListener listener) {
        try {
            String adToken = rewardedVideoInfo.getString("ad_token");
            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(rewardedVideoInfo.getString("sdk_key"),
                    new AppLovinSdkSettings(), activity);
            if (appLovinSdk == null || TextUtils.isEmpty(adToken)) {
                // Same checks as for interstitials; only the wrapper class differs.
                listener.onFullScreenAdFailedToLoad(AdError.InternalError);
            } else {
                ApplovinRewardedVideo applovinRewardedVideo = new ApplovinRewardedVideo(adToken, appLovinSdk,
                        listener);
                applovinRewardedVideo.load();
            }
        } catch (JSONException e) {
            listener.onFullScreenAdFailedToLoad(AdError.InternalError);
        }
    }
}
