/*
 * Holds a movie URL and a display flag read from JSON. isDisplay is true only when display is
 * exactly 1, so a missing key or any other number hides the movie.
 */
package com.veltanex.hover;

import java.io.Serializable;

import org.json.JSONObject;

public class HoverMovieInfo implements Serializable {

    private String url;
    private int display;

    public HoverMovieInfo(JSONObject jMovie) {

        if (jMovie != null) {
            this.url = jMovie.optString("url");
            this.display = jMovie.optInt("display", 0);
        }
    }

    public String getUrl() {
        return url;
    }

    public boolean isDisplay() {
        return display == 1;
    }
}
