/*
 * Checks that the Hover info classes read their fields from a JSONObject. This covers defaults for
 * absent keys and the fallback values used when a number falls outside an enum's known codes.
 */
package com.veltanex.hover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HoverInfoTest {

    @Test
    public void readsDetailAndButtonFromJson() throws Exception {
        // There is no button text key here, so getButtonText returns the fixed default text
        // asserted below, and area 5 resolves to FULL_SCREEN.
        HoverDetailInfo detail = new HoverDetailInfo(new JSONObject(
                "{\"url\":\"https://a.example/lp\",\"bc\":\"#ff0000\",\"after\":5,\"area\":5}"));
        assertEquals("https://a.example/lp", detail.getUrl());
        assertEquals(Integer.valueOf(5), detail.getAfter());
        assertEquals(HoverDetailInfo.Area.FULL_SCREEN, detail.getArea());
        assertEquals("詳しくはこちら", detail.getButtonText());

        HoverButtonInfo button = new HoverButtonInfo(new JSONObject(
                "{\"btn_type\":2,\"btn_pos\":3,\"after\":2,\"to\":1}"));
        assertEquals(HoverButtonInfo.ButtonType.TYPE2, button.getType());
        assertEquals(HoverButtonInfo.ButtonPosition.LEFT_TOP, button.getPosition());
        assertTrue(button.hasAfter());
        // The link stays disabled even though to is 1 in the JSON.
        assertFalse(button.isLinkEnabled());

        HoverMovieInfo movie = new HoverMovieInfo(new JSONObject("{\"url\":\"https://a.example/m.mp4\",\"display\":1}"));
        assertEquals("https://a.example/m.mp4", movie.getUrl());
        // A display value of 1 is read as true.
        assertTrue(movie.isDisplay());
        assertEquals("t", new HoverTitleInfo(new JSONObject("{\"title\":\"t\"}")).getTitle());
        assertEquals("https://a.example/u", new HoverUrlInfo(new JSONObject("{\"url\":\"https://a.example/u\"}")).getUrl());
    }

    @Test
    public void outOfRangeEnumsFallBack() throws Exception {
        // Area 9 has no matching code, yet it resolves to RIGHT_BOTTOM rather than to an undefined
        // value.
        HoverDetailInfo detail = new HoverDetailInfo(new JSONObject("{\"area\":9}"));
        assertEquals(HoverDetailInfo.Area.RIGHT_BOTTOM, detail.getArea());
        // btn_type 7 and btn_pos -1 both fall back to UNDEFINED, and the missing after key makes
        // hasAfter false.
        HoverButtonInfo button = new HoverButtonInfo(new JSONObject("{\"btn_type\":7,\"btn_pos\":-1}"));
        assertEquals(HoverButtonInfo.ButtonType.UNDEFINED, button.getType());
        assertEquals(HoverButtonInfo.ButtonPosition.UNDEFINED, button.getPosition());
        assertFalse(button.hasAfter());
    }
}
