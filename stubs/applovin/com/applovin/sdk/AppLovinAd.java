/*
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here): only the members that
 * com.meldezo.applovin calls, doing the plainest work that lets it run.
 */
package com.applovin.sdk;

/**
 * A loaded ad; it carries the token it was loaded for.
 */
public class AppLovinAd {

    final String adToken;

    AppLovinAd(String adToken) {
        this.adToken = adToken;
    }
}
