/*
 * Prints a walk-through of impression tracking: a 300x250 view is laid out in a Robolectric
 * activity, registered as tracked view "ad-1" with a listener that counts and prints its events,
 * and the main looper is stepped in 200 ms ticks with a click placed just before the 400 ms tick.
 * After stopRefresh a second click and a full second of idling show that nothing more is
 * published.
 */
package ad.impression.tasks;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.measurement.library.sdk.core.registry.AdSession;
import com.measurement.library.sdk.core.session.TrackedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad library's example (README): one tracked ad view's 200 ms ticks, impression and click. */
@RunWith(RobolectricTestRunner.class)
public class ImpressionExample {
    /**
     * Counted by the listener so each tick can tell whether it published anything.
     */
    private int events;

    @Test
    public void example() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        View adView = new View(activity);
        layout.addView(adView, new FrameLayout.LayoutParams(300, 250));
        activity.setContentView(layout);
        // Runs the layout pass so the view has its 300x250 frame before tracking starts.
        shadowOf(getMainLooper()).idle();

        // Replaces the static tracker so nothing from an earlier run carries into this one.
        ViewabilityTracker.INSTANCE = new ViewabilityTracker();
        TrackedView tracked = AdSession.start().addTrackedView(adView, "ad-1");
        tracked.getEventPublisher().setListener(new TrackedView.EventListener() {
            public void onImpression(String json, double time) {
                events++;
                System.out.println("  impression: " + json);
            }

            public void onClick(String json, double time) {
                events++;
                System.out.println("  click: " + json);
            }
        });
        System.out.println("Tracking a 300x250 ad view as \"ad-1\"; ViewabilityTracker.scheduleRefresh():");
        ViewabilityTracker.scheduleRefresh();
        for (int ms = 0; ms <= 600; ms += 200) {
            if (ms == 400) {
                tracked.registerClick();
                System.out.println("The ad is clicked.");
            }
            System.out.println("Tick at " + ms + " ms:");
            int before = events;
            // The first tick is due at once and each later one 200 ms on; run also waits until the
            // dispatcher's queued tasks have finished.
            ViewabilityTrackerTest.run(ms == 0 ? 0 : 200);
            if (events == before) {
                System.out.println("  no event (state unchanged)");
            }
        }
        ViewabilityTracker.stopRefresh();
        tracked.registerClick();
        // Reset so the printed figure holds only what happens after stopRefresh.
        events = 0;
        ViewabilityTrackerTest.run(1000);
        System.out.println("ViewabilityTracker.stopRefresh(): no tick in the next second;"
                + " a second click gives " + events + " events.");
        AdSession.finish();
    }
}
