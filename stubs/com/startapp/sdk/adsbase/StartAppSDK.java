// Stand-in for the ad SDK's entry point (com.startapp.sdk.adsbase.StartAppSDK): nothing serves ads
// here, so init only logs.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "init appId=" + appId + " returnAds=" + returnAds);
    }
}
