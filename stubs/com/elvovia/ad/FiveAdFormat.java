// Stand-in for the Five SDK public API (com.elvovia.ad, renamed from com.five_corp.ad): not served on Maven Central.
package com.elvovia.ad;

public enum FiveAdFormat {
    VIDEO_REWARD, W320_H180, CUSTOM_LAYOUT
}
