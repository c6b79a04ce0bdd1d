// Stand-in for Google Mobile Ads' MobileAds (play-services-ads): no ad network here, so starting
// the SDK has nothing to do. See the README's "Stand-ins".
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        // Nothing to start: the banners here need no SDK state.
    }
}
