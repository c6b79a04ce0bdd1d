package com.veldefen.counterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

/**
 * Target of the countdown alarm (AlarmsHelper.startCounterAlarm): at the countdown's end it
 * vibrates the watch and keeps the screen on for a while through KeepScreenOnService.
 */
public class CounterAlarmReceiver extends BroadcastReceiver {

    /** Three pulses, from now. */
    private static final long[] PATTERN = {0, 500, 300, 500, 300, 500};

    @Override
    public void onReceive(Context context, Intent intent) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(PATTERN, -1);
        context.startService(new Intent(context, KeepScreenOnService.class));
    }
}
