// Stand-in for AMoAd SDK's NativeAd (com.amoad, not served): one loaded native ad. Here it is blank: no texts or images.
package com.amoad;

final class NativeAd {
}
