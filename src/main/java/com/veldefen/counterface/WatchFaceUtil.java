package com.veldefen.counterface;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * The watch's util: the face's config DataItem on PATH_WITH_FEATURE.
 */
public final class WatchFaceUtil {

    public static final String PATH_WITH_FEATURE = "/counter_face_config/watch_cnd";
    /** Each write of new settings gets a new value, so the face applies it once. */
    public static final String KEY_CONFIG_ID = "me_cnf_unid";

    public interface FetchConfigDataMapCallback {
        void onConfigDataMapFetched(DataMap config);
    }

    /** Hands the stored config to the callback, or an empty map when there is none yet. */
    public static void fetchConfigDataMap(GoogleApiClient client, final FetchConfigDataMapCallback callback) {
        Uri uri = new Uri.Builder().scheme("wear").path(PATH_WITH_FEATURE).build();
        Wearable.DataApi.getDataItem(client, uri).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult result) {
                if (result.getStatus().isSuccess() && result.getDataItem() != null) {
                    callback.onConfigDataMapFetched(DataMapItem.fromDataItem(result.getDataItem()).getDataMap());
                } else {
                    callback.onConfigDataMapFetched(new DataMap());
                }
            }
        });
    }

    /** Overwrites the keys in configKeysToOverwrite in the stored config, under a new config id. */
    public static void pushConfigDataMap(final GoogleApiClient client, final DataMap configKeysToOverwrite, String path) {
        fetchConfigDataMap(client, new FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap config) {
                DataMap overwritten = new DataMap();
                overwritten.putAll(config);
                overwritten.putAll(configKeysToOverwrite);
                overwritten.putLong(KEY_CONFIG_ID, System.nanoTime());
                putConfigDataItem(client, overwritten);
            }
        });
    }

    /** Stores newConfig as the config DataItem. */
    public static void putConfigDataItem(GoogleApiClient client, DataMap newConfig) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(PATH_WITH_FEATURE);
        putDataMapRequest.getDataMap().putAll(newConfig);
        Wearable.DataApi.putDataItem(client, putDataMapRequest.asPutDataRequest());
    }

    private WatchFaceUtil() {
    }
}
