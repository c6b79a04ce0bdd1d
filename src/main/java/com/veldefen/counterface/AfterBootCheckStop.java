/*
 * AlarmsHelper schedules this service by alarm. When it starts, it stops AfterBootCheck if Tools
 * finds that service running, then ends itself 1250 ms later through a Handler post.
 */
package com.veldefen.counterface;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class AfterBootCheckStop extends Service {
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
        if (Tools.isMyServiceRunning(AfterBootCheck.class, true,getApplicationContext())) {
            Intent is = new Intent(getApplicationContext(), AfterBootCheck.class);
            getApplicationContext().stopService(is);
            Log.v("Countdown", "Stopping AfterBootCheck service");
        }

        Runnable killmePlease = new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        };

        // A Handler built with no arguments binds to the calling thread's looper, which for
        // onStartCommand is the main thread, so stopSelf runs there once the delay has passed.
        Handler h = new Handler();
        h.postDelayed(killmePlease, 1250);

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("Countdown", "AfterBootCheckStop - destroyed");
    }
}
