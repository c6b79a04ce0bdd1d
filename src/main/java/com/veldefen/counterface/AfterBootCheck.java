/*
 * Keeps a battery-change receiver registered while the service lives. When the service is
 * destroyed, it starts RequestAnswer unless Tools reports that a ping has arrived. The receiver
 * and its registered flag are static, so they outlive a single service instance within the
 * process. AfterBootCheckStop ends the service through stopService, which leads to onDestroy.
 */
package com.veldefen.counterface;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class AfterBootCheck extends Service {
    private static BroadcastReceiver receiver;
    private static boolean isRegistered = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        // The static flag keeps a repeated start command from registering the same receiver a
        // second time.
        if (!isRegistered) {
            IntentFilter intentfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            if (receiver == null) {
                receiver = new BatteryInfo();
            }
            registerReceiver(receiver, intentfilter);
            Log.v("Countdown", "AfterBootCheck - ONE TIME BAT - REGISTERED");
            isRegistered = true;
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("Countdown", "AfterBootCheck - ONE TIME BAT - UNREGISTERED");

        if (!Tools.isPingReceived(getApplicationContext())) {
            Intent iis = new Intent(getApplicationContext(), RequestAnswer.class);
            getApplicationContext().startService(iis);
        }

        if (isRegistered) {
            unregisterReceiver(receiver);
            isRegistered = false;
        }
    }
}
