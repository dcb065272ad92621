/*
 * Runs a periodic viewability sweep on the main thread. scheduleRefresh posts refreshTick once and
 * refreshLoop, which posts the tick again and then itself every 200 ms until
 * removeRefreshCallbacks clears the handler. On each tick, processPending resets the count and
 * start time, walks views through the AdTracker taken from bannerConfig.a(), and queues click,
 * impression or empty-result tasks on the shared dispatcher. onTrack is the traversal callback: it
 * adds each child view's state to its parent's JSON, then either tags the child with an id or
 * walks into it.
 */
package ad.impression.tasks;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.measurement.library.sdk.core.TimeUtil;
import com.measurement.library.sdk.core.processor.AdTracker;
import com.measurement.library.sdk.core.utils.JsonUtils;
import com.measurement.library.sdk.core.utils.ViewUtils;

import com.startapp.sdk.ads.video.VideoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ViewabilityTracker implements AdTracker.TrackerListener {
    public static ViewabilityTracker INSTANCE = new ViewabilityTracker();
    public static final Runnable refreshLoop = new Runnable() {
        public final void run() {
            // Reading the handler each time lets removeRefreshCallbacks end the loop: once
            // refreshHandler is null, nothing is posted again.
            if (getRefreshHandler() != null) {
                getRefreshHandler().post(getRefreshTick());
                getRefreshHandler().postDelayed(getRefreshLoop(), 200L);
            }
        }
    };
    /**
     * Used by restart to queue the empty result from the main thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null means no loop is running; scheduleRefresh relies on this to start at most one loop.
     */
    public static Handler refreshHandler = null;
    public static final Runnable refreshTick = new Runnable() {
        public final void run() {
            processPending(getInstance());
        }
    };
    public com.startapp.sdk.ads.banner.bannerstandard.b_2 bannerConfig;
    public TaskDispatcher dispatcher;
    /**
     * Reset on every tick and raised once for each view that onTrack records.
     */
    public int impressionCount;
    public List<Object> pendingItems;
    public double startTime;
    public VideoUtil videoUtil;

    public ViewabilityTracker() {
        this.pendingItems = new ArrayList<>();
        this.videoUtil = new VideoUtil();
        this.bannerConfig = new com.startapp.sdk.ads.banner.bannerstandard.b_2();
        this.dispatcher = new TaskDispatcher(new TaskQueue());
    }

    public static ViewabilityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * The click and impression tasks queued in one tick share a single timestamp. When a() is
     * empty, an empty-result task is queued instead. It clears the dispatcher's stored JSON, so
     * the next impression is compared against null rather than an old state.
     */
    public static void processPending(ViewabilityTracker tracker) {
        tracker.impressionCount = 0;
        tracker.startTime = TimeUtil.getCurrentTime();
        tracker.videoUtil.c();
        double time = TimeUtil.getCurrentTime();
        AdTracker adTracker = tracker.bannerConfig.a();
        if (tracker.videoUtil.b().size() > 0) {
            JSONObject state = adTracker.getViewState(null);
            tracker.dispatcher.queueClick(state, tracker.videoUtil.b(), time);
        }
        if (tracker.videoUtil.a().size() > 0) {
            JSONObject state = adTracker.getViewState(null);
            // Starting at the root, with a null view, as PARENT_VIEW makes trackView pass true to
            // traverse; onTrack then fills this state with the child states.
            tracker.trackView(null, adTracker, state, ViewType.PARENT_VIEW);
            // Runs only after the traversal has added every child state.
            JsonUtils.finalizeState(state);
            tracker.dispatcher.queueImpression(state, tracker.videoUtil.a(), time);
        } else {
            tracker.dispatcher.queueEmptyResult();
        }
        tracker.videoUtil.d();
    }

    /**
     * Stops the loop and drops pending items, then posts to the main thread an empty result that
     * clears the dispatcher's last JSON.
     */
    public final void restart() {
        removeRefreshCallbacks();
        this.pendingItems.clear();
        mainHandler.post(new Runnable() {
            public final void run() {
                getDispatcher(ViewabilityTracker.this).queueEmptyResult();
            }
        });
    }

    public static void stopRefresh() {
        removeRefreshCallbacks();
    }

    @Override
    public final void onTrack(View view, AdTracker adTracker, JSONObject jSONObject) {
        // Untrackable views return before anything is added, so their subtrees are never walked.
        if (!ViewUtils.isTrackable(view)) {
            return;
        }
        ViewType viewType = this.videoUtil.c(view);
        if (viewType == ViewType.UNDERLYING_VIEW) {
            return;
        }
        JSONObject state = adTracker.getViewState(view);
        JsonUtils.addChildState(jSONObject, state);
        String viewId = this.videoUtil.a(view);
        // A view with its own id is tagged and not walked further. Otherwise, any ids from b(view)
        // are attached and its children are walked using the view's type.
        if (viewId != null) {
            JsonUtils.addViewId(state, viewId);
            this.videoUtil.e();
        } else {
            ArrayList<String> viewIds = this.videoUtil.b(view);
            if (viewIds != null) {
                JsonUtils.addViewIds(state, viewIds);
            }
            trackView(view, adTracker, state, viewType);
        }
        this.impressionCount++;
    }

    public static void scheduleRefresh() {
        if (refreshHandler == null) {
            refreshHandler = new Handler(Looper.getMainLooper());
            refreshHandler.post(refreshTick);
            refreshHandler.postDelayed(refreshLoop, 200L);
        }
    }

    public static Handler getRefreshHandler() {
        return refreshHandler;
    }

    public static Runnable getRefreshTick() {
        return refreshTick;
    }

    public static Runnable getRefreshLoop() {
        return refreshLoop;
    }

    public static TaskDispatcher getDispatcher(ViewabilityTracker tracker) {
        return tracker.dispatcher;
    }

    /**
     * Only refreshLoop is removed. Clearing refreshHandler also lets a later scheduleRefresh start
     * a new loop.
     */
    public static void removeRefreshCallbacks() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshLoop);
            refreshHandler = null;
        }
    }

    public final void trackView(View view, AdTracker adTracker, JSONObject jSONObject, ViewType viewType) {
        // The last argument is true only for PARENT_VIEW.
        adTracker.traverse(view, jSONObject, this, viewType == ViewType.PARENT_VIEW);
    }
}
