// Stand-in for AMoAd SDK's ListenerAdapter (com.amoad, not served): wraps the publisher's listener for ViewBinder.bindAd.
// 空の広告にはクリックなどの通知が無いので、リスナーは持たない
package com.amoad;

final class ListenerAdapter {
	ListenerAdapter(AMoAdNativeListener listener) {
	}
}
