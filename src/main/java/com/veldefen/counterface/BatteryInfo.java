/*
 * Reads battery level and status from battery broadcasts, turns the level into a percent and sends
 * both to every connected wearable node as a DataMap message. checkBattery decides whether a send
 * is needed from three things: the last level seen in memory, the last level stored as sent under
 * "Bat_Lev_Min" in "counter_settings", and a "c_isab" flag that BootReceiver and ChangesReceiver
 * set. When a send is needed it builds a GoogleApiClient, and onConnected calls sendDataToWatch.
 * After a send that did not throw, the level is stored, a running AfterBootCheck service is
 * stopped and the client is released after a delay. Fields such as mPreviousLevel carry over
 * between broadcasts only while the same receiver object is reused.
 */
package com.veldefen.counterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public class BatteryInfo extends BroadcastReceiver implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "WatchFaceEngine";
    /**
     * Keys for the status and the percent level inside the DataMap sent to the watch.
     */
    private static final String STATUS = "counter_key_status";
    private static final String LEVEL = "counter_key_level";

    private GoogleApiClient mGoogleApiClient;
    /**
     * MessagesListenerService listens on this same path string for messages coming from the watch.
     */
    private static final String PATH_WITH_FEATURE = "/counter_face_config/watch_cnd";
    /**
     * When non-null, sendDataToWatch sends only to this node; checkBattery clears it before each
     * connect, so the node lookup runs instead.
     */
    private String mPeerId;

    private int status, scale, level;
    /**
     * mPreviousLevel lives only in memory, while mPreviousLevelPrefs is a copy of the stored
     * "Bat_Lev_Min" value.
     */
    private int mStatus, mLevel, mPreviousLevel, mPreviousLevelPrefs;
    private Context mContext;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept so the node-result callback still has a context after onReceive has returned.
        mContext = context;
        try {
        // A null action throws inside the try and is swallowed by the catch, so nothing is sent.
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            checkBattery(context, intent);
        } else {
            // For other actions the battery is checked only when the stored level is 0 or absent;
            // such intents may lack battery extras, in which case the defaults apply (level 0,
            // status 1, scale 100).
            prefs = context.getSharedPreferences("counter_settings", Context.MODE_PRIVATE);
            mPreviousLevelPrefs = prefs.getInt("Bat_Lev_Min", 0);
            if(mPreviousLevelPrefs==0)
                checkBattery(context, intent);
        }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void checkBattery(Context context, Intent intent) {
        // getIntExtra returns the given default when the extra is absent; the catches only log.
        try {
            level  = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        } catch (Throwable e) {
            scale = 100;
            e.printStackTrace();
        }
        mStatus = status;

        // with a scale of 100 the level is a percentage already,
        // other levels are converted to percent using the scale
        if (scale == 100) {
            mLevel = level;
        } else {
            // Rounds to the nearest percent, e.g. level 150 with scale 200 gives 150*100/200+0.5 =
            // 75.5, stored as 75. With a scale of 100 the level is used as it is.
            mLevel = (int) (level * 100.0f / scale + 0.5f);
        }

        prefs = context.getSharedPreferences("counter_settings", Context.MODE_PRIVATE);
        // "c_isab" forces a send even when the level has not changed, for example after boot or
        // after ChangesReceiver runs.
        boolean isPrefsChanged = prefs.getBoolean("c_isab", false);
        // On an ACTION_BATTERY_CHANGED broadcast, mPreviousLevelPrefs still holds the value from
        // an earlier pass, so it starts at 0 and the first broadcast always passes. Example:
        // in-memory 80, current 80, flag false, stored 75 gives no send.
        if ((mLevel != mPreviousLevel) || isPrefsChanged || mPreviousLevelPrefs == 0) {
            // Refreshed from storage so that the second test compares against the level last
            // recorded as sent.
            mPreviousLevelPrefs = prefs.getInt("Bat_Lev_Min", 0);
            Log.v(TAG, "BatteryInfo onReceive prev = " + mPreviousLevel + " curr = " + mLevel+" prevPrefs = "+mPreviousLevelPrefs);

            // reset changes of preferences to false
            editor = prefs.edit();
            // The flags are cleared before the connection is even attempted, so a failed
            // connection is not retried until the level changes or a receiver sets "c_isab" again.
            editor.putBoolean("c_isab", false);
            editor.putBoolean("c_change", false);
            editor.commit();
            // Example: the level moves from 74 to 75 but 75 is already stored, so no connection is
            // made. The value -2 that BootReceiver stores never equals a percent, so a send after
            // boot always goes ahead.
            if (mLevel != mPreviousLevelPrefs || isPrefsChanged || mPreviousLevelPrefs == 0) {
                mPeerId = null;
                // Only starts an asynchronous connect; the data goes out from onConnected.
                connectToWear(context);
            }
        }
        // save info about current level
        mPreviousLevel = level;
    }

    private void sendDataToWatch() {
        // The client is null once disconnectFromWear's runnable has run.
        if(mGoogleApiClient==null)
            return;

        // This DataMap is used only for the direct send to mPeerId; the callback builds its own
        // copy from the values current when the node list arrives.
        final DataMap bat = new DataMap();
        bat.putInt(STATUS, mStatus);
        bat.putInt(LEVEL, mLevel);
        final byte[] rawData = bat.toByteArray();

        if(mPeerId !=null)
           Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, PATH_WITH_FEATURE, rawData);
        else
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(
            new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                @Override
                public void onResult(NodeApi.GetConnectedNodesResult result) {
                    final List<Node> nodes = result.getNodes();
                    final DataMap bat = new DataMap();
                    bat.putInt(STATUS, mStatus);
                    bat.putInt(LEVEL, mLevel);
                    final byte[] rawData = bat.toByteArray();
                    // sendMessage only queues the message and its PendingResult is never awaited,
                    // so "sent" means at least one call returned without throwing.
                    boolean successfullySent = false;
                    if (nodes != null) {
                        try {
                            // An exception from one node ends the loop, and the remaining nodes
                            // are skipped.
                            for (Node node : nodes) {
                                Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), PATH_WITH_FEATURE, rawData);
                                Log.v(TAG,"Sent battery to the node = "+node.getDisplayName());
                                successfullySent = true;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "sending error: "+e.getMessage());
                        }
                    }
                    // if we sent data to at least one - write changes to the disk
                    if (successfullySent) {
                        editor = prefs.edit();
                        // Storing the sent level makes later broadcasts at the same percent skip
                        // the connection in checkBattery.
                        editor.putInt("Bat_Lev_Min", mLevel);
                        editor.commit();
                    }
                    // Once the battery level has reached a watch, AfterBootCheck is no longer
                    // needed, so it is stopped.
                    if(successfullySent && Tools.isMyServiceRunning(AfterBootCheck.class, true, mContext.getApplicationContext())) {
                        try {
                            Intent intent = new Intent(mContext.getApplicationContext(), AfterBootCheck.class);
                            mContext.getApplicationContext().stopService(intent);
                            Log.e(TAG, "DISABLED AfterBootCheck");
                        } catch (Exception e) {}
                    }
                    // The client and prefs are dropped only once the lookup has answered and
                    // the sends are queued.
                    disconnectFromWear();
                }
            }
        );
    }


    /** **************************************** CONNECT AND SEND DATA TO WATCH ***************************************************** */
    private void connectToWear(Context context) {
        // A new client is built for each send, replacing any earlier reference.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();
        // The outcome arrives later through onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }

    private void disconnectFromWear() {
        // Disconnect after a short delay and release the client and preferences.
        Runnable myRunnable = new Runnable() {
            public void run() {
                // The null check covers a second runnable that runs after an earlier one has
                // already cleared the client.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                    mGoogleApiClient.disconnect();
                // prefs is also nulled; the node result that posted this is done with it.
                mGoogleApiClient = null;
                editor = null;
                prefs = null;
            }
        };
        // Handler() binds to the calling thread's looper. Here that is the main thread, because
        // the call comes from the node-result callback.
        Handler myHandler = new Handler();
        myHandler.postDelayed(myRunnable, 650);
    }

    @Override  //ConnectionCallbacks
    public void onConnected(Bundle connectionHint){
        Log.d(TAG, "onConnected: " + connectionHint);
        // This is the only call to sendDataToWatch, so every send waits for a successful
        // connection.
        sendDataToWatch();
    }

    @Override  //ConnectionCallbacks
    public void onConnectionSuspended(int cause) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionSuspended: " + cause);
        }
    }

    @Override  // OnConnectionFailedListener
    public void onConnectionFailed(ConnectionResult result) {
        // A failed connection only logs, and nothing is sent until a later broadcast passes the
        // tests in checkBattery again.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionFailed: " + result);
        }
    }

}
