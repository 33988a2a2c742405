/*
 * Wraps the winning auction answer as JSON and reads its tracking URLs, winner id, display manager
 * name and adapter data when asked, without checking them up front.
 */
package com.meldezo.sdk;

import org.json.JSONObject;

/**
 * The auction's winning answer. A missing URL reads as empty.
 */
class Response {

    private final JSONObject response;

    Response(JSONObject response) {
        this.response = response;
    }

    String getClickUrl() {
        return response.optString("click_url");
    }

    String getDisplayManagerName() {
        return response.optString("displaymanager");
    }

    String getErrorUrl() {
        return response.optString("error_url");
    }

    /**
     * Unlike the string getters, a missing or non-object "ext" gives null, not an empty value.
     */
    JSONObject getExtraData() {
        return response.optJSONObject("ext");
    }

    String getFillUrl() {
        return response.optString("fill_url");
    }

    String getFinishUrl() {
        return response.optString("finish_url");
    }

    String getImpressionUrl() {
        return response.optString("impression_url");
    }

    String getWinnerId() {
        return response.optString("id");
    }
}
