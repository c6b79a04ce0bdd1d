/*
 * Checks the face's config, the phone's setting and weather messages, and its pings, all through
 * WatchHost. Tests send DataMaps with phoneSends and then await one of three things: a drawn text,
 * a pixel colour from markColour, or a red or blue total from red and blue over a box of the
 * frame. storedConfig reads back the config item the face writes, so the same keys can be checked
 * both drawn and stored. AlarmsHelper's statics are cleared before each test.
 */
package com.veldefen.counterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.wearable.DataMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;
import java.util.Locale;

/** The watch face as Wear drives it: its config, the phone's messages and its pings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // Robolectric keeps AlarmsHelper loaded across tests, so its statics are reset as a new
        // process would have them.
        StaticState.clear(AlarmsHelper.class);
    }

    @Test
    public void startupFillsTheStoredConfigAndDrawsItsColours() {
        DataMap stored = new DataMap();
        stored.putInt("LEAD_COLOR", Color.RED);
        // The config item exists before the face starts, with LEAD_COLOR as its only key.
        WatchFaceUtil.putConfigDataItem(WatchHost.phoneClient(), stored);

        // The constructor returns once the engine has stored its startup config, so storedConfig
        // below sees the filled item.
        WatchHost host = new WatchHost(320, true);
        DataMap config = WatchHost.storedConfig();
        assertEquals(Color.RED, config.getInt("LEAD_COLOR"));
        // The stored colour is kept, and keys that were missing are filled with their defaults,
        // such as 10 and "phone battery arc".
        assertEquals(10, config.getInt("EVTL_L_ME"));
        assertEquals("phone battery arc", config.getString("counter_ibot"));
        assertEquals(Color.RED, markColour(host.frame()));
    }

    @Test
    public void aPhoneSettingReachesTheFaceThroughTheWatchListener() throws Exception {
        WatchHost host = new WatchHost(320, true);
        // The config's me_cnf_unid before the update, compared after it.
        long configId = WatchHost.storedConfig().getLong("me_cnf_unid");

        WatchHost.phoneSends(map("LEAD_COLOR", Color.GREEN));
        // The listener works off the main thread, so the frame is redrawn until the marks turn
        // green.
        WatchHost.await(() -> markColour(host.frame()) == Color.GREEN);
        assertEquals(Color.GREEN, WatchHost.storedConfig().getInt("LEAD_COLOR"));
        // Storing the update also gives the config a new me_cnf_unid.
        assertNotEquals(configId, WatchHost.storedConfig().getLong("me_cnf_unid"));
    }

    @Test
    public void batteryAndWeatherMessagesSetThePhoneArcTheIconAndTheTemperature() throws Exception {
        WatchHost host = new WatchHost(320, true);
        DataMap settings = map("LEAD_COLOR", Color.RED);
        settings.putInt("LEAD_COLOR_W", Color.WHITE);
        settings.putBoolean("counter_weather_isicon", true);
        settings.putBoolean("counter_weather_istemp", true);
        WatchHost.phoneSends(settings);
        // with the weather icon on, the 12 gives way to it
        WatchHost.await(() -> !host.draws("12"));
        // Baselines taken before battery and weather arrive: the red over the arc's box and the
        // count of clearly blue pixels where the icon goes.
        int arc = red(host.bitmap, 115, 228, 205, 250);
        int icon = blue(host.bitmap, 90, 5, 230, 80);

        DataMap battery = map("counter_key_level", 100);
        battery.putInt("counter_key_status", 2);
        WatchHost.phoneSends(battery);
        DataMap weather = new DataMap();
        weather.putString("counter_weather_desc", "light rain");
        weather.putString("counter_weather_short_desc", "Rain");
        // 293.15 K is 20 degrees Celsius, which is 68 degrees Fahrenheit, the text awaited below.
        weather.putFloat("counter_weather_temp", 293.15f);
        weather.putString("counter_weather_icon", "10d");
        weather.putString("counter_weather_loc", "Here");
        WatchHost.phoneSends(weather);

        WatchHost.await(() -> host.draws("68\u00B0F"));
        // The full phone battery adds more than 2000 to the summed red over the arc's box of 90 by
        // 22 pixels.
        assertTrue(red(host.bitmap, 115, 228, 205, 250) > arc + 2000);
        assertTrue(blue(host.bitmap, 90, 5, 230, 80) > icon + 50);
    }

    @Test
    public void aDateTagWithBracketsIsFilledInAndTheClockOverOwnTextKeepsItsAmPm() throws Exception {
        WatchHost host = new WatchHost(320, true);
        DataMap keys = new DataMap();
        keys.putString("counter_up_level1_key", "<EEE (d)>");
        keys.putBoolean("IS12H", true);
        keys.putBoolean("counter_smooth_timeshow_key", true);
        keys.putBoolean("counter_is_my_own_text", true);
        keys.putString("counter_my_own_text", "Hello");
        WatchHost.phoneSends(keys);

        // The same pattern, formatted with ICU in the default locale, gives the text the tag
        // should become, e.g. "Mon (7)".
        String date = new android.icu.text.SimpleDateFormat("EEE (d)", Locale.getDefault()).format(new Date());
        WatchHost.await(() -> host.draws(date));
        // Some drawn text must be a 12-hour clock such as "3:07 PM".
        assertTrue(host.texts.stream().anyMatch(text -> text.matches("\\d\\d?:\\d\\d [AP]M")));
    }

    @Test
    public void theTemperatureKeepsItsPlaceBesideTheWeatherIconOnALargerFace() throws Exception {
        WatchHost small = new WatchHost(320, true);
        DataMap weather = new DataMap();
        weather.putBoolean("counter_weather_isicon", true);
        weather.putBoolean("counter_weather_istemp", true);
        weather.putFloat("counter_weather_temp", 293.15f);
        weather.putString("counter_weather_short_desc", "Rain");
        WatchHost.phoneSends(weather);
        WatchHost.await(() -> small.draws("68\u00B0F"));
        // Distance from the icon's top to the temperature's baseline on the 320 face.
        float smallGap = small.baselines.get("68\u00B0F") - small.imageBox.top;

        WatchHost large = new WatchHost(480, true);
        // No message is sent to the larger face before it draws the temperature.
        WatchHost.await(() -> large.draws("68\u00B0F"));
        // 480 / 320 = 1.5, so the gap scales with the face; for example, 30 px becomes 45 px,
        // within 1 px.
        assertEquals(1.5f * smallGap, large.baselines.get("68\u00B0F") - large.imageBox.top, 1f);
    }

    @Test
    public void theFacePingsThePhoneAnswersItsRequestAndUnregistersWhenDestroyed() {
        WatchHost host = new WatchHost(320, true);
        // the first connection's ping reached the phone's MessagesListenerService
        assertEquals(BatteryService.class.getName(), nextStartedService());
        // Tools.isPingReceived reads back that the ping arrived.
        assertTrue(Tools.isPingReceived(app));

        // the phone's request ("c_rean") is answered with the same ping
        Robolectric.buildService(RequestAnswer.class).create().startCommand(0, 1);
        WatchHost.idle();
        // The answer starts BatteryService again.
        assertEquals(BatteryService.class.getName(), nextStartedService());

        host.engine.onVisibilityChanged(false);
        host.engine.onDestroy();
        // Hiding and destroying the engine starts SendUnregisterService.
        Intent unregister = shadowOf(app).getNextStartedService();
        assertEquals(SendUnregisterService.class.getName(), unregister.getComponent().getClassName());
        ServiceController<SendUnregisterService> sender = Robolectric.buildService(SendUnregisterService.class, unregister).create().startCommand(0, 1);
        WatchHost.idle();
        // Running it stops BatteryService, and the sender then stops itself.
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(sender.get()).isStoppedBySelf());
    }

    private String nextStartedService() {
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    private static DataMap map(String key, int value) {
        DataMap map = new DataMap();
        map.putInt(key, value);
        return map;
    }

    /** The pure colour the marks ring (top right, outside the hands' reach) is tinted with. */
    private static int markColour(Bitmap frame) {
        // Pixel (267, 52) lies on the marks ring.
        int pixel = frame.getPixel(267, 52);
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        // The pixel is classed as pure red when red is more than twice green plus blue, e.g. (200,
        // 30, 20) since 200 > 100; green is classed the same way. Blue and green both above red
        // count as cyan, and anything else is returned raw, so a mixed colour fails the equality
        // checks.
        return r > 2 * (g + b) ? Color.RED : g > 2 * (r + b) ? Color.GREEN : b > r && g > r ? Color.CYAN : pixel;
    }

    /** The red in a box of the frame: the phone's arc is drawn in the counter's colour, red. */
    private static int red(Bitmap frame, int left, int top, int right, int bottom) {
        // The sum of the red channel over the box, at most 255 per pixel.
        int sum = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) sum += Color.red(frame.getPixel(x, y));
        }
        return sum;
    }

    /** Pixels clearly blue (the rain icon is light blue; hands, marks and counter are red). */
    private static int blue(Bitmap frame, int left, int top, int right, int bottom) {
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int pixel = frame.getPixel(x, y);
                // A pixel counts when blue exceeds 150 and is more than 60 above its red.
                if (Color.blue(pixel) > 150 && Color.blue(pixel) > Color.red(pixel) + 60) count++;
            }
        }
        return count;
    }
}
