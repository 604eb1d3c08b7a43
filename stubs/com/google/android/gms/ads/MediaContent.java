// Stand-in for Google Mobile Ads (play-services-ads) MediaContent: not served on Maven Central. A blank ad has no video.
package com.google.android.gms.ads;

public class MediaContent {
    private final VideoController videoController = new VideoController();

    public boolean hasVideoContent() {
        return videoController.hasVideoContent();
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
