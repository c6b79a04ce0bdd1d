// Stand-in for Google Play services' DataApi, on the in-process DataLayer. See the README's
// "Stand-ins".
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public interface DataItemResult extends Result {
        DataItem getDataItem();
    }

    DataApi() {
    }

    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        // Looks up by path alone and ignores the URI's node authority, which Play services
        // matches.
        return result(DataLayer.of(client.getContext()).get(uri.getPath()));
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        Node source = DataLayer.localNode(client.getContext());
        // Stores the item and queues listener calls at once, where Play services completes the put
        // asynchronously.
        return result(DataLayer.of(client.getContext()).put(source, request.getPath(), request.getData()));
    }

    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        DataLayer.of(client.getContext()).addListener(listener);
        return new PendingResult<>(Status.SUCCESS);
    }

    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        DataLayer.of(client.getContext()).removeListener(listener);
        return new PendingResult<>(Status.SUCCESS);
    }

    private static PendingResult<DataItemResult> result(final DataItem item) {
        return new PendingResult<DataItemResult>(new DataItemResult() {
            @Override
            public DataItem getDataItem() {
                return item;
            }

            @Override
            public Status getStatus() {
                return Status.SUCCESS;
            }
        });
    }
}
