// Stand-in for Google Play services' Result. See the README's "Stand-ins".
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
