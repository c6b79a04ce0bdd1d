/*
 * Holds the screen on for ten seconds each time the service is started. It sets keep-screen-on on
 * the SurfaceHolder from HolderKeeper and takes a screen-bright wake lock; a delayed task then
 * clears the flag, releases the lock and stops the service.
 */
package com.veldefen.counterface;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.SurfaceHolder;

/**
 * Keeps the screen on for ten seconds
 */

public class KeepScreenOnService extends Service {
    /**
     * Static so that the delayed task and onDestroy reach the holder fetched in onStartCommand.
     * onDestroy dereferences it, so it relies on a start having happened first.
     */
    public static SurfaceHolder myHolder;

    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        myHolder = HolderKeeper.getHolder();
        myHolder.setKeepScreenOn(true);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WatchFaceWakelockTag");

        wakeLock.acquire();


        Runnable r = new Runnable() {
            @Override
            public void run() {

                myHolder.setKeepScreenOn(false);

                if (wakeLock.isHeld())
                    wakeLock.release();

                stopSelf();
            }
        };

        // The Handler posts to the looper of the thread running onStartCommand, which is the main
        // thread for a started service.
        new Handler().postDelayed(r, 10000);

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        myHolder.setKeepScreenOn(false);
    }
}
