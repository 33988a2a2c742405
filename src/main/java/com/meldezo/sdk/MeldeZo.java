/*
 * Static entry point of the SDK. initialize turns each settings object into an adapter: its status
 * field is looked up in a fixed name-to-class table, and the class is loaded reflectively,
 * initialized and cached in registeredAdapters. The ad loaders read that map when a response names
 * its winner. The load methods build a fresh loader per call, so initialize must run first or the
 * winning adapter will not be found.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MeldeZo {
    private static boolean isLogEnabled = false;

    /**
     * Only names in this table can be registered. The class must be loadable and extend
     * InternalAdapterInterface; otherwise findAdapterByName returns null or throws.
     */
    static final Map<String, String> supportedAdapters = new HashMap<String, String>() {
        {
            put("applovin", "com.meldezo.applovin.Applovin");
            put("vast", "com.meldezo.vast.Vast");
            put("mraid", "com.meldezo.mraid.Mraid");
            put("nast", "com.meldezo.nast.Nast");
        }
    };
    /**
     * Keyed by the status string from the settings, not by class name; entries are never removed.
     */
    private static Map<String, InternalAdapterInterface> registeredAdapters = new HashMap<>();

    private static InternalAdapterInterface findAdapterByName(String name)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        String adapterClassName = supportedAdapters.get(name);
        if (adapterClassName != null) {
            Class<?> adapter = Class.forName(adapterClassName);
            if (InternalAdapterInterface.class.isAssignableFrom(adapter)) {
                // Uses the public no-argument constructor; a class without one throws, which
                // initialize catches and logs.
                return (InternalAdapterInterface) adapter.newInstance();
            }
        }
        return null;
    }

    static Map<String, InternalAdapterInterface> getRegisteredAdapters() {
        return registeredAdapters;
    }

    public static Set<String> getSupportedAdaptersNames() {
        return supportedAdapters.keySet();
    }

    public static String getVersion() {
        return "0.0.1";
    }

    public static void initialize(Activity activity, List<JSONObject> adapterSettings) {
        // A missing status field, an unloadable class or a throwing adapter initialize is logged,
        // and the loop continues with the next entry.
        for (JSONObject o : adapterSettings) {
            try {
                registerAdapterByName(activity, o.getString("status"), o);
            } catch (Throwable exception) {
                Log.e("MeldeZo", String.format("MeldeZo adapter %s not found", o.toString()));
            }
        }
    }

    public static boolean isLoggingEnabled() {
        return isLogEnabled;
    }

    public static void loadInterstitial(Activity activity, String response, List<JSONObject> adapterSettings, FullScreenAdListener listener) {
        new InterstitialAdLoader(activity, adapterSettings, listener).load(response);
    }

    public static void loadRewardedVideo(Activity activity, String response, List<JSONObject> adapterSettings, FullScreenAdListener listener) {
        new RewardedVideoAdLoader(activity, adapterSettings, listener).load(response);
    }

    public static void loadNative(Activity activity, String response, List<JSONObject> adapterSettings, NativeListener listener) {
        new NativeAdLoader(activity, adapterSettings, listener).load(response);
    }

    private static void registerAdapterByName(Activity activity,
                                              String name,
                                              JSONObject data)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {

        // A name already registered is skipped, so repeated initialize calls or duplicate entries
        // keep the first adapter and its first settings.
        if (registeredAdapters.containsKey(name)) {
            return;
        }

        InternalAdapterInterface adapter = findAdapterByName(name);
        if (adapter != null) {
            adapter.initialize(activity, data);
            registeredAdapters.put(name, adapter);
            Log.d("MeldeZo", String.format("Register adapter: %s", name));
        } else {
            Log.d("MeldeZo", String.format("MeldeZo adapter %s not found", name));
        }
    }

    public static void setLogging(boolean value) {
        isLogEnabled = value;
    }
}
