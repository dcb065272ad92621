/*
 * Tests the ad library's task queue and dispatcher under Robolectric, moving background work
 * forward by sleeping and idling the main looper. Step tasks write their run and their result to
 * one shared log; the first test checks that queued steps run strictly in turn and only after
 * onTaskFinished, the second that an impression and a click reach only the listeners of the ids
 * they name. tearDown ends the ad session so tracked views don't carry into the next test.
 */
package ad.impression.tasks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.measurement.library.sdk.core.registry.AdSession;
import com.measurement.library.sdk.core.session.TrackedView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
    /**
     * Synchronized because doInBackground adds to it from a worker thread while the test thread
     * reads its size.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    /** Logs its run and result; never calls super.onResultReady, so the queue waits for the test. */
    private class Step extends CallbackTask {
        private final String name;

        Step(String name) {
            // No callback is passed; the overridden onResultReady only logs.
            super(null);
            this.name = name;
        }

        public Object doInBackground(Object[] args) {
            log.add("run " + name);
            return name + " done";
        }

        public void onResultReady(String result) {
            log.add(result);
        }
    }

    @After
    public void tearDown() {
        AdSession.finish();
    }

    /** TaskQueue: one task at a time, in order; the next starts only on onTaskFinished. */
    @Test
    public void runsOneTaskAtATimeInOrder() throws Exception {
        TaskQueue queue = new TaskQueue();
        Step a = new Step("a");
        queue.enqueue(a);
        queue.enqueue(new Step("b"));
        // Two entries mean a has run and returned; the sleep and idle after it give b every chance
        // to start early, which the next assert shows it didn't.
        await(2);
        Thread.sleep(50);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("run a", "a done"), log);
        // a stays the running task until the test reports it finished, which is what holds b back.
        assertSame(a, queue.runningTask);
        queue.onTaskFinished();
        await(4);
        queue.onTaskFinished();
        // c is queued after b has finished and the queue is empty, and still starts by itself.
        queue.enqueue(new Step("c"));
        await(6);
        assertEquals(Arrays.asList("run a", "a done", "run b", "b done", "run c", "c done"), log);
    }

    /** Impression and click events go only to the tracked views whose ids they list. */
    @Test
    public void publishesToListedIds() throws Exception {
        AdSession session = AdSession.start();
        for (String id : new String[] {"a", "b"}) {
            TrackedView view = session.addTrackedView(new View(RuntimeEnvironment.getApplication()), id);
            view.getEventPublisher().setListener(new TrackedView.EventListener() {
                public void onImpression(String json, double time) {
                    log.add("impression " + id + " " + json);
                }

                public void onClick(String json, double time) {
                    log.add("click " + id + " " + json);
                }
            });
        }
        // A new queue apart from the tracker's, so only these two events pass through it.
        TaskDispatcher dispatcher = new TaskDispatcher(new TaskQueue());
        dispatcher.queueImpression(new JSONObject("{\"x\":1}"), new HashSet<>(Arrays.asList("a")), 1);
        dispatcher.queueClick(new JSONObject("{\"x\":2}"), new HashSet<>(Arrays.asList("b")), 3);
        // Polls for up to about 20 seconds (4000 x 5 ms) until the queue has no running task.
        for (int i = 0; i < 4000 && dispatcher.taskQueue.runningTask != null; i++) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("impression a {\"x\":1}", "click b {\"x\":2}"), log);
    }

    /**
     * Waits up to about 20 seconds for the log to hold size entries, idling the main looper each
     * turn so anything posted to it runs.
     */
    private void await(int size) throws InterruptedException {
        for (int i = 0; i < 4000 && log.size() < size; i++) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
    }
}
