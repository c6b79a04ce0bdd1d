// Stand-in for Google Play services' Status. See the README's "Stand-ins".
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public final class Status implements Result {
    public static final Status SUCCESS = new Status(ConnectionResult.SUCCESS);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Only the exact success code counts here, while Play services' Status also accepts
     * SUCCESS_CACHE (-1).
     */
    public boolean isSuccess() {
        return statusCode == ConnectionResult.SUCCESS;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
