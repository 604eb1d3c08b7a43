// Stand-in for the AdColony SDK (com.adcolony.sdk): not served on Maven Central.
package com.adcolony.sdk;

public class AdColonyZone {
    AdColonyZone() {
    }
}
