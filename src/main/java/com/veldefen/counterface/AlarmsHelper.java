/*
 * Schedules and cancels the app's alarms through AlarmManager: a repeating weather download, four
 * one-shot RequestAnswer starts at staggered delays, one AfterBootCheckStop start with either a
 * quick or a long delay, and an exact wall-clock countdown broadcast. Every method lazily fills
 * the static AlarmManager, Intent and PendingIntent fields it needs, so the first call fixes the
 * objects that later calls reuse. Each start method cancels before it sets. A stop method builds
 * an equal PendingIntent when none is cached, so it can run before any start.
 */
package com.veldefen.counterface;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.util.Calendar;

/**
 * Caches one AlarmManager, Intent and PendingIntent per alarm in static fields so cancel() gets
 * the same PendingIntent that set() scheduled. Request codes 661-665, 668 and 669 keep the
 * PendingIntents apart, since the intents share target classes.
 */
public class AlarmsHelper {
    /**
     * Log tag for the weather and counter messages; the request and stop paths log under
     * "Countdown" instead.
     */
    private static final String TAG = "WatchFaceEngine";
    /**
     * Holding the application context rather than the caller's keeps this static field from
     * pinning an Activity or Service; the two request-alarm methods never set it.
     */
    private static Context aContext;
    /**
     * Shared by every method; whichever call runs first fetches it.
     */
    private static AlarmManager alarm;
    private static Intent aiStartRequest1;
    private static Intent aiStartRequest2;
    private static Intent aiStartRequest3;
    private static Intent aiStartRequest4;
    /**
     * Cached for the life of the process. After a restart they are rebuilt with
     * FLAG_CANCEL_CURRENT, which cancels any existing matching PendingIntent before creating a new
     * one.
     */
    private static PendingIntent piStartRequest1;
    private static PendingIntent piStartRequest2;
    private static PendingIntent piStartRequest3;
    private static PendingIntent piStartRequest4;
    /**
     * Weather intent and PendingIntent, shared by the start and stop methods so both act on one
     * alarm.
     */
    private static Intent aiStartWeather;
    private static PendingIntent piStartWeather;
    /**
     * One PendingIntent serves both AfterBootCheckStop delays, so setting either one replaces the
     * other and at most one is pending.
     */
    private static Intent aiAfterCheckStop;
    private static PendingIntent piAfterCheckStop;
    private static Intent aiCounter;
    private static PendingIntent piCounter;


