/*
 * Checks how MovieOverlayView stacks its layers in the container and how it reacts when a movie
 * starts and ends. Robolectric runs the queued main-looper work between steps. Each test builds an
 * overlay whose error handler keeps the reported ErrorInfo in a field, and lays out the movie's
 * texture view at a chosen size. It then calls onMovieStart and onMovieEnd and checks the
 * screen-on flag, layer visibility and the captured error.
 */
package com.elvovia.ad.internal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elvovia.ad.AdErrorHandler;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.ErrorInfo;
import com.elvovia.ad.internal.ad.AdInfo;
import com.elvovia.ad.internal.cache.ProgressBarManager;
import com.elvovia.ad.internal.movie.MovieView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MovieOverlayViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout contentView = new FrameLayout(context);
    private final FrameLayout container = new FrameLayout(context);
    private final MovieView movieView = new MovieView(context);
    /**
     * Holds the last ErrorInfo passed to the overlay's handler. It stays null while nothing is
     * reported, which the first test asserts after a full start and end.
     */
    private ErrorInfo reported;

    private MovieOverlayView overlay(int width, int height) {
        MovieOverlayView overlay = new MovieOverlayView(context, new AdErrorHandler() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                reported = errorInfo;
            }
        }, contentView, container, new ProgressBarManager(), new AdInfo(), movieView);
        // Pending main-looper tasks run before the texture view is sized, so tests inspect the
        // container after that work has settled.
        idle();
        // The size set here is the size the frozen frame is taken at. For example, 320 by 180
        // yields a bitmap 320 pixels wide, while 0 by 0 makes the capture fail in the second test.
        movieView.textureView.layout(0, 0, width, height);
        return overlay;
    }

    @Test
    public void stacksLayersAndFreezesLastFrame() {
        MovieOverlayView overlay = overlay(320, 180);
        // Index order is drawing order in a FrameLayout. The progress bar is at the bottom, then
        // the texture view and the screenshot, with the close button on top.
        assertEquals(4, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof ProgressBar);
        assertEquals(movieView.textureView, container.getChildAt(1));
        assertEquals(overlay.screenshotView, container.getChildAt(2));
        assertEquals(overlay.closeButtonView, container.getChildAt(3));

        // Both layers are made visible first, so the test proves that onMovieStart hides them
        // rather than finding them already hidden.
        overlay.screenshotView.setVisibility(View.VISIBLE);
        overlay.closeButtonView.setVisibility(View.VISIBLE);
        overlay.onMovieStart();
        idle();
        assertTrue(contentView.getKeepScreenOn());
        assertEquals(View.GONE, overlay.screenshotView.getVisibility());
        assertEquals(View.GONE, overlay.closeButtonView.getVisibility());

        overlay.onMovieEnd();
        idle();
        assertFalse(contentView.getKeepScreenOn());
        assertEquals(View.VISIBLE, overlay.screenshotView.getVisibility());
        // The frozen last frame has the width laid out in overlay(), 320 pixels.
        assertEquals(320, ((BitmapDrawable) overlay.screenshotView.getDrawable()).getBitmap().getWidth());
        assertNull(reported);
    }

    @Test
    public void movieWithoutSizeReportsScreenshotError() {
        MovieOverlayView overlay = overlay(0, 0);
        overlay.onMovieEnd();
        idle();
        // A zero-sized texture view cannot be captured, so the handler gets this code and the
        // screenshot layer is never shown.
        assertEquals(ErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OTHER_EXCEPTION, reported.code);
        assertEquals(View.GONE, overlay.screenshotView.getVisibility());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
