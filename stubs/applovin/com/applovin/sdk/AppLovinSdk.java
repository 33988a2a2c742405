/*
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here): only the members that
 * com.meldezo.applovin calls, doing the plainest work that lets it run.
 */
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per SDK key.
 */
public class AppLovinSdk {

    private static final Map<String, AppLovinSdk> instances = new HashMap<>();

    private final AppLovinAdService adService = new AppLovinAdService(this);
    boolean initialized;

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = instances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk();
            instances.put(sdkKey, sdk);
        }
        return sdk;
    }

    public void initializeSdk() {
        initialized = true;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
