/*
 * Checks how HoverItemList stays in step with a HoverHtml. An item already held and still active
 * is kept as the same object, a newly active name is taken from the HTML's item map, and an item
 * no longer active is dropped. A null item map leaves the list untouched.
 */
package com.veltanex.hover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HoverItemListTest {

    private static HoverItem item(String name) throws Exception {
        // The URL is built from the name, so the items here differ only by name.
        return new HoverItem(name, new URL("https://cdn.example/" + name));
    }

    @Test
    public void syncsWithActiveDivsOfHtml() throws Exception {
        HoverItemList list = new HoverItemList("top");
        HoverItem kept = item("a");
        list.addItem(kept);
        list.addItem(item("b"));
        HashMap<String, HoverItem> all = new HashMap<>();
        HoverItem fresh = item("c");
        all.put("c", fresh);
        all.put("b", item("b"));
        // The active names are a and c. a is held already and kept, c comes from the map, and b is
        // dropped even though the map has an entry for it.
        list.updateFrom(new HoverHtml(all, Arrays.asList("a", "c")));
        assertEquals(Arrays.asList(kept, fresh), list.getItems());
        assertEquals(Arrays.asList("a", "c"), list.getActiveNames());

        // Marking an item inactive removes it from getActiveItems at once, but getItems keeps it
        // until removeInactiveItems runs.
        kept.setActive(false);
        assertEquals(Arrays.asList(fresh), list.getActiveItems());
        list.removeInactiveItems();
        assertEquals(Arrays.asList(fresh), list.getItems());
    }

    @Test
    public void htmlWithoutItemsLeavesList() throws Exception {
        HoverItemList list = new HoverItemList("top");
        HoverItem a = item("a");
        list.addItem(a);
        // With a null map, item a stays in the list and stays active even though only b is named
        // as active.
        list.updateFrom(new HoverHtml(null, Arrays.asList("b")));
        assertEquals(1, list.getItems().size());
        assertSame(a, list.getActiveItems().get(0));
    }
}
