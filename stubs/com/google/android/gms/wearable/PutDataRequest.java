// Stand-in for Google Play services' PutDataRequest. See the README's "Stand-ins".
package com.google.android.gms.wearable;

public class PutDataRequest {
    private final String path;
    private final byte[] data;

    PutDataRequest(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
