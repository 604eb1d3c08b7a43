// Stand-in for AMoAd SDK's AdManager (com.amoad, not served): one per application, holds each slot's
// interleave schedule and loads native ads. A load delivers a blank NativeAd on the main thread; nothing touches the network.
package com.amoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

final class AdManager {
	static final class SlotConfig {
		// -9 = 広告なし (サーバーから設定が来るまで)
		int firstAdPosition = -9;
		int adInterval;
	}

	private static AdManager instance;

	final Context context;
	private final HashMap<String, SlotConfig> slotConfigs = new HashMap<String, SlotConfig>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private AdManager(Context context) {
		this.context = context;
	}

	static synchronized AdManager getInstance(Context context) {
		final Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new AdManager(appContext);
		}
		return instance;
	}

	synchronized SlotConfig getSlotConfig(String slotId) {
		SlotConfig config = slotConfigs.get(slotId);
		if (config == null) {
			config = new SlotConfig();
			slotConfigs.put(slotId, config);
		}
		return config;
	}

	void loadAd(final String slotId, final AdLoadCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onAdLoaded(slotId, AMoAdNativeListener.Result.Success, new NativeAd());
			}
		});
	}
}
