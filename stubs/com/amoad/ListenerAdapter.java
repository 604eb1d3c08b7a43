// Stand-in for AMoAd SDK's ListenerAdapter (com.amoad, not served): wraps the publisher's listener for ViewBinder.bindAd.
package com.amoad;

final class ListenerAdapter {
	final AMoAdNativeListener listener;

	ListenerAdapter(AMoAdNativeListener listener) {
		this.listener = listener;
	}
}
