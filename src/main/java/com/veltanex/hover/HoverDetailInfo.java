/*
 * Reads a detail description from JSON and logs the parsed values at debug level. optString
 * returns missing strings as empty, and a missing after becomes 0. A blank btn_text is replaced by
 * a fixed default label. With a null object every field stays null.
 */
package com.veltanex.hover;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class HoverDetailInfo implements Serializable {

    private String url;
    private String bc;
    private String buttonText;
    private Integer after;
    private Area area;

    public enum Area {
        UNDEFINED, RIGHT_BOTTOM, LEFT_BOTTOM, LEFT_TOP, RIGHT_TOP, FULL_SCREEN
    }

    public HoverDetailInfo(JSONObject jDetail) {

        if (jDetail != null) {
            this.url = jDetail.optString("url");
            this.bc = jDetail.optString("bc");
            this.buttonText = jDetail.optString("btn_text");
            this.after = jDetail.optInt("after");

            if (TextUtils.isEmpty(this.buttonText)) {
                this.buttonText = "詳しくはこちら";
            }
            try {
                // A missing area defaults to index 1, RIGHT_BOTTOM, and 5 selects FULL_SCREEN. Any
                // index outside 0 to 5 also falls back to RIGHT_BOTTOM rather than UNDEFINED.
                this.area = Area.values()[jDetail.optInt("area", Area.RIGHT_BOTTOM.ordinal())];
            } catch (Exception e) {
                this.area = Area.RIGHT_BOTTOM;
            }
            Log.d("SugarAdHoverDetailInfo", " - area=" + this.area
                    + " after=" + this.after
                    + " url=" + this.url
                    + " bc=" + this.bc
                    + " btn_text=" + this.buttonText
            );
        }
    }

    public Integer getAfter() {
        return this.after;
    }

    public String getBc() {
        return this.bc;
    }

    public Area getArea() {
        return this.area;
    }

    public String getButtonText() {
        return this.buttonText;
    }

    public String getUrl() {
        return this.url;
    }
}
