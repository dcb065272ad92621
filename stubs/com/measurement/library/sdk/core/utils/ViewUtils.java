// Stand-in for the measurement SDK's view checks
// (com.measurement.library.sdk.core.utils.ViewUtils).
package com.measurement.library.sdk.core.utils;

import android.view.View;

public final class ViewUtils {
    /** Attached to a window and shown (it and all its ancestors visible). */
    public static boolean isTrackable(View view) {
        return view.isAttachedToWindow() && view.isShown();
    }
}
