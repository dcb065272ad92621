// Stand-in for the ad SDK's banner view (com.startapp.sdk.ads.banner.Banner): an empty FrameLayout
// that shows no ad; showBanner and hideBanner only make it visible or gone.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }
}
