// Stand-in for the ad SDK's interstitial (com.startapp.sdk.adsbase.StartAppAd): nothing serves ads
// here, so showAd only logs and shows nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void showAd(Context context) {
        Log.i("StartAppAd", "showAd from " + context.getClass().getSimpleName());
    }
}
