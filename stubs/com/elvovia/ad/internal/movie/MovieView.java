// Stand-in for the Five SDK's MovieView (com.elvovia.ad.internal.movie, not served): the movie player's surface.
// The blank ad plays nothing on it.
package com.elvovia.ad.internal.movie;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public class MovieView {

    public final TextureView textureView;

    public MovieView(Context context) {
        this.textureView = new TextureView(context);
    }

    public View getView() {
        return textureView;
    }
}
