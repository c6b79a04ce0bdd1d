/*
 * Opens the phone's settings screen once, after a watch-side client has stored a config item, and
 * records the result for inspection instead of asserting. The stored item sets a colour, turns
 * marks off, and sets two text lines and a countdown date. The screen is then launched, given time
 * to fetch the item and fill its controls, and its state is printed. Finally the window is drawn
 * into a PNG.
 */
package com.veldefen.counterface;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The phone program's start: the watch has stored its config item, and the launcher opens the
 * settings screen (CompanionConfigActivity), as Android does. Writes the screen to
 * target/phone-start.png. Run with mvn -q test -Dtest=PhoneStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneStart {

    @Test
    public void start() throws Exception {
        DataMap config = new DataMap();
        config.putInt("LEAD_COLOR", 0xFFFF5722);
        config.putBoolean("counter_ismks", false);
        config.putString("counter_up_level1_key", "Holidays");
        config.putString("counter_bt_level1_key", "<MMMM>");
        config.putInt("counter_year", 2027);
        // Month 0 is January, so the countdown date is 2027-01-01.
        config.putInt("counter_month", 0);
        config.putInt("counter_day", 1);
        // a client on the watch side (its listener service) stores the config item, as the face does
        GoogleApiClient watch = new GoogleApiClient.Builder(Robolectric.setupService(ConfigListenerService.class))
                .addApi(Wearable.API).build();
        WatchFaceUtil.putConfigDataItem(watch, config);
        // Prints the DataMap's own string form of the keys above.
        System.out.println("PhoneStart: the watch's config item holds " + config);

        // setup() runs create, start, resume and visible, as a launcher start does.
        CompanionConfigActivity activity = Robolectric.buildActivity(CompanionConfigActivity.class).setup().get();
        // Background tasks are not made inline here, so the looper is drained 50 times with 20 ms
        // real sleeps in between, about one second in all, which gives work off the main thread
        // time to post back.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Prints controls that the item set, to compare by eye with its values: counter_ismks
        // false and counter_up_level1_key "Holidays".
        System.out.println("PhoneStart: opened CompanionConfigActivity; swMarks checked="
                + ((CheckBox) activity.findViewById(R.id.swMarks)).isChecked()
                + ", top line=\"" + ((EditText) activity.findViewById(R.id.edUp1)).getText()
                + "\", countdown=\"" + ((android.widget.TextView) activity.findViewById(R.id.txDateTime)).getText() + "\"");

        View root = activity.getWindow().getDecorView();
        // At xhdpi's 2 pixels per dp, the 360 by 640dp screen is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        File png = new File("target/phone-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PhoneStart: wrote " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
