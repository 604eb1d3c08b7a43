// Stand-in for the Five SDK's CloseButtonView (com.elvovia.ad.internal.view, not served): the movie's close button.
package com.elvovia.ad.internal.view;

import android.content.Context;
import android.view.View;

public class CloseButtonView extends View {

    public CloseButtonView(Context context) {
        super(context);
    }
}
