package com.veldefen.counterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Primes the battery-sending state after boot and starts the watch-request alarms and the fallback
 * check.
 */
public class BootReceiver extends BroadcastReceiver {
	public static final String KEY_ENABLE_WEATHER 	= "counter_is_weather_enabled";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			Log.v("Countdown", "OnBoot Received: ACTION_BOOT_COMPLETED");
			// we have to set altered flag so on first battery receiving it will be able to send info
			SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("counter_settings", Context.MODE_PRIVATE).edit();
			editor.putBoolean("c_isab", true);
			// -2 never equals a real percentage, so the first battery reading after boot always
			// differs from the stored level and is sent.
			editor.putInt("Bat_Lev_Min", -2);
			editor.commit();

			// setting the alarms for periodic requests from the watch
			AlarmsHelper.startRequestFromWatchAlarms(context.getApplicationContext());

			// starting the after-boot check in case battery info wasn't sent yet
			Intent intentAfterBoot = new Intent(context.getApplicationContext(), AfterBootCheck.class);
			context.getApplicationContext().startService(intentAfterBoot);

			// setting the alarm which stops the AfterBootCheck service later on
			AlarmsHelper.startAfterBootCheckStopQuick(context.getApplicationContext());
		}
	}
}
