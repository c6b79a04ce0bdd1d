// Stand-in for Google Play services' MessageClient, on the in-process DataLayer. See the README's
// "Stand-ins".
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;

public class MessageClient {
    private final Context context;

    MessageClient(Context context) {
        this.context = context;
    }

    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        int requestId = DataLayer.of(context).send(DataLayer.localNode(context), nodeId, path, data);
        return requestId == -1
                ? Task.<Integer>forException(new IllegalStateException("Node not connected: " + nodeId))
                : Task.forResult(requestId);
    }
}
