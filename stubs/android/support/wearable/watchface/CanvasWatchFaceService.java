// Stand-in for the Wear support library's CanvasWatchFaceService (and the WatchFaceService it
// builds on), which is not served by Maven. A plain host: the engine keeps the state Wear gives it
// (the surface holder, visibility, ambient mode, the style it set) as Wear calls its methods,
// and invalidate() draws the engine into the surface on the main thread, as Wear does. See the
// README's "Stand-ins".
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class CanvasWatchFaceService extends WallpaperService {

    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";

    public static final int INTERRUPTION_FILTER_NONE = 3;

    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;

    @Override
    public abstract Engine onCreateEngine();

    public class Engine extends WallpaperService.Engine {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable drawFrame = new Runnable() {
            @Override
            public void run() {
                drawRequested = false;
                draw();
            }
        };
        private volatile boolean drawRequested;
        private SurfaceHolder holder;
        private boolean visible;
        private boolean ambient;
        private WatchFaceStyle style;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            this.holder = holder;
        }

        /** Wear takes the surface away: nothing is drawn any more. */
        @Override
        public void onDestroy() {
            super.onDestroy();
            holder = null;
        }

        @Override
        public SurfaceHolder getSurfaceHolder() {
            return holder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            invalidate();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            ambient = inAmbientMode;
        }

        public boolean isInAmbientMode() {
            return ambient;
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void onUnreadCountChanged(int count) {
        }

        public void onPeekCardPositionUpdate(Rect rect) {
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
            style = watchFaceStyle;
        }

        /** Asks for a frame; it is drawn on the main thread, once for any number of requests. */
        public void invalidate() {
            if (!drawRequested) {
                drawRequested = true;
                handler.post(drawFrame);
            }
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        private void draw() {
            if (holder == null) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                onDraw(canvas, holder.getSurfaceFrame());
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
