// Stand-in for AMoAd SDK's AMoAdNativeViewCoder (com.amoad, not served): the publisher's rendering options.
// The blank ad has nothing to render, so it holds no options.
package com.amoad;

public class AMoAdNativeViewCoder {
}
