// Stand-in for Google Play services' MessageApi, on the in-process DataLayer. See the README's
// "Stand-ins".
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class MessageApi {

    /** Play services' status code for a node that is not connected. */
    static final int TARGET_NODE_NOT_CONNECTED = 4000;

    public interface SendMessageResult extends Result {
        int getRequestId();
    }

    MessageApi() {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        final int requestId = DataLayer.of(client.getContext())
                .send(DataLayer.localNode(client.getContext()), nodeId, path, data);
        return new PendingResult<SendMessageResult>(new SendMessageResult() {
            @Override
            public int getRequestId() {
                return requestId;
            }

            @Override
            public Status getStatus() {
                return requestId == -1 ? new Status(TARGET_NODE_NOT_CONNECTED) : Status.SUCCESS;
            }
        });
    }
}
