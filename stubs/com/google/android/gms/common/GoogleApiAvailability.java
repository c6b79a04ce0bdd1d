// Stand-in for Google Play services' GoogleApiAvailability. See the README's "Stand-ins".
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public void showErrorNotification(Context context, int errorCode) {
        // Only logs here; the library posts a notification.
        Log.e("GoogleApiAvailability", GooglePlayServicesUtil.getErrorString(errorCode));
    }
}
