/*
 * Wraps one url string from JSON. A missing key yields an empty string, and a null object leaves
 * url null.
 */
package com.veltanex.hover;

import java.io.Serializable;

import org.json.JSONObject;

public class HoverUrlInfo implements Serializable {

    private String url;

    public HoverUrlInfo(JSONObject jUrl) {

        if (jUrl != null) {
            this.url = jUrl.optString("url");
        }
    }

    public String getUrl() {
        return this.url;
    }
}
