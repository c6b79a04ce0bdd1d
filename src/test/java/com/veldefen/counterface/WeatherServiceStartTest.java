/*
 * Runs WeatherServiceStart against a local WeatherServer and checks what a download sends to the
 * watch and keeps in counter_settings. Each test sets a location with locate and starts the
 * service with start. It then advances Robolectric's main looper past the service's waits and runs
 * the queued background work with download. AsyncTasks go to a PausedExecutorService, so nothing
 * downloads until download calls runAll, and the server records each request path for the
 * assertions. message reads the weather back from the face's config item. setUp and tearDown reset
 * the service's statics, the server and the default time zone around each test.
 */
package com.veldefen.counterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.wearable.DataMap;
import com.veldefen.weatherserver.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceStartTest {

    /**
     * Epoch seconds; the weather's sunrise and sunset are given in seconds and reach the watch
     * multiplied by 1000.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    private static final WeatherServer.Weather BERGEN =
            new WeatherServer.Weather("Bergen", 12.5, WeatherServer.Condition.RAIN, NOW - 3600, NOW + 3600);

    private final Application app = RuntimeEnvironment.getApplication();
    private final PausedExecutorService background = new PausedExecutorService();
    private WeatherServer server;
    /**
     * The default zone from before the test, which tearDown restores after the Yahoo test changes
     * it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps WeatherServiceStart loaded between tests, so its statics are reset
        // first.
        StaticState.clear(WeatherServiceStart.class);
        server = WeatherServer.start(BERGEN);
        // AsyncTasks now queue on the paused executor and run only when download calls runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        server.stop();
    }

    private ServiceController<WeatherServiceStart> start() {
        ServiceController<WeatherServiceStart> controller = Robolectric.buildService(WeatherServiceStart.class).create();
        controller.startCommand(0, 0);
        // Runs what onStartCommand posted to the main looper.
        idle();
        return controller;
    }

    private void locate(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The shadow delivers this location to the service's listeners and keeps it as the last
        // known one.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the download in the background, then its result and what it posts on the main thread. */
    private void download() {
        // The first idle lets queued work hand its task to the executor; the last one runs the
        // task's result and what it posts back.
        idle();
        background.runAll();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The weather message as the watch's listener wrote it into the face's config item. */
    private static DataMap message() {
        return WatchHost.storedConfig();
    }

    private SharedPreferences settings() {
        return app.getSharedPreferences("counter_settings", Context.MODE_PRIVATE);
    }

    @Test
    public void openWeatherReachesTheWatchAndTheSettings() {
        locate(60.39, 5.32);
        ServiceController<WeatherServiceStart> controller = start();
        // Starting the service also starts BatteryService first.
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // no fix arrives: the last known location is read after 5250 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5250));
        download();

        // The list's text shows that exactly one request was made, with the location and the
        // language in its query.
        assertEquals("[api.openweathermap.org/data/2.5/weather?lat=60.39&lon=5.32&lang=en]", server.requests().toString());
        DataMap weather = message();
        // The server's 12.5 degrees arrive as kelvin: 12.5 + 273.15 = 285.65.
        assertEquals(285.65f, weather.getFloat("counter_weather_temp"), 0.001f);
        assertEquals("light rain", weather.getString("counter_weather_desc"));
        assertEquals("Rain", weather.getString("counter_weather_short_desc"));
        assertEquals("10d", weather.getString("counter_weather_icon"));
        assertEquals("Bergen", weather.getString("counter_weather_loc"));
        assertEquals((NOW + 3600) * 1000, weather.getLong("counter_weather_sunset"));
        assertEquals((NOW - 3600) * 1000, weather.getLong("counter_weather_sunrise"));

        SharedPreferences settings = settings();
        // The setting keeps only the whole kelvins: 285 of 285.65.
        assertEquals(285, settings.getInt("counter_weather_temp", 0));
        assertEquals("light rain", settings.getString("counter_weather_desc", null));
        assertEquals("Bergen", settings.getString("counter_weather_loc", null));
        assertTrue(settings.getString("counter_weather_when", "").startsWith(app.getString(R.string.last_wea_upd)));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent is cnt2_weather_sent.
        assertEquals("cnt2_weather_sent", broadcasts.get(broadcasts.size() - 1).getAction());

        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        // The service stays up after the download and stops itself only when another 5250 ms have
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5250));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void yrNoGivesKelvinAndSymbolFromItsXml() {
        server.setWeather(new WeatherServer.Weather("Tromsø", -3.5, WeatherServer.Condition.SNOW, NOW - 600, NOW + 600));
        settings().edit().putString("counter_w_provider", "YR.no (english only)").commit();
        start();
        // a fix arrives while the service waits
        locate(69.65, 18.96);
        download();

        // The location forecast request is the second one the server records, with its coordinates
        // separated by a semicolon.
        assertEquals("api.yr.no/weatherapi/locationforecast/1.9/?lat=69.65;lon=18.96", server.requests().get(1));
        DataMap weather = message();
        // -3.5 + 273.15 = 269.65 K.
        assertEquals(269.65f, weather.getFloat("counter_weather_temp"), 0.001f);
        assertEquals("Light snow", weather.getString("counter_weather_desc"));
        assertEquals("Snow", weather.getString("counter_weather_short_desc"));
        assertEquals("Tromsø", weather.getString("counter_weather_loc"));
    }

    @Test
    public void yahooFahrenheitBecomesKelvinAndItsTextGetsAShortOne() {
        // a zone where it is now 15:xx, on the same date as in UTC
        int utcHour = (int) (NOW / 3600 % 24);
        TimeZone.setDefault(new SimpleTimeZone((15 - utcHour) * 3600000, "afternoon"));
        // Both times fall within the last two hours, so they are 13:xx and 14:xx local, on today's
        // date.
        long sunrise = NOW - 7200, sunset = NOW - 3600;
        server.setWeather(new WeatherServer.Weather("Oslo", 20, WeatherServer.Condition.CLOUDS, sunrise, sunset));
        settings().edit().putString("counter_w_provider", "Yahoo (english only)").commit();
        locate(59.91, 10.75);
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5250));
        download();

        // The request's query, URL-encoded, carries the coordinates as "59.91, 10.75".
        assertTrue(server.requests().get(0).contains("text%3D'59.91%2C%2010.75'"));
        DataMap weather = message();
        // 293.15 K is 20 degrees, the server's temperature for Oslo.
        assertEquals(293.15f, weather.getFloat("counter_weather_temp"), 0.001f);
        assertEquals("Cloudy", weather.getString("counter_weather_desc"));
        assertEquals("Clouds", weather.getString("counter_weather_short_desc"));
        assertEquals("Oslo", weather.getString("counter_weather_loc"));
        // Yahoo gives "h:m am" texts: the minute reaches the watch in milliseconds, with the seconds of now
        assertEquals(sunrise / 60 * 60000, weather.getLong("counter_weather_sunrise"), 60000.0);
        assertEquals(sunset / 60 * 60000, weather.getLong("counter_weather_sunset"), 60000.0);
    }

    @Test
    public void unreadableReplySendsNothingAndTriesAgainInFiveMinutes() {
        // With no weather set, the server's reply cannot be read.
        server.setWeather(null);
        locate(60.39, 5.32);
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5250));
        download();

        assertEquals(1, server.requests().size());
        // Nothing reaches the watch, and no update time is stored.
        assertFalse(message().containsKey("counter_weather_loc"));
        assertFalse(settings().contains("counter_weather_when"));

        server.setWeather(BERGEN);
        // Five minutes later the service asks again and the second reply, now Bergen's, is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        download();
        assertEquals(2, server.requests().size());
        assertEquals("Bergen", message().getString("counter_weather_loc"));
    }

    @Test
    public void theServiceRunsInTheForegroundAndAFixAfterItStopsDownloadsNothing() {
        ServiceController<WeatherServiceStart> controller = start();
        // a notification id of 0 would leave the service out of the foreground
        assertNotEquals(0, shadowOf(controller.get()).getLastForegroundNotificationId());
        controller.destroy();
        locate(60.39, 5.32);
        // A fix delivered after destroy makes no request.
        download();
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void startWithinFiveSecondsOfASendStopsWithoutDownloading() {
        // cnd2_wsrt set to now makes this start fall within five seconds of a send.
        settings().edit().putLong("cnd2_wsrt", System.currentTimeMillis()).commit();
        locate(60.39, 5.32);
        ServiceController<WeatherServiceStart> controller = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5250));
        download();

        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(server.requests().isEmpty());
        assertFalse(message().containsKey("counter_weather_loc"));
    }
}
