package com.veldefen.counterface;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.concurrent.TimeUnit;

/**
 * The watch's listener for the phone's messages on PATH_WITH_FEATURE. Settings, battery and
 * weather messages are written key by key into the face's config DataItem (with a new
 * "me_cnf_unid"), which the engine reads; a "c_rean" request is answered with the ping the face
 * sends, so the phone starts its battery and weather jobs.
 */
public class ConfigListenerService extends WearableListenerService {

    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (!messageEvent.getPath().equals(WatchFaceUtil.PATH_WITH_FEATURE)) return;
        DataMap keys = DataMap.fromByteArray(messageEvent.getData());
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        }
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.blockingConnect(30, TimeUnit.SECONDS).isSuccess()) return;
        if (keys.containsKey(Tools.REQUEST_ANSWER)) {
            sendPing();
        } else {
            WatchFaceUtil.pushConfigDataMap(mGoogleApiClient, keys, WatchFaceUtil.PATH_WITH_FEATURE);
        }
    }

    /** The face's ping: the phone then starts its battery service and, when due, the weather. */
    private void sendPing() {
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                DataMap ping = new DataMap();
                ping.putBoolean("ping_to_companion", true);
                ping.putBoolean("ping_to_companion_weather", true);
                for (Node node : result.getNodes()) {
                    Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), WatchFaceUtil.PATH_WITH_FEATURE, ping.toByteArray());
                }
            }
        });
    }
}
