package com.veldefen.counterface;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * The location the device already knows, from the network or the GPS provider, without waiting
 * for a new fix. WeatherServiceStart falls back on it when no location update has come.
 */
public class GPSTracker {
    private static final String TAG = "GPSTracker";

    private final LocationManager mLocationManager;

    public GPSTracker(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when the network or the GPS provider is enabled.
     */
    public boolean canGetLocation() {
        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The last known location of the network provider, else of GPS; null when neither has one or
     * the location permission is missing.
     */
    public Location getLocationObj() {
        try {
            Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            Log.e(TAG, "no location permission " + e.getMessage());
            return null;
        }
    }
}
