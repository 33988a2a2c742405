/*
 * Reports lifecycle events for one Response by firing the URLs it carries. Fill, impression, click
 * and finish each hit their own URL, and a failed fire of one of those falls back to the error URL
 * with a numeric code. One instance is created per load, and the loader, the internal listener
 * and, for banners and natives, the ad object all share it.
 */
package com.meldezo.sdk;

import android.text.TextUtils;

import com.meldezo.sdk.utils.HttpTools;

class EventTracker {

    private final Response response;


    EventTracker(Response response) {
        this.response = response;
    }

    /**
     * Substitutes both the plain macro and its percent-encoded form. For example, with code 1002 a
     * URL ending err=%%ERRORCODE%% or err=%25%25ERRORCODE%25%25 becomes err=1002.
     */
    private String replaceMacros(String url, String code) {
        return url.replace("%%ERRORCODE%%", code)
                .replace("%25%25ERRORCODE%25%25", code);
    }

    String getDisplayManagerNameFromResponse() {
        return response.getDisplayManagerName();
    }

    String getWinnerIdFromResponse() {
        return response.getWinnerId();
    }

    void onClick() {
        HttpTools.fireUrl(response.getClickUrl(), new HttpTools.TrackingListener() {
            @Override
            public void onComplete(boolean isSuccess) {
                // Click failures report 1002; the other events use 1004 for fill, 1003 for finish
                // and 1001 for impression.
                if (!isSuccess) {
                    onError("1002");
                }
            }
        });
    }

    void onError(String code) {
        // With no error URL or no code nothing is sent. Error reports have no fallback of their
        // own, so their failures are dropped.
        if (TextUtils.isEmpty(response.getErrorUrl()) || TextUtils.isEmpty(code)) {
            return;
        }
        String url = replaceMacros(response.getErrorUrl(), code);
        HttpTools.fireUrl(url, new HttpTools.TrackingListener() {
            @Override
            public void onComplete(boolean isSuccess) {

            }
        });
    }

    void onFill() {
        HttpTools.fireUrl(response.getFillUrl(), new HttpTools.TrackingListener() {
            @Override
            public void onComplete(boolean isSuccess) {
                if (!isSuccess) {
                    onError("1004");
                }
            }
        });
    }

    void onFinish() {
        HttpTools.fireUrl(response.getFinishUrl(), new HttpTools.TrackingListener() {
            @Override
            public void onComplete(boolean isSuccess) {
                if (!isSuccess) {
                    onError("1003");
                }
            }
        });
    }

    void onImpression() {
        HttpTools.fireUrl(response.getImpressionUrl(), new HttpTools.TrackingListener() {
            @Override
            public void onComplete(boolean isSuccess) {
                if (!isSuccess) {
                    onError("1001");
                }
            }
        });
    }
}
