/*
 * Wraps a TaskQueue and is the JsonProvider for every task it creates, so impression and
 * empty-result tasks read and write the same lastJson. Each queue method builds one task and
 * enqueues it, and the tasks then run in the order they were queued.
 */
package ad.impression.tasks;

import java.util.HashSet;

import org.json.JSONObject;

public final class TaskDispatcher implements CallbackTask.JsonProvider {
    /**
     * Last published impression state; the empty-result task sets it back to null.
     */
    public JSONObject lastJson;
    public final TaskQueue taskQueue;

    public TaskDispatcher(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    public final void queueImpression(JSONObject json, HashSet<String> ids, double time) {
        this.taskQueue.enqueue(new ImpressionEventTask(this, ids, json, time));
    }

    public final void queueClick(JSONObject json, HashSet<String> ids, double time) {
        this.taskQueue.enqueue(new ClickEventTask(this, ids, json, time));
    }

    public final void queueEmptyResult() {
        this.taskQueue.enqueue(new EmptyResultTask(this));
    }

    @Override
    public final JSONObject getJson() {
        return this.lastJson;
    }

    @Override
    public final void setJson(JSONObject json) {
        this.lastJson = json;
    }
}
