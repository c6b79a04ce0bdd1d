// Stand-in for Google Play services' OnCompleteListener. See the README's "Stand-ins".
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
