// Stand-in for Glossom SugarAd's AdLogger (renamed com.veltanex.logger; not served): the SDK's logger.
package com.veltanex.logger;

import android.util.Log;

public class AdLogger {

    public static void logNullHoverItem() {
        Log.w("AdLogger", "hover item is null: ignored");
    }
}
