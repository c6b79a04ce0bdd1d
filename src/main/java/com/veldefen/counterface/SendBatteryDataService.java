/*
 * Forwards a battery status and level, read from the start intent's int extras "status" and
 * "level", to connected Wear nodes as a DataMap message on a fixed path. Each start stores both
 * values in fields, clears the peer id and connects a new client. onConnected then lists the
 * connected nodes and sends to each one by setting mPeerId before calling sendDataToWatch. It then
 * requests the data item for the last node and stops the service. The fields are shared between
 * onStartCommand and the asynchronous callbacks, so a later start overwrites values not yet sent.
 */
package com.veldefen.counterface;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

public class SendBatteryDataService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<DataApi.DataItemResult> {

    /**
     * Keys under which the status and level are stored in the DataMap sent to the watch.
     */
    private static final String LEVEL = "counter_key_level";
    private static final String PATH_WITH_FEATURE = "/counter_face_config/watch_cnd";
    private static final String STATUS = "counter_key_status";

    private static final String TAG = "WatchFaceEngine";

    private GoogleApiClient mGoogleApiClient;
    private int mLevel;
    /**
     * Node id of the current send target; it is null until the node lookup fills it.
     */
    private String mPeerId;
    private int mStatus;

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    @Override
    public void onCreate(){

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("STM", "Found sent battery Sending to Watch");

        // Reset each start; onConnected looks up the watch's node id again.
        mPeerId = null;
        connectToWear();

        // getExtras returns null when the intent carries no extras, which makes extra.getInt
        // throw; the catch then reads the values through getIntExtra, with 0 as the default for
        // each.
        Bundle extra = intent.getExtras();

        try {
            mStatus = extra.getInt("status");
            mLevel = extra.getInt("level");
            Log.v("STM", "Found sent battery Sending to Watch = " + mLevel);
            // connect() just ran and is asynchronous, so this check normally fails and onConnected
            // sends instead.
            if(mGoogleApiClient.isConnected()) {
                sendDataToWatch();
            }
        } catch (Exception ex) {
            Log.v("STM", "Found sent battery Sending to Watch = " + ex.getMessage());

            try {
                mStatus = intent.getIntExtra("status", 0);
                mLevel = intent.getIntExtra("level", 0);
                Log.v("STM", "Found sent battery Sending to Watch 2 = " + mLevel);
                if (mGoogleApiClient.isConnected()) {
                    sendDataToWatch();
                }
            } catch (Exception ex1) {
                Log.v("STM", "Found sent battery Sending to Watch 2 = " + ex1.getMessage());
            }
        }

        // Not sticky: if killed before sending, the levels are not redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disconnectFromWear();
    }

    private void sendDataToWatch() {
        if (mGoogleApiClient == null) {
            return;
        }

        DataMap config = new DataMap();

        config.putInt(STATUS, mStatus);
        config.putInt(LEVEL, mLevel);

        final byte[] rawData = config.toByteArray();

        // The target node is whatever mPeerId holds at call time; onConnected sets it to each node
        // id in turn before calling this.
        Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, PATH_WITH_FEATURE, rawData);
    }

    private void connectToWear() {
        mGoogleApiClient = new GoogleApiClient.Builder(SendBatteryDataService.this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Wearable.API).build();
        mGoogleApiClient.connect();
    }

    private void disconnectFromWear() {
        // Also while still connecting, so no callback reaches the stopped service.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnected: " + connectionHint);
        }

        // Sends to each connected node, then stops the service.
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                // With no connected nodes the loop does nothing, and mPeerId stays null from
                // onStartCommand, which selects the else branch.
                for (Node node : result.getNodes()) {
                    mPeerId = node.getId();
                    sendDataToWatch();
                }
                if (mPeerId != null) {
                    Uri.Builder builder = new Uri.Builder();
                    Uri uri = builder.scheme("wear").path(PATH_WITH_FEATURE).authority(mPeerId).build();
                    Wearable.DataApi.getDataItem(mGoogleApiClient, uri).setResultCallback(SendBatteryDataService.this);
                } else {
                    displayNoConnectedDeviceDialog();
                }
                // Runs right after the sends are issued; the resulting onDestroy disconnects the
                // client.
                stopSelf();
            }
        });
    }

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
    }

    @Override
    public void onResult(DataApi.DataItemResult dataItemResult) {

    }

    private void displayNoConnectedDeviceDialog() {
        String messageText = getResources().getString(R.string.title_no_device_connected);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Log.v("STM", "Found / Sent msg: " + messageText);
    }
}
