// Stand-in for the measurement SDK's tracked ad view
// (com.measurement.library.sdk.core.session.TrackedView) and its event publisher.
package com.measurement.library.sdk.core.session;

import android.view.View;

/** An ad view tracked under its id. */
public final class TrackedView {
    /** Receives the events published for one ad view, on the main thread. */
    public interface EventListener {
        void onImpression(String json, double time);

        void onClick(String json, double time);
    }

    /** Delivers each event to its listener; without one the event is dropped. */
    public static final class EventPublisher {
        public EventListener listener;

        public void setListener(EventListener listener) {
            this.listener = listener;
        }

        public void publishImpression(String json, double time) {
            if (listener != null) {
                listener.onImpression(json, time);
            }
        }

        public void publishClick(String json, double time) {
            if (listener != null) {
                listener.onClick(json, time);
            }
        }
    }

    private final View view;
    private final String id;
    private final EventPublisher eventPublisher = new EventPublisher();
    private boolean clicked;

    public TrackedView(View view, String id) {
        this.view = view;
        this.id = id;
    }

    public View getView() {
        return view;
    }

    public String getId() {
        return id;
    }

    public EventPublisher getEventPublisher() {
        return eventPublisher;
    }

    /** Notes a click on the ad; the next takeClick() reports it. */
    public void registerClick() {
        clicked = true;
    }

    /** Whether the ad was clicked since the last call. */
    public boolean takeClick() {
        boolean wasClicked = clicked;
        clicked = false;
        return wasClicked;
    }
}
