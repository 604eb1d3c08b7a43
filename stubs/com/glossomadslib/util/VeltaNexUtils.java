// Stand-in for Glossom's utility class (com.glossomadslib.util.VeltaNexUtils, half renamed; not served): the string,
// collection and graphics helpers HoverItemList and AdfurikunRewardAd.kt call.
package com.glossomadslib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.Collection;

public class VeltaNexUtils {

    public static boolean isTrimEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isTrimNotEmpty(String text) {
        return !isTrimEmpty(text);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static float convertDpToPixel(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static Bitmap decodeBase64(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
