// Stand-in for Google Play services' MessageEvent. See the README's "Stand-ins".
package com.google.android.gms.wearable;

/**
 * Holds one message's fields; Play services' MessageEvent is an interface.
 */
public class MessageEvent {
    private final int requestId;
    private final String sourceNodeId;
    private final String path;
    private final byte[] data;

    MessageEvent(int requestId, String sourceNodeId, String path, byte[] data) {
        this.requestId = requestId;
        this.sourceNodeId = sourceNodeId;
        this.path = path;
        this.data = data;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getSourceNodeId() {
        return sourceNodeId;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
