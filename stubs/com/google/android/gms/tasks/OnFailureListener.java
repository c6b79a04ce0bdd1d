// Stand-in for Google Play services' OnFailureListener. See the README's "Stand-ins".
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
