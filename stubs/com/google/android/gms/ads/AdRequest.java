// Stand-in for Google Mobile Ads' AdRequest: a request with no targeting. See the README's
// "Stand-ins".
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
