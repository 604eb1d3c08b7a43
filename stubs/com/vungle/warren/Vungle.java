// Stand-in for the Vungle SDK (com.vungle.warren): not served on Maven Central.
// init finishes on the main looper; setInitFailure makes it (and the SDK) uninitialised with that code (a test switch).
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

public final class Vungle {
    private static boolean initialized;
    private static int initFailure;
    static Context appContext;

    private Vungle() {
    }

    public static void setInitFailure(int code) {
        initFailure = code;
        if (code != 0) initialized = false;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(String appId, Context context, InitCallback callback) {
        appContext = context;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initFailure != 0) {
                callback.onError(new VungleException(initFailure));
                return;
            }
            initialized = true;
            callback.onSuccess();
        });
    }
}
