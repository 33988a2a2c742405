/*
 * Base for full-screen ads returned to the app. Subclasses implement show, and
 * InternalFullScreenAdListener stamps the winner id and network name before the app receives the
 * ad.
 */
package com.meldezo.sdk;

import android.app.Activity;

@SuppressWarnings("WeakerAccess")
public abstract class FullScreenAd {

    private String id;
    private String networkName;

    public String getAdId() {
        return id;
    }

    public String getNetworkName() {
        return networkName;
    }

    void setAdId(String id) {
        this.id = id;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public abstract void show(Activity activity);
}
