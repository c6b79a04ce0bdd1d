// Stand-in for Google Play services' DataMapItem. See the README's "Stand-ins".
package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Holds an item's URI and a DataMap from its bytes.
 */
public class DataMapItem {
    private final Uri uri;
    private final DataMap dataMap;

    private DataMapItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(item.getUri(), DataMap.fromByteArray(item.getData()));
    }

    public Uri getUri() {
        return uri;
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
