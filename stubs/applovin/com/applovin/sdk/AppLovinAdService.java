/*
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here): only the members that
 * com.meldezo.applovin calls, doing the plainest work that lets it run.
 */
package com.applovin.sdk;

import android.text.TextUtils;

public class AppLovinAdService {

    /**
     * The code reported when the SDK was not initialized or the token is empty.
     */
    private static final int NO_FILL = 204;

    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * Once the SDK is initialized, hands the listener an ad carrying a non-empty token.
     */
    public void loadNextAdForAdToken(String adToken, AppLovinAdLoadListener listener) {
        if (sdk.initialized && !TextUtils.isEmpty(adToken)) {
            listener.adReceived(new AppLovinAd(adToken));
        } else {
            listener.failedToReceiveAd(NO_FILL);
        }
    }
}
