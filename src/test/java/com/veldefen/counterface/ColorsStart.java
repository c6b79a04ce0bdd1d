/*
 * Opens the watch's colours screen once, the way Wear would from the face's settings, and records
 * what it shows for inspection instead of asserting. A config item with five colours is stored
 * first. The configuration action and category are then resolved through the package manager, and
 * the class found is launched with that same intent. Finally it prints the title and each
 * on-screen row and draws the window into a PNG.
 */
package com.veldefen.counterface;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Start of the watch's colours screen: with the face's config item stored, opens ColorsActivity as
 * Wear does from the face's settings (the configuration action and category), writes the screen to
 * target/colors.png and prints the rows. Run: mvn -q test -Dtest=ColorsStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h240dp-round-watch-hdpi")
public class ColorsStart {

    @Test
    public void start() throws Exception {
        // Each of the five colour keys gets a distinct value, so each printed row can be matched
        // to its key; for example, LEAD_COLOR_T prints as #FF4FC3F7.
        DataMap config = new DataMap();
        config.putInt("LEAD_COLOR", Color.WHITE);
        config.putInt("LEAD_COLOR_SC", 0xFFFF5722);
        config.putInt("LEAD_COLOR_T", 0xFF4FC3F7);
        config.putInt("LEAD_COLOR_M", 0xFF9E9E9E);
        config.putInt("LEAD_COLOR_TN", 0xFFFFEB3B);
        WatchFaceUtil.putConfigDataItem(new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build(), config);

        // Restricted to the app's own package, so only its activities can match the action and
        // category together.
        Intent intent = new Intent("com.veldefen.counterface.CONFIG_COLORS")
                .addCategory("com.google.android.wearable.watchface.category.WEARABLE_CONFIGURATION")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null if no activity declares this action and category, and the
        // next line would then throw.
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        System.out.println("Wear resolves the config action to " + found.activityInfo.name);
        // asSubclass makes the launch fail with ClassCastException if the resolved activity is not
        // a ColorsActivity. setup() then takes the activity through create, start and resume.
        ColorsActivity activity = Robolectric.buildActivity(
                Class.forName(found.activityInfo.name).asSubclass(ColorsActivity.class), intent).setup().get();
        // Drains posted work so the fetched colours are in the list before it is printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.appver)).getText());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_launcher_view);
        System.out.println(list.getAdapter().getItemCount() + " colours listed; on screen:");
        // The child views are only the rows laid out on screen, so this loop can print fewer rows
        // than the adapter count above.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // %08X prints the tint as eight hex digits of ARGB, with alpha first.
            System.out.printf("  row %d: %s, colour #%08X%n", i,
                    ((TextView) row.findViewById(R.id.item_title)).getText(),
                    ((ImageView) row.findViewById(R.id.item_image)).getImageTintList().getDefaultColor());
        }

        View screen = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; at hdpi's 1.5 pixels per dp, the 240dp screen is 360
        // pixels on each side.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream fails to open.
        File png = new File("target/colors.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath() + " (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }
}
