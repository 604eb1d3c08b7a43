/*
 * Robolectric test that builds a movie overlay over a container measured and laid out at a given
 * size. It calls onMovieStart and onMovieEnd and prints the keepScreenOn flag and the layers of
 * childContainer after each step. When the end left a screenshot bitmap, it shows the close
 * button, replays, and prints the screenshot and the replay state.
 */
package com.elvovia.ad.internal.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvovia.ad.AdErrorHandler;
import com.elvovia.ad.internal.ErrorInfo;
import com.elvovia.ad.internal.ad.AdInfo;
import com.elvovia.ad.internal.cache.ProgressBarManager;
import com.elvovia.ad.internal.movie.MovieView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Five の例: 動画広告の重ね合わせを作り、動画の開始と終了を伝える
@RunWith(RobolectricTestRunner.class)
public class MovieOverlayViewExample {

    @Test
    public void run() {
        play(320, 180);
        // 大きさの無いまま終わった動画: 画面を写せない
        play(0, 0);
    }

    private static void play(int width, int height) {
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("movie " + width + "x" + height + ":");
        AdErrorHandler controller = new AdErrorHandler() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                System.out.println("  onError " + errorInfo.code);
            }
        };
        FrameLayout contentView = new FrameLayout(context);
        FrameLayout container = new FrameLayout(context);
        contentView.addView(container);
        MovieOverlayView overlay = new MovieOverlayView(context, controller, contentView, container,
                new ProgressBarManager(), new AdInfo(), new MovieView(context));
        // The main looper is drained after every call so that work the overlay posted runs before
        // the state is printed.
        idle();
        // EXACTLY specs followed by layout give the container the requested size, e.g. 320x180,
        // which a screenshot taken when the movie ends can use.
        container.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, width, height);
        print("  created", overlay);

        overlay.onMovieStart();
        idle();
        print("  started", overlay);

        overlay.onMovieEnd();
        idle();
        print("  ended", overlay);
        // Without a screenshot drawable the close-and-replay steps are skipped.
        if (overlay.screenshotView.getDrawable() == null) return;
        Bitmap frame = ((BitmapDrawable) overlay.screenshotView.getDrawable()).getBitmap();
        System.out.println("  screenshot " + frame.getWidth() + "x" + frame.getHeight() + " " + frame.getConfig());

        // 広告側が閉じるボタンを出し、利用者がもう一度再生する
        overlay.closeButtonView.setVisibility(View.VISIBLE);
        print("  close shown", overlay);
        overlay.onMovieStart();
        idle();
        print("  replayed", overlay);
    }

    private static void print(String label, MovieOverlayView overlay) {
        StringBuilder layers = new StringBuilder();
        ViewGroup container = overlay.childContainer;
        // Each layer is printed by class name in child order, with "(hidden)" added unless it is
        // VISIBLE.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            layers.append(' ').append(child.getClass().getSimpleName())
                    .append(child.getVisibility() == View.VISIBLE ? "" : "(hidden)");
        }
        System.out.println(label + ": keepScreenOn=" + overlay.contentView.getKeepScreenOn() + " layers:" + layers);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
