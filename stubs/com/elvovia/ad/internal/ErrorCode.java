// Stand-in for the Five SDK's ErrorCode (com.elvovia.ad.internal, not served): the error codes MovieOverlayView reports.
package com.elvovia.ad.internal;

public enum ErrorCode {
    RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OUT_OF_MEMORY,
    RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OTHER_EXCEPTION,
    RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_SURFACE_UNAVAILABLE
}
