/*
 * Keeps the WebView pinned at its top-left corner: any scroll change to a nonzero offset is undone
 * with scrollTo(0,0), and the zero offset that results does not trigger another reset.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.webkit.WebView;

class ADGNonScrollWebView extends WebView {
    ADGNonScrollWebView(ADG self, final Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if(l != 0 || t != 0)super.scrollTo(0,0);
    }
}
