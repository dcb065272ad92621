/*
 * Publishes an impression only when the view state differs from the last one stored in the shared
 * JsonProvider. The background step compares the two with JsonUtils.isEqual. When they differ, it
 * stores the new JSON and returns its string; when they match, it returns null. onResultReady then
 * publishes to each tracked view whose id is in the task's set, and skips null or empty results.
 */
package ad.impression.tasks;

import android.text.TextUtils;

import com.measurement.library.sdk.core.registry.AdSession;
import com.measurement.library.sdk.core.session.TrackedView;
import com.measurement.library.sdk.core.utils.JsonUtils;

import java.util.HashSet;

import org.json.JSONObject;

public final class ImpressionEventTask extends EventTask {
    public ImpressionEventTask(JsonProvider jsonProvider, HashSet<String> ids, JSONObject json, double time) {
        super(jsonProvider, ids, json, time);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Skip publishing when the state has not changed since the last run
        if (JsonUtils.isEqual(this.json, this.jsonProvider.getJson())) {
            return null;
        }
        // Storing the state before publishing means the next impression task in the queue compares
        // against this state.
        this.jsonProvider.setJson(this.json);
        return this.json.toString();
    }

    @Override
    public final void onResultReady(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            AdSession session = AdSession.getInstance();
            if (session != null) {
                for (TrackedView trackedView : session.getTrackedViews()) {
                    if (this.ids.contains(trackedView.getId())) {
                        trackedView.getEventPublisher().publishImpression(jsonString, this.time);
                    }
                }
            }
        }
        // Called on every path, including the skipped case, so the queue never stalls on an
        // unchanged state.
        super.onResultReady(jsonString);
    }
}
