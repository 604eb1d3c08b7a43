// Stand-in for AMoAd SDK's AMoAdNativeListener (com.amoad, not served): the publisher's callback for each ad row's load.
package com.amoad;

import android.view.View;

public interface AMoAdNativeListener {
	enum Result {
		Success
	}

	void onReceived(String slotId, String tag, View view, Result result);
}
