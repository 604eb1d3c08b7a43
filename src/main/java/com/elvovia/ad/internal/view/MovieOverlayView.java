/*
 * Builds and drives the layered views shown over a movie. The constructor queues an optional
 * progress bar, the movie's view, a hidden screenshot image and a hidden close button into
 * childContainer. onMovieStart keeps the screen on and hides the screenshot and close button.
 * onMovieEnd releases keep-screen-on and freezes the last frame into the screenshot view. The
 * instance methods make every view change through mainHandler, so the changes run later on the
 * main thread, in the order they were posted.
 */
package com.elvovia.ad.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.AdErrorHandler;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.ErrorInfo;
import com.elvovia.ad.internal.ad.AdInfo;
import com.elvovia.ad.internal.cache.ProgressBarManager;
import com.elvovia.ad.internal.movie.MovieView;
import com.elvovia.ad.internal.util.Result;

// NOTE: every operation on the Android UI is posted to the main thread.
public class MovieOverlayView {

    /**
     * Declares no methods. captureScreenshot casts the listener to AdErrorHandler to report
     * failures, so the listener passed in is expected to be one.
     */
    public interface ErrorListener {
    }

    @NonNull public final ErrorListener errorListener;
    @NonNull public final ViewGroup contentView;
    @NonNull public final ViewGroup childContainer;
    @NonNull public final MovieView movieView;
    @NonNull public final Handler mainHandler;
    @NonNull public final ImageView screenshotView;

    @NonNull
    public final CloseButtonView closeButtonView;

    public static void disableKeepScreenOn(MovieOverlayView overlay) {
        overlay.contentView.setKeepScreenOn(false);
    }

    /**
     * Copies the current TextureView frame into an RGB_565 bitmap sized to the view and shows it
     * in screenshotView, or reports an ErrorInfo. It changes views without posting, so callers
     * must already be on the main thread.
     */
    public static void captureScreenshot(MovieOverlayView overlay) {
        MovieView movieView = overlay.movieView;
        Result result;
        // Each failure sets result and breaks out of the labelled block to the reporting step
        // below, so every call builds exactly one Result.
        takeScreenshot: {
            Bitmap screenshot;
            try {
                // copy the current frame of the movie into a new bitmap
                Bitmap buffer = Bitmap.createBitmap(movieView.textureView.getWidth(),
                        movieView.textureView.getHeight(), Bitmap.Config.RGB_565);
                screenshot = movieView.textureView.getBitmap(buffer);
            } catch (OutOfMemoryError e) {
                // OutOfMemoryError is an Error, not an Exception, so the next catch would miss it.
                // It therefore gets its own catch and its own code.
                result = Result.failure(new ErrorInfo(
                        ErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OUT_OF_MEMORY, null, e, null));
                break takeScreenshot;
            } catch (Exception e) {
                // Any other failure lands here. For example, a view of zero width or height makes
                // Bitmap.createBitmap throw.
                result = Result.failure(new ErrorInfo(
                        ErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OTHER_EXCEPTION, null, e, null));
                break takeScreenshot;
            }
            // A null copy means the surface had no frame to give, which gets its own error code.
            if (screenshot == null) {
                result = Result.failure(new ErrorInfo(
                        ErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_SURFACE_UNAVAILABLE));
            } else {
                result = Result.success(screenshot);
            }
        }
        if (!result.success) {
            ((AdErrorHandler) overlay.errorListener).onError(result.error);
        } else {
            overlay.screenshotView.setImageBitmap((Bitmap) result.value);
            overlay.screenshotView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Children are not yet in childContainer when this returns: addChildView only posts, so they
     * appear in this order once the main looper runs the queued adds.
     */
    public MovieOverlayView(
            @NonNull Context context,
            @NonNull ErrorListener errorListener,
            @NonNull ViewGroup contentView,
            @NonNull ViewGroup childContainer,
            @NonNull ProgressBarManager progressBarManager,
            @Nullable AdInfo adInfo,
            @NonNull MovieView movieView) {
        this.errorListener = errorListener;
        this.contentView = contentView;
        this.childContainer = childContainer;
        this.movieView = movieView;

        this.mainHandler = new Handler(Looper.getMainLooper());

        this.screenshotView = new ImageView(context);
        this.screenshotView.setVisibility(View.GONE);

        this.closeButtonView = new CloseButtonView(context);
        this.closeButtonView.setVisibility(View.GONE);

        // added first so the views added later are drawn above it
        if (adInfo != null) {

            addChildView(progressBarManager.createProgressBar(context, adInfo));
        }

        addChildView(movieView.getView());

        // hidden until a screenshot is taken
        addChildView(this.screenshotView);

        // hidden initially
        addChildView(this.closeButtonView);
    }

    /**
     * Posting keeps the add on the main thread from any calling thread, and the handler's FIFO
     * order keeps successive calls stacked in call order.
     */
    public final void addChildView(@NonNull final View view) {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        childContainer.addView(view);
                    }
                });
    }

    public void onMovieStart() {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        contentView.setKeepScreenOn(true);

                        // close button : hide
                        closeButtonView.setVisibility(View.GONE);

                        // screenshot : hide
                        // the screenshot is taken again when the movie ends
                        screenshotView.setVisibility(View.GONE);
                    }
                });
    }

    public void onMovieEnd() {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        disableKeepScreenOn(MovieOverlayView.this);
                        captureScreenshot(MovieOverlayView.this);
                    }
                });
    }
}
