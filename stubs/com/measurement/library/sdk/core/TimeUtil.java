// Stand-in for the measurement SDK's clock (com.measurement.library.sdk.core.TimeUtil), as the ad
// library calls it.
package com.measurement.library.sdk.core;

public final class TimeUtil {
    /** The time now in milliseconds since the epoch. */
    public static double getCurrentTime() {
        return System.currentTimeMillis();
    }
}
