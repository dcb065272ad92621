/*
 * Clears the provider's stored JSON in the background and returns null, so the listener is simply
 * notified.
 */
package ad.impression.tasks;

public final class EmptyResultTask extends CallbackTask {
    public EmptyResultTask(JsonProvider jsonProvider) {
        super(jsonProvider);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        this.jsonProvider.setJson(null);
        return null;
    }
}
