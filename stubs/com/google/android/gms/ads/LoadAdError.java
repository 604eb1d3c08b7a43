// Stand-in for Google Mobile Ads (play-services-ads) LoadAdError: not served on Maven Central.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
