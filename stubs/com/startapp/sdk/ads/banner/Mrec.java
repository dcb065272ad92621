// Stand-in for the ad SDK's medium-rectangle view (com.startapp.sdk.ads.banner.Mrec): an empty
// FrameLayout that shows no ad; showBanner only makes it visible.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Mrec extends FrameLayout {
    public Mrec(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }
}
