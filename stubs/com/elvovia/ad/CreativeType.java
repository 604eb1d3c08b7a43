// Stand-in for the Five SDK public API (com.elvovia.ad, renamed from com.five_corp.ad): not served on Maven Central.
package com.elvovia.ad;

public enum CreativeType {
    NOT_LOADED, MOVIE, IMAGE
}
