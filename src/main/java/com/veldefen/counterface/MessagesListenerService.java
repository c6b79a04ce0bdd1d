/*
 * Handles messages from the watch on the shared path and starts or stops the phone-side battery
 * and weather work according to boolean flags in the DataMap. Before acting it connects a
 * GoogleApiClient, blocking for up to 30 seconds. An unregister flag stops weather downloading,
 * BatteryService, the request alarms and AfterBootCheck. Otherwise a ping flag starts
 * BatteryService, records the ping and stops the request alarms, and a weather flag starts a
 * download when weather is enabled and enough hours have passed. After either branch, a running
 * AfterBootCheck is stopped.
 */
package com.veldefen.counterface;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class MessagesListenerService extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final String KEY_ENABLE_WEATHER 	= "counter_is_weather_enabled";
    private static final String WEATHER_HOUR 		= "counter_weather_hour";

    private static final String TAG = "WatchFaceEngine";

    private static final String KEY_UNREGISTER  = "ping_to_companion_unregister";
    private static final String KEY_PING   		= "ping_to_companion";
    private static final String KEY_WEATHER		= "ping_to_companion_weather";
    private static final String PATH_WITH_FEATURE = "/counter_face_config/watch_cnd";

    private GoogleApiClient mGoogleApiClient;

    public MessagesListenerService() {
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.v(TAG, "MSG Received pingToCompanion");
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Found Received watch face config message: ?" + messageEvent.getPath());
        }
        // Messages on any other path are ignored entirely.
        if (messageEvent.getPath().equals(PATH_WITH_FEATURE)) {
            byte[] rawData = messageEvent.getData();
            DataMap dataMap = DataMap.fromByteArray(rawData);
            Log.d(TAG, "Received watch face config message: " + dataMap);

            // Built once per service instance, reused for later messages and disconnected in
            // onDestroy.
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(Wearable.API)
                        .build();
            }
            if (!mGoogleApiClient.isConnected()) {
                // blockingConnect must not run on the main thread; WearableListenerService
                // delivers messages on a background thread. On failure or timeout the method
                // returns and none of the flags are acted on.
                ConnectionResult connectionResult =
                        mGoogleApiClient.blockingConnect(30, TimeUnit.SECONDS);
                if (!connectionResult.isSuccess()) {
                    Log.e(TAG, "Failed to connect to GoogleApiClient.");
                    return;
                }
            }

            boolean unregister = false;
            try {
                // Returns false when the key is absent; the try only guards against a failing
                // read.
                unregister = dataMap.getBoolean(KEY_UNREGISTER, false);
            } catch (Exception ex) {
                Log.v(TAG, "KEY_UNREGISTER " + ex.getMessage());
            }

            Log.v(TAG, "MSG Received pingToCompanion unregister = " + unregister);
            if (unregister) {
                // stop weather downloading alarm
                AlarmsHelper.stopWeatherDownloading(getApplicationContext());
                // should include everything what we've started after receiving ping to be able to stop it
                Intent intent = new Intent(getApplicationContext(), BatteryService.class);
                getApplicationContext().stopService(intent);
                // stop the periodic battery request alarms
                AlarmsHelper.stopRequestFromWatchAlarms(getApplicationContext());
                if (Tools.isMyServiceRunning(AfterBootCheck.class, true, getApplicationContext())) {
                    Intent intent1 = new Intent(getApplicationContext(), AfterBootCheck.class);
                    getApplicationContext().stopService(intent1);
                }
            } else {
                // Both flags default to false. If the first read throws, the second is never read
                // and stays false.
                boolean runService = false, runServiceWeather = false;
                try {
                    runService = dataMap.getBoolean(KEY_PING, false);
                    runServiceWeather = dataMap.getBoolean(KEY_WEATHER, false);
                } catch (Exception ex) {
                    Log.v(TAG, "runService "+ex.getMessage());
                }
                Log.v(TAG, "MSG Received pingToCompanion runService = " + runService + " runServiceWeather = " + runServiceWeather);
                if (runService) {
                    Intent intent = new Intent(getApplicationContext(), BatteryService.class);
                    // BatteryService's static flag keeps repeated starts from registering a second
                    // receiver.
                    getApplicationContext().startService(intent);
                    // the watch answered: AfterBootCheck needs no RequestAnswer when it ends
                    Tools.savePingReceived(getApplicationContext(), true);

                    // stop the periodic battery request alarms
                    AlarmsHelper.stopRequestFromWatchAlarms(getApplicationContext());
                }

                SharedPreferences prefs = getApplicationContext().getSharedPreferences("counter_settings", MODE_PRIVATE);
                // Weather defaults to enabled. When no hour has been stored, weatherHour is -9: at
                // hour 10 the first difference is 19, so any interval below 19 starts a download.
                boolean isWeatherEnabled = prefs.getBoolean(KEY_ENABLE_WEATHER, true);
                int weatherHour = prefs.getInt(WEATHER_HOUR, -9);
                int hourInterval = prefs.getInt("counter_interval_wea_key", Tools.DEF_INTERVAL_INT);

                // download weather only if the last download is further away than the hour interval
                if (runServiceWeather && isWeatherEnabled) {
                    // Wall-clock hours only, wrapped at midnight: with interval 2 and last hour 23, a
                    // current hour of 0 or 1 is 1 or 2 hours later and does not download.
                    if ((getHourOfDay()-weatherHour)>hourInterval || (getHourOfDay()-weatherHour+24)%24>hourInterval)
                        AlarmsHelper.startWeatherDownloading(getApplicationContext());
                }
            }
            // Runs after both branches; the running check avoids a second stop after the
            // unregister branch.
            if(Tools.isMyServiceRunning(AfterBootCheck.class, true, getApplicationContext())) {
                // the watch answered, so the after-boot check is no longer needed
                try {
                    Intent intent = new Intent(getApplicationContext(), AfterBootCheck.class);
                    getApplicationContext().stopService(intent);
                    Log.e(TAG, "DISABLED AfterBootCheck (from listener)");
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnected: " + bundle);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionSuspended: " + cause);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionFailed: " + connectionResult);
        }
    }

    /**
     * Local wall-clock hour from 0 to 23 in the default time zone.
     */
    private int getHourOfDay() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour;
    }
}
