/*
 * Robolectric tests fire the phone's broadcasts and start its services directly, then check what
 * followed: scheduled alarms, started and stopped services, registered receivers, saved settings
 * and the config read through WatchHost. Broadcasts and delayed work run only when a test idles
 * the main looper, and WatchHost.idle() is called before the stored config is read. The helpers at
 * the end turn scheduled alarms into target class names or sorted delays, so the assertions don't
 * depend on the order alarms were set.
 */
package com.veldefen.counterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import com.veldefen.weatherserver.WeatherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The phone's background jobs: boot, changes, the after-boot check, battery and the watch's messages. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void newProcess() {
        // Clears these classes' static fields before every test, as a fresh process would, so
        // state left by an earlier test cannot change the results.
        StaticState.clear(AlarmsHelper.class, BatteryService.class, AfterBootCheck.class);
    }

    @Test
    public void bootPrimesSettingsSetsRequestAlarmsAndStartsAfterBootCheck() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is only queued; idling the main looper runs the receivers it reached.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences settings = app.getSharedPreferences("counter_settings", Context.MODE_PRIVATE);
        assertTrue(settings.getBoolean("c_isab", false));
        // Boot stores -2 as Bat_Lev_Min; the battery test shows a real reading written to the same
        // key.
        assertEquals(-2, settings.getInt("Bat_Lev_Min", 0));
        assertEquals(AfterBootCheck.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // four RequestAnswer alarms and the quick AfterBootCheckStop alarm
        assertEquals(Arrays.asList(30000L, 90000L, 180000L, 240000L, 1200000L), alarmDelays());
    }

    @Test
    public void airplaneModeGivesTheQuickStopAlarmAndOtherChangesTheLongOne() {
        // Airplane mode alone sets the short stop alarm, 180000 ms or 3 minutes, and not the
        // 12-hour one of 43200000 ms.
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarmDelays().contains(180000L));
        assertFalse(alarmDelays().contains(43200000L));

        // A package replace then sets the 12-hour alarm, and the 3-minute one is gone, so one
        // alarm takes the other's place; the ping flag stays false.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alarmDelays().contains(180000L));
        assertTrue(alarmDelays().contains(43200000L));
        assertFalse(Tools.isPingReceived(app));
    }

    @Test
    public void afterBootCheckRegistersOnceAndAsksTheWatchWhenNoPingCame() {
        ServiceController<AfterBootCheck> check = Robolectric.buildService(AfterBootCheck.class).create();
        // Two starts still leave a single battery receiver, so the check registers only once.
        check.startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());

        // AfterBootCheckStop, started by its alarm, stops the running check
        setRunning(AfterBootCheck.class);
        // The check is listed as running first, since the stop service acts on the services
        // ActivityManager reports.
        Robolectric.buildService(AfterBootCheckStop.class).create().startCommand(0, 1);
        assertEquals(AfterBootCheck.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Destroying the check unregisters its receiver and, with no ping saved, starts
        // RequestAnswer to ask the watch.
        check.destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
        assertEquals(RequestAnswer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // with a ping received, ending the check asks nothing
        Tools.savePingReceived(app, true);
        Robolectric.buildService(AfterBootCheck.class).create().startCommand(0, 1).destroy();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aNewBatteryLevelReachesTheWatchOnceAndIsStored() {
        // Started twice, the battery service still holds a single receiver.
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());

        // Level 150 of scale 200 is 75 percent, and that value reaches both the watch config and
        // the Bat_Lev_Min setting.
        app.sendBroadcast(battery(150, 200));
        WatchHost.idle();
        assertEquals(75, WatchHost.storedConfig().getInt("counter_key_level"));
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, WatchHost.storedConfig().getInt("counter_key_status"));
        assertEquals(75, app.getSharedPreferences("counter_settings", Context.MODE_PRIVATE).getInt("Bat_Lev_Min", 0));

        // Each push carries a new me_cnf_unid, so an id that is unchanged after the same reading
        // shows nothing was sent again.
        long configId = WatchHost.storedConfig().getLong("me_cnf_unid");
        app.sendBroadcast(battery(150, 200));
        WatchHost.idle();
        assertEquals(configId, WatchHost.storedConfig().getLong("me_cnf_unid"));

        // SendBatteryDataService sends its start's levels to the watch once connected, then stops
        Intent levels = new Intent(app, SendBatteryDataService.class).putExtra("status", 2).putExtra("level", 40);
        ServiceController<SendBatteryDataService> sender = Robolectric.buildService(SendBatteryDataService.class, levels).create().startCommand(0, 1);
        WatchHost.idle();
        assertTrue(shadowOf(sender.get()).isStoppedBySelf());
        assertEquals(40, WatchHost.storedConfig().getInt("counter_key_level"));
        // stopped while still connecting (no main-thread turn between start and stop), it sends nothing
        ServiceController<SendBatteryDataService> stopped = Robolectric.buildService(SendBatteryDataService.class).create();
        // onStartCommand is called directly because ServiceController.startCommand would also idle
        // the main looper and let the connection finish.
        stopped.get().onStartCommand(levels.putExtra("level", 50), 0, 1);
        stopped.destroy();
        WatchHost.idle();
        assertEquals(40, WatchHost.storedConfig().getInt("counter_key_level"));
    }

    @Test
    public void theWatchAnswersARequestWithAPingThatStartsTheBatteryAndWeatherJobs() throws Exception {
        // The request alarms are set first, so the test can see RequestAnswer cancel them.
        AlarmsHelper.startRequestFromWatchAlarms(app);
        ServiceController<RequestAnswer> request = Robolectric.buildService(RequestAnswer.class).create().startCommand(0, 1);
        WatchHost.idle();
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // the request alarms are cancelled and the weather alarm set, as no download was made yet
        assertEquals(Collections.singletonList(WeatherServiceStart.class.getName()), alarmTargets());
        // Advancing the main looper by 5.25 s runs the service's delayed work, after which it has
        // stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5250));
        assertTrue(shadowOf(request.get()).isStoppedBySelf());

        // the alarm's download stores its hour: the next ping leaves the weather alone
        AlarmsHelper.stopWeatherDownloading(app);
        // A local WeatherServer answers the download, and its request count shows the alarm's
        // start made exactly one request.
        WeatherServer server = WeatherServer.start(new WeatherServer.Weather("Bergen", 12.5, WeatherServer.Condition.RAIN, 0, 0));
        // The AsyncTask's background work waits in this executor until runAll, so the main looper
        // runs first without racing it.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // Gives the network provider a known location, so the service has one without waiting for
        // a fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Robolectric.buildService(WeatherServiceStart.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5250));
        background.runAll();
        WatchHost.idle();
        server.stop();
        assertEquals(1, server.requests().size());
        Robolectric.buildService(RequestAnswer.class).create().startCommand(0, 1);
        WatchHost.idle();
        assertTrue(alarmTargets().isEmpty());
    }

    @Test
    public void unregisterFromTheWatchStopsEverythingThePingStarted() {
        AlarmsHelper.startRequestFromWatchAlarms(app);
        AlarmsHelper.startWeatherDownloading(app);
        setRunning(AfterBootCheck.class);
        // Both kinds of alarm and a running AfterBootCheck are set up first, so the unregister has
        // each of them to stop.
        Robolectric.buildService(SendUnregisterService.class).create().startCommand(0, 1);
        WatchHost.idle();
        assertTrue(alarmTargets().isEmpty());
        // Stopped services come back in order: the battery service, then the check.
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(AfterBootCheck.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private static Intent battery(int level, int scale) {
        // Every reading reports charging, which the watch config stores as counter_key_status.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
    }

    /**
     * The class name of each scheduled alarm's PendingIntent target.
     */
    private List<String> alarmTargets() {
        List<String> targets = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        return targets;
    }

    /** The host's list of running services, as ActivityManager reports it. */
    private void setRunning(Class<?> service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service);
        // Replaces the whole list with one entry, so only this service appears to be running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    private List<Long> alarmDelays() {
        List<Long> delays = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The delay from now on the elapsed-realtime clock; the clock moves only when a test
            // advances it, so the boot test's values come out exact.
            delays.add(alarm.getTriggerAtMs() - SystemClock.elapsedRealtime());
        }
        Collections.sort(delays);
        return delays;
    }
}
