/*
 * A started service that, on each start command, connects a Google Play services client with the
 * Wearable API. Once connected, it sends a small DataMap message on a fixed path to every
 * connected node. onConnected calls sendRequestToWatch, which also schedules the service to stop
 * itself 5250 ms later. A failed connection stops it at once, and onDestroy disconnects the
 * client.
 */
package com.veldefen.counterface;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

public class RequestAnswer extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<DataApi.DataItemResult> {

    private static final String TAG = "Countdown";
    private GoogleApiClient mGoogleApiClient;
    @Override
    public IBinder onBind(Intent intent){ return null; }

    @Override
    public void onCreate(){ }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.v(TAG, "Request onDestroy");
        disconnectFromWear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "Request onStart");
        connectToWear();

        // If the process is killed, the system does not restart the service to send again.
        return Service.START_NOT_STICKY;
    }

    private void sendRequestToWatch() {
        Log.v(TAG, "Sending Request To Watch");

        if (mGoogleApiClient == null) {
            Log.e(TAG, "mGoogleApiClient null");
            return;
        }

        DataMap config = new DataMap();
        config.putBoolean("c_rean", true);

        // Math.random is in [0, 1), so rand ranges from 0 to 999.
        int rand = (int) (Math.random() * 1000.0d);

        config.putInt("RNDINT", rand);

        // Serialized once and shared by every per-node send in the callback below.
        final byte[] rawData = config.toByteArray();
        final String path = "/counter_face_config/watch_cnd";


        PendingResult<NodeApi.GetConnectedNodesResult> nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient);
        // The node lookup is asynchronous, so this callback may run after the method has returned;
        // an empty node list sends nothing.
        nodes.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                for (Node node : result.getNodes()) {
                    Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), path, rawData);
                    Log.v(TAG, "Send Request To " + node.getDisplayName());
                }
            }
        });

        // Stop the service after a short delay
        Handler h = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() { stopMyService(); }
        };
        // stopSelf leads to onDestroy, which disconnects the client, so the stop is deferred by
        // 5250 ms instead of happening right after the sends are queued.
        h.postDelayed(r, 5250);
    }

    private void connectToWear() {
        // A fresh client is built on every start command, replacing an earlier one, which is
        // disconnected first.
        disconnectFromWear();
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Wearable.API).build();
        mGoogleApiClient.connect();
    }

    private void disconnectFromWear() {
        // A client that is still connecting is left as it is; only a connected one is
        // disconnected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    private void stopMyService() {
        stopSelf();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "Request onConnected: " + connectionHint);
        sendRequestToWatch();
    }

    @Override
    public void onResult(DataApi.DataItemResult result) { }

    @Override
    public void onConnectionSuspended(int cause) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionSuspended: " + cause);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionFailed: " + result);
        }
        // Nothing to send without a connection.
        stopMyService();
    }
}
