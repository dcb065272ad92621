/*
 * Base class for queued AsyncTask work whose background result must be a String or null, because
 * onPostExecute casts it before handing it to onResultReady. onResultReady tells the one
 * registered TaskCallback that the task finished. Subclasses share state through the JsonProvider
 * passed to the constructor. executeOn runs the task on an executor that the caller supplies.
 */
package ad.impression.tasks;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class CallbackTask extends AsyncTask {
    public final JsonProvider jsonProvider;
    public TaskCallback listener;

    public interface JsonProvider {
        JSONObject getJson();

        void setJson(JSONObject json);
    }

    public interface TaskCallback {
        void onTaskFinished();
    }

    public CallbackTask(JsonProvider jsonProvider) {
        this.jsonProvider = jsonProvider;
    }

    public final void setListener(TaskCallback listener) {
        this.listener = listener;
    }

    /**
     * Overrides must call this last so that the listener, usually a TaskQueue, starts the next
     * task only after the result has been handled.
     */
    public void onResultReady(String jsonString) {
        if (this.listener != null) {
            this.listener.onTaskFinished();
        }
    }

    public final void executeOn(ThreadPoolExecutor executor) {
        executeOnExecutor(executor);
    }

    @Override
    public void onPostExecute(Object result) {
        onResultReady((String) result);
    }
}
