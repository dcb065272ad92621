// Stand-in for the measurement SDK's session registry
// (com.measurement.library.sdk.core.registry.AdSession): the current session and the ad views it
// tracks.
package com.measurement.library.sdk.core.registry;

import android.view.View;

import com.measurement.library.sdk.core.session.TrackedView;

import java.util.ArrayList;
import java.util.List;

/** Used on the main thread only. */
public final class AdSession {
    private static AdSession current;
    private final List<TrackedView> trackedViews = new ArrayList<>();

    /** Starts a new session with no tracked views and makes it the current one. */
    public static AdSession start() {
        current = new AdSession();
        return current;
    }

    /** Ends the current session: getInstance() is null until the next start(). */
    public static void finish() {
        current = null;
    }

    /** The current session, or null when none is started. */
    public static AdSession getInstance() {
        return current;
    }

    /** Tracks the ad view under id; its events go to the returned view's publisher. */
    public TrackedView addTrackedView(View view, String id) {
        TrackedView trackedView = new TrackedView(view, id);
        trackedViews.add(trackedView);
        return trackedView;
    }

    public List<TrackedView> getTrackedViews() {
        return trackedViews;
    }
}
