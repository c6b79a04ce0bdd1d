/*
 * Started service that registers a single shared BatteryInfo for battery broadcasts and
 * unregisters it when the service is destroyed. The static isRegistered flag keeps repeated start
 * commands from registering the receiver twice, and START_STICKY asks the system to restart the
 * service if it is killed.
 */
package com.veldefen.counterface;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class BatteryService extends Service  {

    public static final int FLAG_FOR_APINTENT = Intent.FLAG_ACTIVITY_NEW_TASK;
    public static final int ID_FOR_START_ALARM = 668;
    public static final long DEF_INTERVAL_FOR_ALARMS = 1000 * 60 * 60;

    private static PendingIntent piStartIntent;
    private static Intent aiStartIntent;
    private static AlarmManager alarm;
    /**
     * Static, so the flag and the receiver outlive a single service instance.
     */
    private static boolean isRegistered = false;
    private static BroadcastReceiver receiver;

    public BatteryService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("STM", "MSG R BatteryService - isRegistered = "+isRegistered);
        if (!isRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Reusing one receiver keeps its in-memory previous level across re-registrations.
            if (receiver == null) {
                receiver = new BatteryInfo();
            }
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
            // battery state right after it registers.
            this.registerReceiver(receiver, filter);
            Log.v("STM", "MSG R - Found sent REGISTERED");
            isRegistered = true;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegistered) {
            unregisterReceiver(receiver);
            isRegistered = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
