/*
 * Reads one button description from JSON. Integer codes pick ButtonType and ButtonPosition by
 * ordinal, and out-of-range codes fall back to UNDEFINED. after and to drive hasAfter and
 * isLinkEnabled. With a null object, type and position stay null and after is 0, so hasAfter
 * returns true.
 */
package com.veltanex.hover;

import java.io.Serializable;

import org.json.JSONObject;

public class HoverButtonInfo implements Serializable {

    /**
     * The order matters because btn_pos indexes values() directly: 4 maps to RIGHT_TOP, and
     * reordering would remap stored codes.
     */
    public enum ButtonPosition {
        UNDEFINED, RIGHT_BOTTOM, LEFT_BOTTOM, LEFT_TOP, RIGHT_TOP
    }

    public enum ButtonType {
        UNDEFINED, TYPE1, TYPE2
    }

    private String bc;
    private ButtonType type;
    private String btnImg;
    private ButtonPosition position;
    private int after;
    private int to;

    public HoverButtonInfo(JSONObject jButton) {

        if (jButton != null) {

            this.bc = jButton.optString("bc", null);

            try {
                // A missing btn_type gives 1, TYPE1. A code of 3 or -1 throws
                // ArrayIndexOutOfBoundsException and becomes UNDEFINED.
                this.type = ButtonType.values()[jButton.optInt("btn_type", 1)];
            } catch (Exception e) {
                this.type = ButtonType.UNDEFINED;
            }

            this.btnImg = jButton.optString("btn_img", null);

            try {
                this.position = ButtonPosition.values()[jButton.optInt("btn_pos", 1)];
            } catch (Exception e) {
                this.position = ButtonPosition.UNDEFINED;
            }

            this.after = jButton.optInt("after", -1);
            this.to = jButton.optInt("to", 0);
        }
    }

    public int getAfter() {
        return this.after;
    }

    public String getBc() {
        return this.bc;
    }

    public String getBtnImg() {
        return this.btnImg;
    }

    public ButtonPosition getPosition() {
        return this.position;
    }

    public ButtonType getType() {
        return this.type;
    }

    public boolean hasAfter() {
        return this.after >= 0;
    }

    // NOTE: link is disabled only if "to" is 1
    public boolean isLinkEnabled() {
        return this.to != 1;
    }
}
