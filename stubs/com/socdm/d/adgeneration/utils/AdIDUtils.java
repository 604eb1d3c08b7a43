// Stand-in for Ad Generation SDK's AdIDUtils (com.socdm.d.adgeneration.utils, not served): whether the Google Play services
// advertising ID is available, i.e. whether its client class is in the app.
package com.socdm.d.adgeneration.utils;

public class AdIDUtils {

    public static boolean getGooglePSSet() {
        try {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
