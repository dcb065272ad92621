// Stand-in for the ad SDK's banner settings holder (com.startapp.sdk.ads.banner.bannerstandard.b_2)
// as the ad library calls it: the measurement SDK's AdTracker.
package com.startapp.sdk.ads.banner.bannerstandard;

import com.measurement.library.sdk.core.processor.AdTracker;

public class b_2 {
    private final AdTracker adTracker = new AdTracker();

    /** The same AdTracker on every call. */
    public AdTracker a() {
        return adTracker;
    }
}
