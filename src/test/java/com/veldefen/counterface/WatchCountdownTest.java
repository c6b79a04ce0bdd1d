/*
 * Drives WatchFaceService through WatchHost and checks taps, the countdown and its alarm. Each
 * test builds a WatchHost and sends keys as the phone would with phoneSends. It then waits with
 * await until the shadowed AlarmManager, the stored eventTitle setting or the drawn texts show the
 * result. counterAlarm picks the countdown's alarm out of all scheduled ones by its receiver, and
 * putEvent fills Wear's calendar provider for the calendar cases. Before each test, AlarmsHelper's
 * static fields are cleared so that no test sees another's state.
 */
package com.veldefen.counterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.support.wearable.provider.WearableCalendarContract;
import android.support.wearable.provider.WearableCalendarProvider;

import com.google.android.gms.wearable.DataMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.Calendar;

/** Taps, the countdown (manual or the next calendar event) and its alarm, as Wear drives the face. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchCountdownTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's AlarmManager; counterAlarm reads every alarm scheduled so far from it.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void newProcess() {
        // Robolectric keeps AlarmsHelper loaded between tests, so its statics would otherwise
        // carry one test's alarm state into the next.
        StaticState.clear(AlarmsHelper.class);
    }

    @Test
    public void tapsHighlightAndToggleTheCounterOrOpenTheWeather() {
        WatchHost host = new WatchHost(320, true);
        // At start the counter shows the time, so no countdown text is drawn.
        assertFalse(host.draws("0d 0h 0m"));

        // A touch at the centre of the 320 face lights the counter, so a pixel of it at (230, 200)
        // turns bright in all three channels.
        host.engine.onTapCommand(WatchFaceService.TAP_TYPE_TOUCH, 160, 160, 0);
        assertTrue(bright(host.frame().getPixel(230, 200)));
        host.engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 160, 160, 0);
        // The highlight is gone once 30 ms of main-looper time have passed after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        assertFalse(bright(host.frame().getPixel(230, 200)));
        // the counter turned from the time to the countdown (no plan yet)
        assertTrue(host.texts.contains("0d 0h 0m"));

        // A tap near the lower right corner opens no activity and leaves the countdown as it was.
        host.engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 300, 300, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(host.draws("0d 0h 0m"));

        // A tap at the top centre, x 160 and y 45, starts Wear's weather activity.
        host.engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 160, 45, 0);
        Intent weather = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.android.clockwork.home.search.apps.weather.WeatherActivity", weather.getComponent().getClassName());
    }

    @Test
    public void aPlanSetsTheAlarmThatBuzzesAndKeepsTheScreenOnAndVibrationOffThenOnSetsItAgain() throws Exception {
        WatchHost host = new WatchHost(320, true);
        // The plan lies on a whole minute, 121 minutes ahead, so the alarm's trigger can be
        // compared to the millisecond.
        Calendar plan = Calendar.getInstance();
        plan.set(Calendar.SECOND, 0);
        plan.set(Calendar.MILLISECOND, 0);
        plan.add(Calendar.MINUTE, 121);
        DataMap keys = new DataMap();
        keys.putBoolean("counter_smooth_timeshow_key", false);
        keys.putInt("counter_year", plan.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, and the key carries it as is.
        keys.putInt("counter_month", plan.get(Calendar.MONTH));
        keys.putInt("counter_day", plan.get(Calendar.DAY_OF_MONTH));
        keys.putInt("counter_hour", plan.get(Calendar.HOUR_OF_DAY));
        keys.putInt("counter_minute", plan.get(Calendar.MINUTE));
        WatchHost.phoneSends(keys);
        // The message is handled off the main thread, so await keeps idling the looper until the
        // alarm is set.
        WatchHost.await(() -> counterAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = counterAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(plan.getTimeInMillis(), alarm.getTriggerAtMs());
        // Between 120 and 121 minutes remain, depending on the seconds past the current minute.
        // The counter therefore shows 2h 0m, or 2h 1m if it rounds up; the second check reads the
        // same frame's texts.
        assertTrue(host.draws("0d 2h 0m") || host.texts.contains("0d 2h 1m"));

        // Firing the alarm's PendingIntent delivers it to CounterAlarmReceiver, which is how
        // counterAlarm found it.
        alarm.operation.send();
        WatchHost.idle();
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // The next started service is expected to be KeepScreenOnService, and it is built with
        // that same intent.
        Intent keepOn = shadowOf(app).getNextStartedService();
        KeepScreenOnService screen = Robolectric.buildService(KeepScreenOnService.class, keepOn).create().get();
        assertEquals(Service.START_NOT_STICKY, screen.onStartCommand(keepOn, 0, 1));
        // keepScreenOn is set through WatchHost's setKeepScreenOn, so the face's surface was asked
        // to stay on.
        assertTrue(host.keepScreenOn);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // After 10 s the screen flag and the wake lock are both released, and the service has
        // stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(host.keepScreenOn);
        assertFalse(wakeLock.isHeld());
        assertTrue(shadowOf(screen).isStoppedBySelf());

        DataMap vibrationOff = new DataMap();
        vibrationOff.putBoolean("counter_vcntr", false);
        WatchHost.phoneSends(vibrationOff);
        // With counter_vcntr false the countdown alarm is cancelled. Turning it on again sets it
        // once more for the same plan time.
        WatchHost.await(() -> counterAlarm() == null);
        DataMap vibrationOn = new DataMap();
        vibrationOn.putBoolean("counter_vcntr", true);
        WatchHost.phoneSends(vibrationOn);
        WatchHost.await(() -> counterAlarm() != null);
        assertEquals(plan.getTimeInMillis(), counterAlarm().getTriggerAtMs());
    }

    @Test
    public void theCalendarCountdownTakesTheEarliestTimedEventAndWithSocdOnlyTodays() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // Registers the provider at Wear's calendar authority, so the inserts by putEvent and the
        // face's queries reach it.
        Robolectric.setupContentProvider(WearableCalendarProvider.class, WearableCalendarContract.AUTHORITY);
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // midnight is the start of tomorrow in the default zone.
        midnight.add(Calendar.DATE, 1);
        // One minute past that midnight, so this event falls on the next day.
        long tomorrow = midnight.getTimeInMillis() + 60000;
        // Halfway between now and midnight, so still later today; for example, at 18:00 this is
        // 21:00.
        long today = (System.currentTimeMillis() + midnight.getTimeInMillis()) / 2;
        // Only tomorrow's event exists when the face starts.
        putEvent("Tomorrow", tomorrow);
        WatchHost host = new WatchHost(320, true);

        DataMap keys = new DataMap();
        keys.putBoolean("socde", true);
        // The level-1 text "[<EVTL>]" is drawn with the event title in place of the tag, e.g.
        // "[Tomorrow]".
        keys.putString("counter_up_level1_key", "[<EVTL>]");
        WatchHost.phoneSends(keys);
        WatchHost.await(() -> "Tomorrow".equals(eventTitle()));
        // The countdown alarm is set to the event's begin time.
        assertEquals(tomorrow, counterAlarm().getTriggerAtMs());
        assertTrue(host.draws("[Tomorrow]"));

        WatchHost.phoneSends(socd(true));
        // With socd true and only tomorrow's event present, the stored title becomes the empty
        // string rather than staying null.
        WatchHost.await(() -> "".equals(eventTitle()));

        putEvent("Today", today);
        WatchHost.phoneSends(socd(false));
        // With socd false again, the earlier of the two events, today's, is taken.
        WatchHost.await(() -> "Today".equals(eventTitle()));
        assertEquals(today, counterAlarm().getTriggerAtMs());
        assertTrue(host.draws("[Today]"));
    }

    @Test
    public void anAllDayEventAmongTimedOnesLeavesTheCountdownToTheEarliestTimedOne() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        Robolectric.setupContentProvider(WearableCalendarProvider.class, WearableCalendarContract.AUTHORITY);
        long now = System.currentTimeMillis();
        ContentValues holiday = new ContentValues();
        holiday.put(CalendarContract.Instances.TITLE, "Holiday");
        // now / 86400000 * 86400000 is the start of the current UTC day, and the event ends one
        // full day later.
        holiday.put(CalendarContract.Instances.BEGIN, now / 86400000 * 86400000);
        holiday.put(CalendarContract.Instances.END, now / 86400000 * 86400000 + 86400000);
        holiday.put(CalendarContract.Instances.ALL_DAY, 1);
        app.getContentResolver().insert(WearableCalendarContract.Instances.CONTENT_URI, holiday);
        putEvent("Standup", now + 90 * 60000);
        putEvent("Dentist", now + 180 * 60000);
        WatchHost host = new WatchHost(320, true);

        DataMap keys = new DataMap();
        keys.putBoolean("socde", true);
        keys.putBoolean("counter_smooth_timeshow_key", false);
        WatchHost.phoneSends(keys);
        // The all-day event begins earlier, yet the countdown goes to the earliest timed one, 90
        // minutes ahead, not the 180-minute one.
        WatchHost.await(() -> "Standup".equals(eventTitle()));
        assertEquals(now + 90 * 60000, counterAlarm().getTriggerAtMs());
        // Just under 90 minutes remain, so the counter reads 1h 29m, or 1h 30m if it rounds up.
        assertTrue(host.draws("0d 1h 29m") || host.texts.contains("0d 1h 30m"));
    }

    @Test
    public void anEventTitleWithADollarSignIsShownAsWritten() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        Robolectric.setupContentProvider(WearableCalendarProvider.class, WearableCalendarContract.AUTHORITY);
        putEvent("Rent $50", System.currentTimeMillis() + 60 * 60000);
        WatchHost host = new WatchHost(320, true);

        DataMap keys = new DataMap();
        keys.putBoolean("socde", true);
        keys.putString("counter_up_level1_key", "[<EVTL>]");
        WatchHost.phoneSends(keys);
        WatchHost.await(() -> "Rent $50".equals(eventTitle()));
        // The title, dollar sign included, is drawn unchanged between the brackets of the level-1
        // text.
        assertTrue(host.draws("[Rent $50]"));
    }

    /** The countdown alarm among those set (the phone's weather alarm is there too). */
    private ShadowAlarmManager.ScheduledAlarm counterAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Matches each alarm's saved intent by its component class. The result is null when no
            // countdown alarm is scheduled.
            if (CounterAlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) return alarm;
        }
        return null;
    }

    /**
     * A DataMap holding only the socd key.
     */
    private static DataMap socd(boolean onlyToday) {
        DataMap keys = new DataMap();
        keys.putBoolean("socd", onlyToday);
        return keys;
    }

    /** A timed event of an hour in Wear's calendar. */
    private void putEvent(String title, long begin) {
        ContentValues row = new ContentValues();
        row.put(CalendarContract.Instances.TITLE, title);
        row.put(CalendarContract.Instances.BEGIN, begin);
        row.put(CalendarContract.Instances.END, begin + 3600000);
        // ALL_DAY 0 marks the event as timed; it lasts 3600000 ms.
        row.put(CalendarContract.Instances.ALL_DAY, 0);
        app.getContentResolver().insert(WearableCalendarContract.Instances.CONTENT_URI, row);
    }

    private String eventTitle() {
        // Null until the face stores a title, and the empty string when it found no event.
        return app.getSharedPreferences(Tools.SETTINGS_KEY, Context.MODE_PRIVATE).getString("eventTitle", null);
    }

    /**
     * True only when all three channels exceed 150: white passes, pure red (255, 0, 0) does not.
     */
    private static boolean bright(int pixel) {
        return Color.red(pixel) > 150 && Color.green(pixel) > 150 && Color.blue(pixel) > 150;
    }
}
