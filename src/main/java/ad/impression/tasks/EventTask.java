package ad.impression.tasks;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Base of the click and impression tasks: one tick's view state, the ids of the tracked views it
 * is published to, and the tick's time.
 */
public abstract class EventTask extends CallbackTask {
    public final HashSet<String> ids;
    public final JSONObject json;
    public final double time;

    public EventTask(JsonProvider jsonProvider, HashSet<String> ids, JSONObject json, double time) {
        super(jsonProvider);
        this.ids = ids;
        this.json = json;
        this.time = time;
    }
}
