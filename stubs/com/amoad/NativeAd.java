// Stand-in for AMoAd SDK's NativeAd (com.amoad, not served): one loaded native ad. Here it is blank: it only knows its slot.
package com.amoad;

final class NativeAd {
	final String slotId;

	NativeAd(String slotId) {
		this.slotId = slotId;
	}
}
