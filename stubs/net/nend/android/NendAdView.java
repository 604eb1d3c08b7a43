// Stand-in for the nend SDK (net.nend.android): not served on Maven Central.
// A banner view: a load shows a blank ad (a plain View) and tells the listener; pause and resume stop and
// restart delivery. setLoadFailure makes loads fail with that message (a test switch).
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class NendAdView extends FrameLayout {
    private static String loadFailure;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private NendAdInformationListener listener;
    private NendError nendError;
    private boolean paused;
    private boolean pending;

    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
    }

    public static void setLoadFailure(String message) {
        loadFailure = message;
    }

    public void setListener(NendAdInformationListener listener) {
        this.listener = listener;
    }

    public NendError getNendError() {
        return nendError;
    }

    public void loadAd() {
        pending = true;
        if (!paused) handler.post(this::deliver);
    }

    private void deliver() {
        if (!pending || paused) return;
        pending = false;
        removeAllViews();
        if (loadFailure != null) {
            nendError = new NendError(loadFailure);
            if (listener != null) listener.onFailedToReceiveAd(this);
            return;
        }
        nendError = null;
        addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onReceiveAd(this);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (pending) handler.post(this::deliver);
    }

    public static class NendError {
        private final String message;

        NendError(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
