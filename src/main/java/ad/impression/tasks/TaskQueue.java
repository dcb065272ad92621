/*
 * Tasks wait in pendingTasks, and at most one runs at a time. enqueue starts a task only when none
 * is running. Each finished task's onTaskFinished call clears runningTask and polls the next one.
 * Because completion drives the chain, a task whose onResultReady never reaches the listener stops
 * all later tasks.
 */
package ad.impression.tasks;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs queued tasks one after another on a single-thread executor.
public final class TaskQueue implements CallbackTask.TaskCallback {
    public final ThreadPoolExecutor executor;
    public final ArrayDeque<CallbackTask> pendingTasks = new ArrayDeque<>();
    public CallbackTask runningTask = null;
    public final BlockingQueue<Runnable> workQueue;

    public TaskQueue() {
        this.workQueue = new LinkedBlockingQueue<>();
        // Core and maximum size are both 1, with an unbounded work queue, so background steps
        // never overlap.
        this.executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, this.workQueue);
    }

    public final void enqueue(CallbackTask task) {
        task.setListener(this);
        this.pendingTasks.add(task);
        if (this.runningTask == null) {
            startNext();
        }
    }

    public final void startNext() {
        // poll returns null on an empty deque, which leaves runningTask null so the next enqueue
        // starts at once.
        this.runningTask = this.pendingTasks.poll();
        if (this.runningTask != null) {
            this.runningTask.executeOn(this.executor);
        }
    }

    @Override
    public final void onTaskFinished() {
        this.runningTask = null;
        startNext();
    }
}
