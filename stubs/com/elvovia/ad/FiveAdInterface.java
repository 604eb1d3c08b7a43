// Stand-in for the Five SDK public API (com.elvovia.ad, renamed from com.five_corp.ad): not served on Maven Central.
package com.elvovia.ad;

public interface FiveAdInterface {
    String getSlotId();

    CreativeType getCreativeType();
}
