// Stand-in for AMoAd SDK's AdLoadCallback (com.amoad, not served): the completion callback of AdManager.loadAd.
package com.amoad;

interface AdLoadCallback {
	void onAdLoaded(String slotId, AMoAdNativeListener.Result result, NativeAd ad);
}
