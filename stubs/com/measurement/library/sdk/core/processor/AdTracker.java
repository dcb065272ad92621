// Stand-in for the measurement SDK's view walker
// (com.measurement.library.sdk.core.processor.AdTracker): view states on screen and the walk over
// the view tree.
package com.measurement.library.sdk.core.processor;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.measurement.library.sdk.core.registry.AdSession;
import com.measurement.library.sdk.core.session.TrackedView;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdTracker {
    public interface TrackerListener {
        void onTrack(View view, AdTracker adTracker, JSONObject state);
    }

    /** x, y, width and height in pixels of the view on screen; for null, the whole screen. */
    public JSONObject getViewState(View view) {
        int x = 0;
        int y = 0;
        int width;
        int height;
        if (view == null) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            x = location[0];
            y = location[1];
            width = view.getWidth();
            height = view.getHeight();
        }
        try {
            return new JSONObject().put("x", x).put("y", y)
                    .put("width", width).put("height", height);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Calls the listener for each child of a ViewGroup, or for null for the root view of each
     * tracked view of the current session, each root once. isParent does not change the walk here.
     */
    public void traverse(View view, JSONObject state, TrackerListener listener, boolean isParent) {
        if (view == null) {
            AdSession session = AdSession.getInstance();
            if (session == null) {
                return;
            }
            Set<View> roots = new LinkedHashSet<>();
            for (TrackedView trackedView : session.getTrackedViews()) {
                roots.add(trackedView.getView().getRootView());
            }
            for (View root : roots) {
                listener.onTrack(root, this, state);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                listener.onTrack(group.getChildAt(i), this, state);
            }
        }
    }
}
