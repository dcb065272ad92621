/*
 * Publishes a click. The background step only serializes the JSON given to the constructor. Back
 * on the main thread, the string goes to each tracked view in the current AdSession whose id is in
 * the task's id set. The shared JsonProvider is never read or written.
 */
package ad.impression.tasks;

import com.measurement.library.sdk.core.registry.AdSession;
import com.measurement.library.sdk.core.session.TrackedView;

import java.util.HashSet;

import org.json.JSONObject;

public final class ClickEventTask extends EventTask {
    public ClickEventTask(JsonProvider jsonProvider, HashSet<String> ids, JSONObject json, double time) {
        super(jsonProvider, ids, json, time);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        return this.json.toString();
    }

    @Override
    public final void onResultReady(String jsonString) {
        AdSession session = AdSession.getInstance();
        if (session != null) {
            for (TrackedView trackedView : session.getTrackedViews()) {
                if (this.ids.contains(trackedView.getId())) {
                    trackedView.getEventPublisher().publishClick(jsonString, this.time);
                }
            }
        }
        // Calling super after publishing lets the queue move on only once every matching view has
        // the click.
        super.onResultReady(jsonString);
    }
}
