// Stand-in for the ad SDK's tracked-view bookkeeping (com.startapp.sdk.ads.video.VideoUtil) as the
// ad library's ViewabilityTracker calls it, over the measurement SDK's current AdSession.
package com.startapp.sdk.ads.video;

import android.view.View;
import android.view.ViewParent;

import ad.impression.tasks.ViewType;

import com.measurement.library.sdk.core.registry.AdSession;
import com.measurement.library.sdk.core.session.TrackedView;
import com.measurement.library.sdk.core.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class VideoUtil {
    public HashSet<String> shownIds = new HashSet<>();
    public HashSet<String> clickedIds = new HashSet<>();
    /** Tracked views found by the walks, over all ticks. */
    public int viewsFound;

    /** Gathers the ids of the tracked views now shown and of those clicked since the last call. */
    public void c() {
        AdSession session = AdSession.getInstance();
        if (session == null) {
            return;
        }
        for (TrackedView trackedView : session.getTrackedViews()) {
            if (ViewUtils.isTrackable(trackedView.getView())) {
                shownIds.add(trackedView.getId());
            }
            if (trackedView.takeClick()) {
                clickedIds.add(trackedView.getId());
            }
        }
    }

    /** Ids of the shown tracked views. */
    public HashSet<String> a() {
        return shownIds;
    }

    /** Ids of the clicked tracked views. */
    public HashSet<String> b() {
        return clickedIds;
    }

    /** Starts new, empty sets: the sets already handed to queued tasks keep their ids. */
    public void d() {
        shownIds = new HashSet<>();
        clickedIds = new HashSet<>();
    }

    /** The id of the tracked view that is this view, else null. */
    public String a(View view) {
        TrackedView trackedView = find(view);
        return trackedView == null ? null : trackedView.getId();
    }

    /** The ids of the ads a view groups; this SDK tracks no such groups, so always null. */
    public ArrayList<String> b(View view) {
        return null;
    }

    /** PARENT_VIEW for a tracked view or an ancestor of one, else UNDERLYING_VIEW. */
    public ViewType c(View view) {
        AdSession session = AdSession.getInstance();
        if (session != null) {
            for (TrackedView trackedView : session.getTrackedViews()) {
                View current = trackedView.getView();
                while (current != null) {
                    if (current == view) {
                        return ViewType.PARENT_VIEW;
                    }
                    ViewParent parent = current.getParent();
                    current = parent instanceof View ? (View) parent : null;
                }
            }
        }
        return ViewType.UNDERLYING_VIEW;
    }

    /** Notes that the walk found a tracked view. */
    public void e() {
        viewsFound++;
    }

    private static TrackedView find(View view) {
        AdSession session = AdSession.getInstance();
        if (session != null) {
            for (TrackedView trackedView : session.getTrackedViews()) {
                if (trackedView.getView() == view) {
                    return trackedView;
                }
            }
        }
        return null;
    }
}
