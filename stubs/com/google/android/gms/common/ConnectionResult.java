// Stand-in for Google Play services' ConnectionResult (com.google.android.gms:play-services-base),
// which only works with the Play services app. See the README's "Stand-ins".
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{" + GooglePlayServicesUtil.getErrorString(errorCode) + "}";
    }
}
