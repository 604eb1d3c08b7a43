// Stand-in for Google Mobile Ads (play-services-ads) AdRequest: not served on Maven Central.
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
