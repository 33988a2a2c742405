/*
 * Adapter that plugs the nast display manager into the SDK. For native requests it builds a
 * one-entry description from the adapter settings. On load it hands the ad JSON to a new
 * NastNative, which parses it and reports back through the listener.
 */
package com.meldezo.nast;

import android.app.Activity;
import android.util.Log;

import com.meldezo.sdk.InternalAdapterInterface;
import com.meldezo.sdk.NativeListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Nast extends InternalAdapterInterface {

    /**
     * Returns an object holding the display manager name and version, plus a nested object with
     * the settings' id and ecpm. A missing id, or a missing or non-numeric ecpm, throws
     * JSONException and yields null.
     */
    private JSONObject getRequestInfoFromSettings(JSONObject adapterSettings) {
        JSONObject requestInfo = null;
        try {
            requestInfo = new JSONObject();
            requestInfo.put("displaymanager", "nast");
            requestInfo.put("displaymanager_ver", "1.0");
            JSONObject appodeal = new JSONObject();
            appodeal.put("id", adapterSettings.getString("id"));
            appodeal.put("ecpm", adapterSettings.getDouble("ecpm"));
            requestInfo.put("appodeal", appodeal);
        } catch (JSONException e) {
            Log.e("Meldezo-Nast", e.getMessage());
            requestInfo = null;
        }
        return requestInfo;
    }

    @Override
    public JSONArray getNativeRequestInfo(JSONObject adapterSettings) {
        JSONArray requestInfo = new JSONArray();
        // A null result leaves the array empty instead of failing, so a bad settings entry
        // contributes nothing to the request.
        JSONObject object = this.getRequestInfoFromSettings(adapterSettings);
        if (object != null) {
            requestInfo.put(object);
        }
        return requestInfo;
    }

    @Override
    public void loadNative(Activity activity, JSONObject adInfo, NativeListener listener) {
        // The activity is not used. load runs synchronously, so the listener is called before this
        // method returns.
        NastNative adObject = new NastNative(adInfo, listener);
        adObject.load();
    }
}
