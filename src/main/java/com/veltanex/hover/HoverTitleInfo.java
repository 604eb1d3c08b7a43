/*
 * Reads the title string from JSON. A missing key gives an empty string, and a null object leaves
 * the title null.
 */
package com.veltanex.hover;

import org.json.JSONObject;

public class HoverTitleInfo {

    private String title;

    public HoverTitleInfo(JSONObject jTitle) {

        if (jTitle != null) {
            this.title = jTitle.optString("title");
        }
    }

    public String getTitle() {
        return this.title;
    }
}
