// Stand-in for the nend SDK (net.nend.android): not served on Maven Central.
package net.nend.android;

public interface NendAdVideoPlayingStateListener {
    void onStarted(NendAdVideo nendAdVideo);

    void onStopped(NendAdVideo nendAdVideo);

    void onCompleted(NendAdVideo nendAdVideo);
}
