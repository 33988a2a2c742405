package com.meldezo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meldezo.sdk.utils.HttpTools;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the loaders: it sends the ad request to the auction and hands the winner to loadAd.
 * fail and loadAd run on the main thread.
 */
abstract class AdLoader {

    private final Activity activity;
    private final List<JSONObject> adapterSettings;

    AdLoader(Activity activity, List<JSONObject> adapterSettings) {
        this.activity = activity;
        this.adapterSettings = adapterSettings;
    }

    abstract void fail(AdError adError);

    abstract JSONArray getInfo(InternalAdapterInterface adapter, JSONObject adapterSettings);

    abstract void loadAd(Activity activity, Response response);

    /**
     * The response is the app's JSON object for this placement; its "url" names the auction. The
     * request is that object with an "adapters" array of every registered adapter's request info.
     * A 204 or empty answer is NoFill; a bad response, a failed request or an answer that is not
     * JSON is InternalError.
     */
    void load(String response) {
        final JSONObject request;
        final String url;
        try {
            request = new JSONObject(response);
            url = request.getString("url");
            JSONArray adapters = new JSONArray();
            for (JSONObject settings : adapterSettings) {
                InternalAdapterInterface adapter = MeldeZo.getRegisteredAdapters().get(settings.optString("status"));
                if (adapter != null) {
                    JSONArray info = getInfo(adapter, settings);
                    for (int i = 0; i < info.length(); i++) {
                        adapters.put(info.get(i));
                    }
                }
            }
            request.put("adapters", adapters);
        } catch (JSONException e) {
            onMainThread(-1, null);
            return;
        }
        HttpTools.send(url, request.toString(), new HttpTools.ResponseListener() {
            @Override
            public void onComplete(int code, String body) {
                onMainThread(code, body);
            }
        });
    }

    private void onMainThread(final int code, final String body) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 204 || (code == 200 && TextUtils.isEmpty(body))) {
                    fail(AdError.NoFill);
                    return;
                }
                JSONObject answer = null;
                try {
                    answer = code == 200 ? new JSONObject(body) : null;
                } catch (JSONException ignored) {
                }
                if (answer != null) {
                    loadAd(activity, new Response(answer));
                } else {
                    fail(AdError.InternalError);
                }
            }
        });
    }
}
