package cn.jiguang.analytics.android.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for JAnalytics' Event: an event with its extra key-value pairs.
 */
public abstract class Event {

    private final Map<String, String> extMap = new LinkedHashMap<>();

    public Event addKeyValue(String key, String value) {
        extMap.put(key, value);
        return this;
    }

    public Map<String, String> getExtMap() {
        return extMap;
    }
}
