/*
 * Stand-in for the Meta Audience Network SDK entry point. The ad services are not rebuilt:
 * initialize does nothing.
 */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /**
     * Does nothing here, while the real SDK starts Audience Network initialization.
     */
    public static void initialize(Context context) {
    }
}
