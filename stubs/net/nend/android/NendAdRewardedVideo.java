// Stand-in for the nend SDK (net.nend.android): not served on Maven Central.
package net.nend.android;

import android.content.Context;

public class NendAdRewardedVideo extends NendAdVideo {
    private NendAdRewardedActionListener listener;

    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
        super(context, spotId, apiKey);
    }

    public void setActionListener(NendAdRewardedActionListener listener) {
        this.listener = listener;
    }

    @Override
    NendAdVideoActionListener actionListener() {
        return listener;
    }

    @Override
    void onPlayed() {
        // Unlike nend's, this reward item has no currency or amount.
        if (listener != null) listener.onRewarded(this, new NendAdRewardItem());
    }
}
