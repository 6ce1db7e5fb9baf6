package cn.jiguang.analytics.android.api;

/**
 * Stand-in for JAnalytics' CountEvent: one occurrence of a named event.
 */
public class CountEvent extends Event {

    private final String eventId;

    public CountEvent(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public String toString() {
        return "CountEvent{" + eventId + ", " + getExtMap() + "}";
    }
}
