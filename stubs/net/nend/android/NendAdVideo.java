// Stand-in for the nend SDK (net.nend.android): not served on Maven Central.
// A load delivers a blank video through the action listener; showAd runs shown, started, completed
// (the reward for a rewarded video), then closed.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Delivers no real ad: showAd fires all its callbacks synchronously within the call and clears
 * loaded first, so each load allows one show, and showing while unloaded reports onFailedToPlay;
 * mediationName and userFeature are stored but never read.
 */
public abstract class NendAdVideo {
    protected final Context context;
    protected final int spotId;
    protected final String apiKey;
    private final NendAdVideoPlayingState playingState = new NendAdVideoPlayingState();
    private boolean loaded;
    private String mediationName;
    private NendAdUserFeature userFeature;

    NendAdVideo(Context context, int spotId, String apiKey) {
        this.context = context;
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    abstract NendAdVideoActionListener actionListener();

    /** the reward step of a rewarded video */
    void onPlayed() {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public NendAdVideoType getType() {
        return NendAdVideoType.NORMAL;
    }

    public void setMediationName(String name) {
        mediationName = name;
    }

    public void setUserFeature(NendAdUserFeature feature) {
        userFeature = feature;
    }

    public NendAdVideoPlayingState playingState() {
        return playingState;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NendAdVideoActionListener listener = actionListener();
            loaded = true;
            if (listener != null) listener.onLoaded(this);
        });
    }

    public void showAd(Activity activity) {
        NendAdVideoActionListener listener = actionListener();
        if (!loaded) {
            if (listener != null) listener.onFailedToPlay(this);
            return;
        }
        loaded = false;
        NendAdVideoPlayingStateListener state = playingState.listener;
        if (listener != null) listener.onShown(this);
        if (state != null) state.onStarted(this);
        if (state != null) state.onCompleted(this);
        onPlayed();
        if (listener != null) listener.onClosed(this);
    }

    public void releaseAd() {
        loaded = false;
    }
}
