/*
 * Lives for a single send: each start connects a Wearable client, and the connection callback
 * looks up the connected nodes and messages each one, then disconnects and stops the service. A
 * failed connection stops it with nothing sent.
 */
package com.veldefen.counterface;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

/**
 * Started by the face's engine when it is destroyed: tells each connected phone that the face is
 * gone ({ping_to_companion_unregister: true}), so it stops what the face's pings started, and
 * stops.
 */
public class SendUnregisterService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mGoogleApiClient;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start builds and connects a new client, replacing the field.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Wearable.API).build();
        mGoogleApiClient.connect();
        // The service is not restarted after being killed, so an unsent unregister is not retried.
        return START_NOT_STICKY;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                DataMap config = new DataMap();
                config.putBoolean("ping_to_companion_unregister", true);
                for (Node node : result.getNodes()) {
                    Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), WatchFaceUtil.PATH_WITH_FEATURE, config.toByteArray());
                }
                // This runs even when there are no connected nodes, so the service ends once the
                // node lookup returns.
                mGoogleApiClient.disconnect();
                stopSelf();
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        stopSelf();
    }
}
