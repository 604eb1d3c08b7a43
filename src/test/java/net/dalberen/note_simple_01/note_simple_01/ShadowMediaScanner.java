package net.dalberen.note_simple_01.note_simple_01;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

// The media scanner as a device runs it: each scanned path is reported to the listener later
// (Robolectric's own shadow only records the paths). The app's services and its list wait on it.
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner extends ShadowMediaScannerConnection {
	@Implementation
	protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
			MediaScannerConnection.OnScanCompletedListener callback) {
		// Still records the paths, as Robolectric's shadow does, for code that reads them.
		ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
		// With no listener or no paths, there is nothing to report.
		if (callback == null || paths == null) return;
		for (String path : paths) {
			// Posted, so the listener runs when the main looper idles and never inside scanFile.
			new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, null));
		}
	}
}
