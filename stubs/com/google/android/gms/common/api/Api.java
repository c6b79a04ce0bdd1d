// Stand-in for Google Play services' Api token (Wearable.API). See the README's "Stand-ins".
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
