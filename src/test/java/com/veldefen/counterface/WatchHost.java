package com.veldefen.counterface;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Wear's part for the watch face: creates WatchFaceService and its engine, gives it a square
 * surface (round or not) whose frames land in a bitmap, and shows it. Also notes the texts each
 * frame draws, with their baselines, and where it draws the weather icon.
 */
final class WatchHost implements SurfaceHolder {

    final WatchFaceService service;
    final CanvasWatchFaceService.Engine engine;
    final Bitmap bitmap;
    final List<String> texts = new ArrayList<>();
    /** The baseline of each text the last frame drew, and the box of the last scaled image. */
    final Map<String, Float> baselines = new HashMap<>();
    RectF imageBox;
    boolean keepScreenOn;

    WatchHost(int size, boolean round) {
        // Android's clock (Robolectric's starts at 1970) shows the time of day, as on a watch.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        service = Robolectric.buildService(WatchFaceService.class).create().get();
        engine = service.onCreateEngine();
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        engine.onCreate(this);
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(round).build());
        engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, size, size);
        engine.onVisibilityChanged(true);
        // until the engine has filled in and stored its startup config
        await(() -> storedConfig().containsKey("OKG_POS"));
    }

    /** The face's config DataItem as stored in the data layer (empty when there is none). */
    static DataMap storedConfig() {
        Uri uri = new Uri.Builder().scheme("wear").path(WatchFaceUtil.PATH_WITH_FEATURE).build();
        DataItem item = Wearable.DataApi.getDataItem(phoneClient(), uri).await().getDataItem();
        return item == null ? new DataMap() : DataMapItem.fromDataItem(item).getDataMap();
    }

    static GoogleApiClient phoneClient() {
        return new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
    }

    /** Sends keys to the watch as the phone's settings screen does, and lets them arrive. */
    static void phoneSends(DataMap keys) throws Exception {
        Context phone = RuntimeEnvironment.getApplication();
        for (Node node : Tasks.await(Wearable.getNodeClient(phone).getConnectedNodes())) {
            Wearable.getMessageClient(phone).sendMessage(node.getId(), WatchFaceUtil.PATH_WITH_FEATURE, keys.toByteArray());
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Asks for a frame as Wear does and gives it once drawn. */
    Bitmap frame() {
        engine.invalidate();
        idle();
        return bitmap;
    }

    /** Whether a new frame draws this text. */
    boolean draws(String text) {
        frame();
        return texts.contains(text);
    }

    void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Override
    public Canvas lockCanvas() {
        texts.clear();
        baselines.clear();
        return new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                baselines.put(text, y);
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                imageBox = new RectF(dst);
                super.drawBitmap(bitmap, src, dst, paint);
            }
        };
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
        keepScreenOn = screenOn;
    }

    // the rest of SurfaceHolder: nothing for a surface that is a bitmap
    @Override public void addCallback(Callback callback) { }
    @Override public void removeCallback(Callback callback) { }
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) { }
    @Override public void setFixedSize(int width, int height) { }
    @Override public void setSizeFromLayout() { }
    @Override public void setFormat(int format) { }
    @Override public Surface getSurface() { return null; }
}
