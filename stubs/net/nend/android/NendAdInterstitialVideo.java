// Stand-in for the nend SDK (net.nend.android): not served on Maven Central.
package net.nend.android;

import android.content.Context;

/**
 * Hands its action listener to the base video; the mute flag is never read.
 */
public class NendAdInterstitialVideo extends NendAdVideo {
    private NendAdVideoActionListener listener;
    private boolean muteStartPlaying = true;

    public NendAdInterstitialVideo(Context context, int spotId, String apiKey) {
        super(context, spotId, apiKey);
    }

    public void setActionListener(NendAdVideoActionListener listener) {
        this.listener = listener;
    }

    public void setMuteStartPlaying(boolean mute) {
        muteStartPlaying = mute;
    }

    @Override
    NendAdVideoActionListener actionListener() {
        return listener;
    }
}
