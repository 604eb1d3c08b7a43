// Stand-in for the Vungle SDK (com.vungle.warren): not served on Maven Central.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        /**
         * Only BANNER exists here; the real enum also has VUNGLE_MREC and other sizes.
         */
        BANNER(320, 50);

        private final int width;
        private final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private boolean backButtonImmediatelyEnabled;
    private boolean immersiveMode;

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        backButtonImmediatelyEnabled = enabled;
    }

    public void setImmersiveMode(boolean immersive) {
        immersiveMode = immersive;
    }
}
