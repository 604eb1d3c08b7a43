// Stand-in for Glossom SugarAd's HoverItem (renamed com.veltanex.hover; not served): one hover ad element,
// named by its div and pointing at its creative URL.
package com.veltanex.hover;

import java.net.URL;

public class HoverItem {

    private final String name;
    private final URL url;
    private boolean active;

    public HoverItem(String name, URL url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return this.name;
    }

    public URL getUrl() {
        return this.url;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
