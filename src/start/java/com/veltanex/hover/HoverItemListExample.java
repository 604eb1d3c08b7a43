/*
 * Parses a sample hover JSON into title, url, movie, button and detail objects and prints the
 * values they read. It then takes one HoverItemList through adding items, syncing with a
 * HoverHtml, deactivating an item and removing inactive ones. All steps share that one list, so
 * each printout shows what the earlier calls left in it.
 */
package com.veltanex.hover;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// Glossom の例: ホバー広告の JSON を読み、ホバー HTML の active な div に項目一覧を合わせる
@RunWith(RobolectricTestRunner.class)
public class HoverItemListExample {

    @Test
    public void run() throws Exception {
        JSONObject hover = new JSONObject("{\"title\":{\"title\":\"Summer sale\"},"
                + "\"url\":{\"url\":\"https://lp.example/sale\"},"
                + "\"movie\":{\"url\":\"https://cdn.example/sale.mp4\",\"display\":1},"
                + "\"button\":{\"bc\":\"#000000\",\"btn_type\":2,\"btn_pos\":4,\"after\":3},"
                + "\"detail\":{\"url\":\"https://lp.example/detail\",\"after\":5,\"area\":5}}");
        // optJSONObject gives null when a key is missing, so each Info constructor is handed null
        // for an absent section.
        HoverTitleInfo title = new HoverTitleInfo(hover.optJSONObject("title"));
        HoverUrlInfo url = new HoverUrlInfo(hover.optJSONObject("url"));
        HoverMovieInfo movie = new HoverMovieInfo(hover.optJSONObject("movie"));
        HoverButtonInfo button = new HoverButtonInfo(hover.optJSONObject("button"));
        HoverDetailInfo detail = new HoverDetailInfo(hover.optJSONObject("detail"));
        System.out.println("title: " + title.getTitle() + ", url: " + url.getUrl());
        System.out.println("movie: " + movie.getUrl() + " display=" + movie.isDisplay());
        System.out.println("button: " + button.getType() + " at " + button.getPosition() + " bc=" + button.getBc()
                + " after=" + button.getAfter() + " link=" + button.isLinkEnabled());
        System.out.println("detail: \"" + detail.getButtonText() + "\" " + detail.getUrl() + " area=" + detail.getArea()
                + " after=" + detail.getAfter());

        HoverItemList list = new HoverItemList("top");
        list.addItem(item("banner"));
        list.addItem(item("old"));
        print("added", list);

        // 新しく読んだ HTML: banner と movie の div が active
        HashMap<String, HoverItem> all = new HashMap<>();
        all.put("movie", item("movie"));
        all.put("old", item("old"));
        // The map holds movie and old, while only banner and movie are named active. This one call
        // therefore meets three cases: banner is listed but not in the map, movie is in the map
        // but not listed, and old is both listed and in the map but not active.
        list.updateFrom(new HoverHtml(all, Arrays.asList("banner", "movie")));
        print("synced with html", list);

        // get(0) depends on the order updateFrom left behind; the label assumes banner is still
        // first.
        list.getItems().get(0).setActive(false);
        print("banner deactivated", list);
        list.removeInactiveItems();
        print("inactive removed", list);
    }

    private static HoverItem item(String name) throws Exception {
        return new HoverItem(name, new URL("https://cdn.example/" + name + ".html"));
    }

    /**
     * Collects names in list order, so one line shows every item beside the names getActiveNames
     * reports.
     */
    private static void print(String label, HoverItemList list) {
        List<String> all = new ArrayList<>();
        for (HoverItem item : list.getItems()) all.add(item.getName());
        System.out.println(label + ": items " + all + ", active " + list.getActiveNames());
    }
}
