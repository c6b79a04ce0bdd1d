// Stand-in for Google Play services' NodeApi: the one connected node is the other device. See the
// README's "Stand-ins".
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

public final class NodeApi {

    public interface GetConnectedNodesResult extends Result {
        List<Node> getNodes();
    }

    NodeApi() {
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        // Always returns one node, the other side, while Play services returns none when nothing
        // is connected.
        final List<Node> nodes =
                Collections.singletonList(DataLayer.peerOf(DataLayer.localNode(client.getContext())));
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return nodes;
            }

            @Override
            public Status getStatus() {
                return Status.SUCCESS;
            }
        });
    }
}
