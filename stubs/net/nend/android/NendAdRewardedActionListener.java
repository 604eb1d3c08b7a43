// Stand-in for the nend SDK (net.nend.android): not served on Maven Central.
package net.nend.android;

public interface NendAdRewardedActionListener extends NendAdVideoActionListener {
    void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem item);
}
