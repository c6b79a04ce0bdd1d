// Stand-in for the Wear support library's WatchFaceStyle (not served by Maven): how Wear should
// show its own UI (cards, status bar, hotword hint) over the face and whether the face takes taps.
// See the README's "Stand-ins".
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {

    public static final int PEEK_MODE_VARIABLE = 0;
    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    public static final int PEEK_OPACITY_MODE_TRANSLUCENT = 1;
    public static final int AMBIENT_PEEK_MODE_VISIBLE = 0;
    public static final int AMBIENT_PEEK_MODE_HIDDEN = 1;

    /**
     * These settings are stored but never read in this stub, while the Wear library's
     * WatchFaceStyle gives each back through a getter.
     */
    private final int cardPeekMode, backgroundVisibility, hotwordIndicatorGravity, statusBarGravity;
    private final int peekOpacityMode, ambientPeekMode;
    private final boolean showSystemUiTime, acceptsTapEvents;

    private WatchFaceStyle(Builder b) {
        cardPeekMode = b.cardPeekMode;
        backgroundVisibility = b.backgroundVisibility;
        hotwordIndicatorGravity = b.hotwordIndicatorGravity;
        statusBarGravity = b.statusBarGravity;
        peekOpacityMode = b.peekOpacityMode;
        ambientPeekMode = b.ambientPeekMode;
        showSystemUiTime = b.showSystemUiTime;
        acceptsTapEvents = b.acceptsTapEvents;
    }

    public static class Builder {
        private int cardPeekMode, backgroundVisibility, hotwordIndicatorGravity, statusBarGravity;
        private int peekOpacityMode, ambientPeekMode;
        private boolean showSystemUiTime, acceptsTapEvents;

        /**
         * The service is ignored in this stub, unlike the Wear library, whose builder takes the
         * face's component from it.
         */
        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int mode) {
            cardPeekMode = mode;
            return this;
        }

        public Builder setBackgroundVisibility(int visibility) {
            backgroundVisibility = visibility;
            return this;
        }

        public Builder setHotwordIndicatorGravity(int gravity) {
            hotwordIndicatorGravity = gravity;
            return this;
        }

        public Builder setStatusBarGravity(int gravity) {
            statusBarGravity = gravity;
            return this;
        }

        public Builder setShowSystemUiTime(boolean show) {
            showSystemUiTime = show;
            return this;
        }

        public Builder setAcceptsTapEvents(boolean accepts) {
            acceptsTapEvents = accepts;
            return this;
        }

        public Builder setPeekOpacityMode(int mode) {
            peekOpacityMode = mode;
            return this;
        }

        public Builder setAmbientPeekMode(int mode) {
            ambientPeekMode = mode;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(this);
        }
    }
}
