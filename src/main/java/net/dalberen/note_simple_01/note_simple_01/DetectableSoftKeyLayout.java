/*
 * LinearLayout that judges whether the soft keyboard is up. Each measure pass stores how much
 * shorter the offered height is than the screen area below the status bar, and each layout pass
 * reports that gap to the listener as a boolean.
 */
package net.dalberen.note_simple_01.note_simple_01;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DetectableSoftKeyLayout extends LinearLayout {
    public DetectableSoftKeyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSoftKeyShownListener {
        void onSoftKeyShown(boolean shown);
    }

    private OnSoftKeyShownListener listener;
    public void setListener(OnSoftKeyShownListener l) { listener = l; }

    int diff = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
        // The context must be an Activity; otherwise this cast throws ClassCastException.
        final Activity activity = (Activity) getContext();
        final Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        final int statusBarHeight = rect.top;
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        diff = (screenHeight - statusBarHeight) - proposedheight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (listener != null) {
            // The value is true when the gap exceeds 100 px. For example, a screen of 1920, a
            // status bar of 72 and an offered height of 1000 give 848, so true; an offered height
            // of 1848 gives 0, so false.
            boolean hide = (diff > 100); // ソフトキーボードが表示されていると状態変化
            listener.onSoftKeyShown(hide);
        }
    }
}
