// Stand-in for Glossom SugarAd's HoverHtml (renamed com.veltanex.hover; not served): a parsed hover page,
// with every item keyed by its div name and the names of the divs active now.
package com.veltanex.hover;

import java.util.HashMap;
import java.util.List;

public class HoverHtml {

    private final HashMap<String, HoverItem> allItems;
    private final List<String> activeDivNames;

    public HoverHtml(HashMap<String, HoverItem> allItems, List<String> activeDivNames) {
        this.allItems = allItems;
        this.activeDivNames = activeDivNames;
    }

    public HashMap<String, HoverItem> getAllItems() {
        return this.allItems;
    }

    public List<String> getActiveDivNames() {
        return this.activeDivNames;
    }
}
