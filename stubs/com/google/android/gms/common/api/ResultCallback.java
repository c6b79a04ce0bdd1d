// Stand-in for Google Play services' ResultCallback. See the README's "Stand-ins".
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
