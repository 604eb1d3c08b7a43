// Stand-in for AMoAd SDK's ViewBinder (com.amoad, not served): fills an ad row's view with a NativeAd.
// The blank ad has no texts or images: the row is shown and carries the ad as its tag.
package com.amoad;

import android.content.Context;
import android.view.View;

final class ViewBinder {
	// 空の広告ではテンプレートに準備するものが無い
	static void setupView(Context context, View view, NativeAd ad, String tag) {
	}

	static void bindAd(Context context, View view, NativeAd ad, String slotId, String tag, Object failureListener, ListenerAdapter listenerAdapter, AMoAdNativeViewCoder viewCoder) {
		view.setTag(ad);
	}
}
