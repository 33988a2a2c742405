/*
 * Turns one native-ad JSON response into a NativeAd. getAdObject flattens the response, which may
 * be wrapped in a creative object, into a simple object of texts, image URLs, rating, video tag,
 * link URL and tracker arrays. load copies that into the NativeAd setters and the tracker lists,
 * then reports success or failure to the listener. load must run before onAdClick or onImpression,
 * because those only fire the trackers that load stored.
 */
package com.meldezo.nast;

import android.util.Log;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.NativeAd;
import com.meldezo.sdk.NativeListener;
import com.meldezo.sdk.utils.HttpTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NastNative extends NativeAd {

    /**
     * Asset ids matched in getAdObject's switch; an asset whose id matches none of these is
     * ignored.
     */
    private static final int TITLE_ID = 123;
    private static final int ICON_ID = 124;
    private static final int IMAGE_ID = 128;
    private static final int VIDEO_ID = 4;
    private static final int DESCRIPTION_ID = 127;
    private static final int RATING_ID = 7;
    private static final int CTA_ID = 8;

    private JSONObject adInfo;
    private NativeListener listener;

    /**
     * Filled by load from the parsed response and read by onAdClick and onImpression; nothing here
     * clears them.
     */
    List<String> clickTrackers = new ArrayList<>();
    List<String> impTrackers = new ArrayList<>();
    List<String> finishTrackers = new ArrayList<>();

    NastNative(JSONObject adInfo, NativeListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;
    }

    /**
     * Returns null if anything throws. Causes include a missing link, link url or assets array; an
     * asset without an integer id; or a matched title, description, rating or CTA asset lacking
     * its nested object.
     */
    private JSONObject getAdObject() {
        JSONObject ad;
        try {
            JSONObject responseObject;
            ad = new JSONObject();
            String title = "";
            String description = "";
            String icon = "";
            String image = "";
            float rating = 0;
            // Defaults kept when the matching asset is absent; for example, with no CTA_ID asset
            // the ad's cta stays Learn more and rating stays 0.
            String cta = "Learn more";
            String videoTag = "";

            responseObject = adInfo;
            // If creative exists but is not an object, the top-level object is parsed as is.
            if ( responseObject.has("creative") && responseObject.get("creative") instanceof JSONObject ) {
                responseObject = responseObject.getJSONObject("creative");
            }

            JSONObject link = responseObject.getJSONObject("link");
            String url = link.getString("url");
            // optJSONArray gives null for an absent tracker array. JSONObject.put with a null
            // value leaves the key out, so load's optJSONArray later skips it.
            JSONArray clickTrackers = link.optJSONArray("clicktrackers");
            JSONArray imp = responseObject.optJSONArray("imptrackers");
            JSONArray finishTrackers = new JSONArray();

            if ( responseObject.has("ext") && !responseObject.isNull("ext") ){
                JSONObject ext = responseObject.getJSONObject("ext");
                // finishTrackers starts as an empty array so it is non-null when ext is absent,
                // but optJSONArray here can still replace it with null.
                finishTrackers = ext.optJSONArray("finishtrackers");
            }
            JSONArray assets = responseObject.getJSONArray("assets");

            for (int i = 0; i < assets.length(); i++) {
                // Non-object entries are skipped instead of aborting the whole parse.
                JSONObject asset = assets.optJSONObject(i);
                if (asset == null) {
                    continue;
                }
                // A later asset with the same id overwrites an earlier one, so the last duplicate
                // wins.
                int assetId = asset.getInt("id");
                switch (assetId) {
                    case TITLE_ID:
                        title = asset.getJSONObject("title").getString("text");
                        break;
                    case ICON_ID:
                        JSONObject imgObject = asset.getJSONObject("img");
                        if (imgObject != null) {
                            icon = imgObject.getString("url");
                        }
                        break;
                    case IMAGE_ID:
                        JSONObject imageObject = asset.optJSONObject("img");
                        if (imageObject != null) {
                            image = imageObject.optString("url");
                        }
                        break;
                    case VIDEO_ID:
                        JSONObject videoObject = asset.optJSONObject("video");
                        if (videoObject != null) {
                            videoTag = videoObject.optString("vasttag");
                        }
                        break;
                    case DESCRIPTION_ID:
                        description = asset.getJSONObject("data").optString("value");
                        break;
                    case RATING_ID:
                        // optDouble falls back to 0 when value is missing or not numeric; a value
                        // of 4.5 becomes rating 4.5f.
                        rating = (float) asset.getJSONObject("data").optDouble("value", 0);
                        break;
                    case CTA_ID:
                        // Unlike description, a CTA asset without data.value makes the whole ad
                        // fail.
                        cta = asset.getJSONObject("data").getString("value");
                        break;
                }
            }
            ad.put("title", title);
            ad.put("description", description);
            ad.put("icon", icon);
            ad.put("image", image);
            ad.put("rating", rating);
            ad.put("cta", cta);
            ad.put("impTrackers", imp);
            ad.put("clickTrackers", clickTrackers);
            ad.put("finishTrackers", finishTrackers);
            ad.put("url", url);
            ad.put("videoTag", videoTag);
        } catch (Exception e) {
            Log.e("Meldezo-Nast", e.getMessage());
            ad = null;
        }
        return ad;
    }

    /**
     * A null adInfo and a null parse result both report InternalError before any tracker list is
     * touched.
     */
    public void load() {
        try {
            if (adInfo == null) {
                listener.onNativeFailedToLoad(AdError.InternalError);
                return;
            }
            JSONObject ad = getAdObject();
            if (ad == null) {
                listener.onNativeFailedToLoad(AdError.InternalError);
                return;
            }

            JSONArray imp = ad.optJSONArray("impTrackers");
            if (imp != null) {
                for (int i = 0; i < imp.length(); ++i) {
                    impTrackers.add(imp.getString(i));
                }
            }

            JSONArray click = ad.optJSONArray("clickTrackers");
            if (click != null) {
                for (int i = 0; i < click.length(); ++i) {
                    clickTrackers.add(click.getString(i));
                }
            }

            JSONArray finish = ad.optJSONArray("finishTrackers");
            if (finish != null) {
                for (int i = 0; i < finish.length(); ++i) {
                    finishTrackers.add(finish.getString(i));
                }
            }

            // getString is used for title, cta, image, icon and url because getAdObject puts a
            // string for each of them whenever it returns non-null.
            setTitle(ad.getString("title"));
            setDescription(ad.optString("description", ""));
            setCta(ad.getString("cta"));
            setRating(ad.getDouble("rating"));
            setImage(ad.getString("image"));
            setIcon(ad.getString("icon"));
            setUrl(ad.getString("url"));
            setVideoTag(ad.optString("videoTag"));

            // Reached only after every setter succeeded; the ad passes itself so the receiver gets
            // the fields just set.
            listener.onNativeLoaded(this);
        } catch (Exception e) {
            Log.e("Meldezo-Nast", e.getMessage());
            listener.onNativeFailedToLoad(AdError.InternalError);
        }
    }

    @Override
    public void onAdClick() {
        // The superclass handler runs first. Then each stored click tracker URL goes to
        // HttpTools.fireUrl with a listener that ignores the outcome, so a failed tracker is
        // neither reported nor retried.
        super.onAdClick();
        for (int i = 0; i < clickTrackers.size(); i++){
            HttpTools.fireUrl(clickTrackers.get(i), new HttpTools.TrackingListener() {
                @Override
                public void onComplete(boolean isSuccess) {
                }
            });
        }
    }

    @Override
    public void onImpression() {
        // Same pattern as onAdClick for impression trackers; a response without imptrackers leaves
        // the list empty and nothing is fired.
        super.onImpression();
        for (int i = 0; i < impTrackers.size(); i++){
            HttpTools.fireUrl(impTrackers.get(i), new HttpTools.TrackingListener() {
                @Override
                public void onComplete(boolean isSuccess) {
                }
            });
        }
    }
}
