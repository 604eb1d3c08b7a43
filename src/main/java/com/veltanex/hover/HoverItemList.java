/*
 * Keeps a named, ordered list of HoverItem objects with an active flag per item, and addItem
 * allows at most one item per non-blank name. updateFrom syncs the list with a HoverHtml: it
 * deactivates everything, then re-adds each active div name, taking the item from the HTML's map
 * or else from the existing list. It then drops every item that stayed inactive. The readers
 * filter active items and names, or collect URLs.
 */
package com.veltanex.hover;

import com.veltanex.logger.AdLogger;
import com.glossomadslib.util.VeltaNexUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HoverItemList {

    public String name;
    private List<HoverItem> items;

    public HoverItemList(String name) {

        this.name = name;
        this.items = new ArrayList<>();
    }

    public List<HoverItem> getItems() {
        return this.items;
    }

    public void removeItem(HoverItem hoverItem) {

        if (hoverItem == null) {
            return;
        }

        this.items.remove(hoverItem);
    }

    public List<HoverItem> getActiveItems() {

        List<HoverItem> activeItems = new ArrayList<>();
        for (HoverItem item : items) {
            if (item.isActive()) {
                activeItems.add(item);
            }
        }
        return activeItems;
    }

    public List<String> getActiveNames() {

        List<String> names = new ArrayList<>();
        List<HoverItem> activeItems = this.getActiveItems();
        for (HoverItem item : activeItems) {
            if (VeltaNexUtils.isTrimNotEmpty(item.getName())) {
                names.add(item.getName());
            }
        }

        return names;
    }

    public void clear() {

        this.items.clear();
    }

    public void removeInactiveItems() {

        if (VeltaNexUtils.isEmptyCollection(this.items)) {
            return;
        }

        // Collects first and removes afterwards, because removing inside the for-each would throw
        // ConcurrentModificationException.
        List<HoverItem> delItems = new ArrayList<>();
        for (HoverItem item : this.items) {
            if (!item.isActive()) {
                delItems.add(item);
            }
        }
        for (HoverItem item : delItems) {
            this.items.remove(item);
        }
    }

    public void deactivateAll() {

        if (VeltaNexUtils.isEmptyCollection(this.items)) {
            return;
        }

        for (HoverItem item : this.items) {
            item.setActive(false);
        }
    }

    public void updateFrom(HoverHtml hoverHtml) {

        HashMap<String, HoverItem> allItems = hoverHtml.getAllItems();
        if (allItems == null) {
            return;
        }

        this.deactivateAll();

        List<String> activeDivNames = hoverHtml.getActiveDivNames();

        // Each addItem removes any same-named entry and appends, so the surviving items follow
        // activeDivNames order. For example, a list [a, c] with names [b, a] ends as [b, a] once c
        // is removed as inactive.
        for (int i = 0; i < activeDivNames.size(); i++) {
            String name = activeDivNames.get(i);

            HoverItem item = allItems.get(name);
            // A name missing from the HTML's map reuses the current item of that name. If neither
            // has it, addItem logs and skips it.
            if (item == null) {
                item = this.findItem(name);
            }
            this.addItem(item);
        }

        this.removeInactiveItems();
    }

    /**
     * Duplicates are dropped with URL.equals, not the string comparison used by containsUrl, and a
     * null URL is kept once.
     */
    public List<URL> getUrls() {

        List<URL> urls = new ArrayList<>();
        for (HoverItem item : this.items) {
            URL url = item.getUrl();
            if (!urls.contains(url)) {
                urls.add(url);
            }
        }
        return urls;
    }

    public void addItem(HoverItem hoverItem) {

        if (hoverItem == null) {
            AdLogger.logNullHoverItem();
            return;
        }

        // findItem never matches a blank name, so items with blank names can be appended more than
        // once.
        HoverItem duplicateItem = this.findItem(hoverItem.getName());
        if (duplicateItem != null) {
            this.items.remove(duplicateItem);
        }

        hoverItem.setActive(true);
        this.items.add(hoverItem);
    }

    public HoverItem findItem(String name) {

        if (VeltaNexUtils.isTrimEmpty(name)
                || VeltaNexUtils.isEmptyCollection(this.items)) {
            return null;
        }

        for (HoverItem item : this.items) {
            if (name.equals(item.getName())) {
                return item;
            }
        }

        return null;
    }

    public boolean containsUrl(URL hoverItemUrl) {

        for (HoverItem item : this.items) {
            // compared as strings
            if (hoverItemUrl.toString().equals(item.getUrl().toString())) {
                return true;
            }
        }
        return false;
    }
}
