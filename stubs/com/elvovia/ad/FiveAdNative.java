// Stand-in for the Five SDK public API (com.elvovia.ad, renamed from com.five_corp.ad): not served on Maven Central.
// A native ad view: a load delivers a blank movie ad; once the view is in a window the movie starts and,
// MOVIE_MILLIS later, is viewed through. A loaded ad's title is its slot id, its description its creative type.
// Before FiveAd.initialize a load fails with INVALID_STATE; setLoadFailure makes loads fail with that code (a test switch).
package com.elvovia.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class FiveAdNative extends FrameLayout implements FiveAdInterface {
    public static final long MOVIE_MILLIS = 1000;
    private static FiveAdListener.ErrorCode loadFailure;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String slotId;
    private FiveAdListener listener;
    private FiveAdState state = FiveAdState.NOT_LOADED;

    public FiveAdNative(Context context, String slotId) {
        super(context);
        this.slotId = slotId;
    }

    public static void setLoadFailure(FiveAdListener.ErrorCode errorCode) {
        loadFailure = errorCode;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public CreativeType getCreativeType() {
        return state == FiveAdState.NOT_LOADED || state == FiveAdState.ERROR ? CreativeType.NOT_LOADED : CreativeType.MOVIE;
    }

    public String getAdTitle() {
        return getCreativeType() == CreativeType.NOT_LOADED ? null : slotId;
    }

    public String getDescriptionText() {
        return getCreativeType() == CreativeType.NOT_LOADED ? null : getCreativeType().name();
    }

    public FiveAdState getState() {
        return state;
    }

    public void setListener(FiveAdListener listener) {
        this.listener = listener;
    }

    public void loadAdAsync() {
        state = FiveAdState.LOADING;
        handler.post(() -> {
            if (!FiveAd.isInitialized() || loadFailure != null) {
                state = FiveAdState.ERROR;
                if (listener != null) listener.onFiveAdError(this, loadFailure != null ? loadFailure : FiveAdListener.ErrorCode.INVALID_STATE);
                return;
            }
            state = FiveAdState.LOADED;
            addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onFiveAdLoad(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state != FiveAdState.LOADED) return;
        state = FiveAdState.SHOWING;
        if (listener != null) listener.onFiveAdStart(this);
        handler.postDelayed(() -> {
            if (listener != null) listener.onFiveAdViewThrough(this);
        }, MOVIE_MILLIS);
    }
}
