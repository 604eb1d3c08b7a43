// Stand-in for the nend SDK (net.nend.android): not served on Maven Central.
package net.nend.android;

public interface NendAdInformationListener {
    void onReceiveAd(NendAdView nendAdView);

    void onFailedToReceiveAd(NendAdView nendAdView);

    void onClick(NendAdView nendAdView);

    void onInformationButtonClick(NendAdView nendAdView);

    void onDismissScreen(NendAdView nendAdView);
}
