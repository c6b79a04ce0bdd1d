// Stand-in for Google Play services' Wearable entry point (play-services-wearable), on the
// in-process DataLayer. See the README's "Stand-ins".
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class Wearable {

    public static final Api API = new Api("Wearable.API");
    public static final DataApi DataApi = new DataApi();
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();

    private Wearable() {
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient(context);
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient(context);
    }
}