    /**
     * Cancels the repeating weather alarm. The rebuilt PendingIntent only needs to match, because
     * AlarmManager.cancel removes alarms whose intent is equal to this one.
     */
    public static void stopWeatherDownloading(Context mContext) {
        if (aContext == null){
            aContext = mContext.getApplicationContext();
        }

        if (aiStartWeather == null){
            aiStartWeather = new Intent(aContext, WeatherServiceStart.class);
        }

        if (alarm == null){
            alarm = (AlarmManager) aContext.getSystemService(Context.ALARM_SERVICE);
        }

        if (piStartWeather == null){
            piStartWeather = PendingIntent.getService(aContext, Tools.ID_FOR_START_ALARM, aiStartWeather, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        alarm.cancel(piStartWeather);
    }

    public static void startWeatherDownloading(Context mContext) {
        if (aContext == null){
            aContext = mContext.getApplicationContext();
        }

        if (aiStartWeather == null){
            aiStartWeather = new Intent(aContext, WeatherServiceStart.class);
        }

        if (alarm == null){
            alarm = (AlarmManager) aContext.getSystemService(Context.ALARM_SERVICE);
        }

        if (piStartWeather == null){
            piStartWeather = PendingIntent.getService(aContext, Tools.ID_FOR_START_ALARM, aiStartWeather, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // The interval is stored in hours under counter_interval_wea_key; Tools.DEF_INTERVAL_INT
        // applies when the key is absent.
        SharedPreferences sharedpreferences = aContext.getSharedPreferences("counter_settings", Context.MODE_PRIVATE);
        int iInterval = sharedpreferences.getInt("counter_interval_wea_key", Tools.DEF_INTERVAL_INT);
        // An int times a long yields a long, so large hour counts do not overflow; for example 3
        // hours gives 3 × 3,600,000 = 10,800,000 ms.
        long alarmInterval = iInterval * AlarmManager.INTERVAL_HOUR;


        // Cancelling first clears any schedule that was set with an older interval.
        alarm.cancel(piStartWeather);
        // The first trigger comes one interval from now.
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + alarmInterval,
                alarmInterval, piStartWeather);
        Log.v(TAG, "Watch weather download started each " + alarmInterval + "ms");
    }

    /**
     * Schedules four one-shot starts of RequestAnswer at 30 s, 90 s, 4 min and 20 min after the
     * call, on the elapsed-realtime clock so wall-clock changes do not shift them. Calling again
     * restarts all four delays from the new call time, because each alarm is cancelled and set
     * afresh.
     */
    public static void startRequestFromWatchAlarms(Context mContext) {
        Log.v("Countdown", "startRequestFromWatchAlarms");

        // Uses mContext directly, unlike the other methods, and leaves aContext unset.
        if (alarm == null) {
            alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        }

        if (aiStartRequest1 == null) {
            aiStartRequest1 = new Intent(mContext, RequestAnswer.class);
        }

        if (piStartRequest1 == null) {
            piStartRequest1 = PendingIntent.getService(mContext, Tools.ID_FOR_START_ALARM_W1, aiStartRequest1, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        alarm.cancel(piStartRequest1);
        // set is inexact on newer platform levels, so the system may deliver these alarms later
        // than the stated delay.
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30000L, piStartRequest1);


        if (aiStartRequest2 == null) {
            aiStartRequest2 = new Intent(mContext, RequestAnswer.class);
        }

        if (piStartRequest2 == null) {
            piStartRequest2 = PendingIntent.getService(mContext, Tools.ID_FOR_START_ALARM_W2, aiStartRequest2, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        alarm.cancel(piStartRequest2);
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 90000L, piStartRequest2);


        if (aiStartRequest3 == null) {
            aiStartRequest3 = new Intent(mContext, RequestAnswer.class);
        }

        if (piStartRequest3 == null) {
            piStartRequest3 = PendingIntent.getService(mContext, Tools.ID_FOR_START_ALARM_W3, aiStartRequest3, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        alarm.cancel(piStartRequest3);
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 240000L, piStartRequest3);

        if (aiStartRequest4 == null) {
            aiStartRequest4 = new Intent(mContext, RequestAnswer.class);
        }

        if (piStartRequest4 == null) {
            piStartRequest4 = PendingIntent.getService(mContext, Tools.ID_FOR_START_ALARM_W4, aiStartRequest4, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        alarm.cancel(piStartRequest4);
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1200000L, piStartRequest4);
    }


    /**
     * Cancels all four request alarms. Each cached or rebuilt PendingIntent matches the one the
     * start method used, so a stop called first simply finds nothing to cancel.
     */
    public static void stopRequestFromWatchAlarms(Context mContext) {
        if (alarm == null) {
            alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        }

        if (aiStartRequest1 == null) {
            aiStartRequest1 = new Intent(mContext, RequestAnswer.class);
        }

        if (piStartRequest1 == null) {
            piStartRequest1 = PendingIntent.getService(mContext, Tools.ID_FOR_START_ALARM_W1, aiStartRequest1, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        alarm.cancel(piStartRequest1);


        if (aiStartRequest2 == null) {
            aiStartRequest2 = new Intent(mContext, RequestAnswer.class);
        }

        if (piStartRequest2 == null) {
            piStartRequest2 = PendingIntent.getService(mContext, Tools.ID_FOR_START_ALARM_W2, aiStartRequest2, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        alarm.cancel(piStartRequest2);


        if (aiStartRequest3 == null) {
            aiStartRequest3 = new Intent(mContext, RequestAnswer.class);
        }

        if (piStartRequest3 == null) {
            piStartRequest3 = PendingIntent.getService(mContext, Tools.ID_FOR_START_ALARM_W3, aiStartRequest3, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        alarm.cancel(piStartRequest3);


        if (aiStartRequest4 == null) {
            aiStartRequest4 = new Intent(mContext, RequestAnswer.class);
        }

        if (piStartRequest4 == null) {
            piStartRequest4 = PendingIntent.getService(mContext, Tools.ID_FOR_START_ALARM_W4, aiStartRequest4, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        alarm.cancel(piStartRequest4);
    }

    // Enables AfterBootCheckStop service after specified interval to stop some services
    public static void startAfterBootCheckStopQuick(Context mContext){
        if (aContext == null){
            aContext = mContext.getApplicationContext();
        }

        if (aiAfterCheckStop == null){
            aiAfterCheckStop = new Intent(aContext, AfterBootCheckStop.class);
        }

        if (alarm == null){
            alarm = (AlarmManager) aContext.getSystemService(Context.ALARM_SERVICE);
        }

        if (piAfterCheckStop == null){
            piAfterCheckStop = PendingIntent.getService(aContext, Tools.ID_FOR_START_ALARM_WA, aiAfterCheckStop, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        alarm.cancel(piAfterCheckStop);
        // 180,000 ms is three minutes after the call; it replaces any pending long alarm.
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 180000L, piAfterCheckStop);

    }

    /**
     * Works like startAfterBootCheckStopQuick but fires 43,200,000 ms, twelve hours, after the
     * call, replacing any pending quick alarm.
     */
    public static void startAfterBootCheckStopLong(Context mContext){
        if (aContext == null){
            aContext = mContext.getApplicationContext();
        }

        if (aiAfterCheckStop == null){
            aiAfterCheckStop = new Intent(aContext, AfterBootCheckStop.class);
        }

        if (alarm == null){
            alarm = (AlarmManager) aContext.getSystemService(Context.ALARM_SERVICE);
        }

        if (piAfterCheckStop == null){
            piAfterCheckStop = PendingIntent.getService(aContext, Tools.ID_FOR_START_ALARM_WA, aiAfterCheckStop, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        alarm.cancel(piAfterCheckStop);
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 43200000L, piAfterCheckStop);

    }

    /**
     * Cancels whichever AfterBootCheckStop alarm is pending, quick or long, because both share one
     * PendingIntent. An exception from cancel is logged and not rethrown.
     */
    public static void stopAfterBootCheckStopQuick(Context mContext){
        if (aContext == null){
            aContext = mContext.getApplicationContext();
        }

        if (aiAfterCheckStop == null){
            aiAfterCheckStop = new Intent(aContext, AfterBootCheckStop.class);
        }

        if (alarm == null){
            alarm = (AlarmManager) aContext.getSystemService(Context.ALARM_SERVICE);
        }

        if (piAfterCheckStop == null){
            piAfterCheckStop = PendingIntent.getService(aContext, Tools.ID_FOR_START_ALARM_WA, aiAfterCheckStop, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        try {
            alarm.cancel(piAfterCheckStop);
        } catch (Exception e){
            Log.e("Countdown", "alarm Q not existing");
        }
    }

    /**
     * Cancels the shared 665 alarm, as stopAfterBootCheckStopQuick does.
     */
    public static void stopAfterBootCheckStopLong(Context mContext){
        if (aContext == null){
            aContext = mContext.getApplicationContext();
        }

        if (aiAfterCheckStop == null){
            aiAfterCheckStop = new Intent(aContext, AfterBootCheckStop.class);
        }

        if (alarm == null){
            alarm = (AlarmManager) aContext.getSystemService(Context.ALARM_SERVICE);
        }

        if (piAfterCheckStop == null){
            piAfterCheckStop = PendingIntent.getService(aContext, Tools.ID_FOR_START_ALARM_WA, aiAfterCheckStop, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        try {
            alarm.cancel(piAfterCheckStop);
        } catch (Exception e){
            Log.e("Countdown", "alarm L not existing");
        }
    }

    /**
     * Sets the exact countdown alarm at plan: CounterAlarmReceiver then vibrates the watch and
     * keeps its screen on. A new plan replaces the one set before.
     */
    public static void startCounterAlarm(Context mContext, Calendar plan, String title) {
        if (aContext == null){
            aContext = mContext.getApplicationContext();
        }

        if (aiCounter == null){
            aiCounter = new Intent(aContext, CounterAlarmReceiver.class);
        }

        if (alarm == null){
            alarm = (AlarmManager) aContext.getSystemService(Context.ALARM_SERVICE);
        }

        if (piCounter == null){
            // The intent goes out as a broadcast, unlike the service starts above.
            piCounter = PendingIntent.getBroadcast(aContext, 668, aiCounter, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        alarm.cancel(piCounter);
        // RTC_WAKEUP reads plan as wall-clock time, so changing the device time moves the trigger,
        // and a plan already in the past fires at once.
        alarm.setExact(AlarmManager.RTC_WAKEUP, plan.getTimeInMillis(), piCounter);
        // title is used only in this log line.
        Log.v(TAG, "Counter alarm set for " + plan.getTime() + " " + title);
    }

    /**
     * Cancels the countdown alarm. A rebuilt PendingIntent with code 668 and an equal intent
     * matches the one startCounterAlarm set.
     */
    public static void stopCounterAlarm(Context mContext) {
        if (aContext == null){
            aContext = mContext.getApplicationContext();
        }

        if (aiCounter == null){
            aiCounter = new Intent(aContext, CounterAlarmReceiver.class);
        }

        if (alarm == null){
            alarm = (AlarmManager) aContext.getSystemService(Context.ALARM_SERVICE);
        }

        if (piCounter == null){
            piCounter = PendingIntent.getBroadcast(aContext, 668, aiCounter, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        alarm.cancel(piCounter);
    }
}
