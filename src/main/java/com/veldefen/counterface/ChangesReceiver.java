package com.veldefen.counterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Marks the preferences as changed so the next battery broadcast is sent, then restarts the alarms
 * and the fallback check.
 */
public class ChangesReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // set the preference that would allow sending battery info
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("counter_settings", Context.MODE_PRIVATE).edit();
        editor.putBoolean("c_isab", true);
        editor.commit();
        Tools.savePingReceived(context.getApplicationContext(), false);

        // intern() makes the == comparison an equality check against the literal. Airplane-mode
        // changes get the quick stop alarm, and every other action gets the long one.
        if (intent.getAction().intern() == "android.intent.action.AIRPLANE_MODE") {
            Log.v("Countdown", "1) ChangesReceiver Received: " + intent.getAction());
            AlarmsHelper.startRequestFromWatchAlarms(context.getApplicationContext());

            // starting the after-boot check in case battery info wasn't sent yet
            Intent intentAfterBoot = new Intent(context.getApplicationContext(), AfterBootCheck.class);
            context.getApplicationContext().startService(intentAfterBoot);

            // setting the alarm which stops the AfterBootCheck service later on
            AlarmsHelper.startAfterBootCheckStopQuick(context.getApplicationContext());
        } else {
            Log.v("Countdown", "2) ChangesReceiver Received: " + intent.getAction());
            AlarmsHelper.startRequestFromWatchAlarms(context.getApplicationContext());

            // starting the after-boot check in case battery info wasn't sent yet
            Intent intentAfterBoot = new Intent(context.getApplicationContext(), AfterBootCheck.class);
            context.getApplicationContext().startService(intentAfterBoot);

            // setting the alarm which stops the AfterBootCheck service later on
            AlarmsHelper.startAfterBootCheckStopLong(context.getApplicationContext());
        }
    }
}
