// Stand-in for the nend SDK (net.nend.android): not served on Maven Central.
package net.nend.android;

public class NendAdRewardItem {
    NendAdRewardItem() {
    }
}
