/*
 * Tests the viewability tracker's refresh loop against a laid-out 300x250 view tracked as "ad-1",
 * recording each impression and click as a string. setUp stops any earlier refresh and installs a
 * fresh tracker so tests don't share its static state, and tearDown stops refresh and ends the
 * session. The run helper moves the main looper's clock forward and then waits for the
 * dispatcher's queue to drain; ImpressionExample uses it too.
 */
package ad.impression.tasks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.measurement.library.sdk.core.registry.AdSession;
import com.measurement.library.sdk.core.session.TrackedView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityTrackerTest {
    private final List<String> events = new ArrayList<>();
    private View adView;
    private TrackedView tracked;

    @Before
    public void setUp() {
        // Stops a loop an earlier test may have left scheduled before the instance is replaced.
        ViewabilityTracker.stopRefresh();
        ViewabilityTracker.INSTANCE = new ViewabilityTracker();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        adView = new View(activity);
        layout.addView(adView, new FrameLayout.LayoutParams(300, 250));
        activity.setContentView(layout);
        shadowOf(getMainLooper()).idle();
        tracked = AdSession.start().addTrackedView(adView, "ad-1");
        tracked.getEventPublisher().setListener(new TrackedView.EventListener() {
            public void onImpression(String json, double time) {
                events.add("impression " + json);
            }

            public void onClick(String json, double time) {
                events.add("click " + json);
            }
        });
    }

    @After
    public void tearDown() {
        ViewabilityTracker.stopRefresh();
        AdSession.finish();
    }

    /** First tick at once, then every 200 ms; one impression, a click on the next tick; stop. */
    @Test
    public void ticksPublishImpressionOnceThenClickUntilStopped() throws Exception {
        ViewabilityTracker.scheduleRefresh();
        run(0);
        assertEquals(1, events.size());
        // The impression JSON carries the view's frame in pixels and its id.
        assertTrue(events.get(0).contains("{\"x\":0,\"y\":0,\"width\":300,\"height\":250,\"viewId\":\"ad-1\"}"));
        run(200);
        tracked.registerClick();
        // The 200 ms tick has already run, so 199 ms later the next one isn't due and the click
        // waits; one more millisecond reaches the 400 ms tick that publishes it.
        run(199);
        assertEquals(1, events.size());
        run(1);
        assertEquals(2, events.size());
        assertTrue(events.get(1).startsWith("click "));
        ViewabilityTracker.stopRefresh();
        // With refresh stopped no tick runs, so this click stays unpublished for a whole second.
        tracked.registerClick();
        run(1000);
        assertEquals(2, events.size());
    }

    /** Hiding the ad and restart() queue an empty result, so the same state publishes again. */
    @Test
    public void emptyResultLetsUnchangedStatePublishAgain() throws Exception {
        ViewabilityTracker.scheduleRefresh();
        run(0);
        adView.setVisibility(View.GONE);
        // While the view is gone the tick queues an empty result, which leaves lastJson null.
        run(200);
        assertNull(ViewabilityTracker.INSTANCE.dispatcher.lastJson);
        adView.setVisibility(View.VISIBLE);
        run(200);
        assertEquals(2, events.size());
        // The identical JSON is published twice because the empty result in between reset what
        // counts as unchanged.
        assertEquals(events.get(0), events.get(1));
        // restart also leaves lastJson null and publishes nothing in the next 200 ms; only after
        // scheduleRefresh ticks again does the unchanged impression appear a third time.
        ViewabilityTracker.INSTANCE.restart();
        run(200);
        assertEquals(2, events.size());
        assertNull(ViewabilityTracker.INSTANCE.dispatcher.lastJson);
        ViewabilityTracker.scheduleRefresh();
        run(0);
        assertEquals(3, events.size());
    }

    /** Idles ms, then until the queued tasks are done; the example uses it too. */
    static void run(long ms) throws InterruptedException {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        TaskQueue queue = ViewabilityTracker.INSTANCE.dispatcher.taskQueue;
        // Gives up after about 20 seconds, so a task that never ends fails the assertions rather
        // than hanging the run.
        for (int i = 0; i < 4000 && queue.runningTask != null; i++) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
    }
}
