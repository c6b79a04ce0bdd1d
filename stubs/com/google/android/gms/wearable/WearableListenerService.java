// Stand-in for Google Play services' WearableListenerService: the data layer stand-in (DataLayer)
// creates it and calls onMessageReceived on the main thread. See the README's "Stand-ins".
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    final void attach(Context base) {
        attachBaseContext(base);
        onCreate();
    }
}
