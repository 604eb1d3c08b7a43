// Stand-in for the Five SDK's AdInfo (com.elvovia.ad.internal.ad, not served): a loaded ad's metadata.
// The blank ad has none.
package com.elvovia.ad.internal.ad;

public class AdInfo {
}
