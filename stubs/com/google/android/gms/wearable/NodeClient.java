// Stand-in for Google Play services' NodeClient: the one connected node is the other device. See
// the README's "Stand-ins".
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.List;

public class NodeClient {
    private final Context context;

    NodeClient(Context context) {
        this.context = context;
    }

    public Task<List<Node>> getConnectedNodes() {
        return Task.forResult(Collections.singletonList(DataLayer.peerOf(DataLayer.localNode(context))));
    }
}
