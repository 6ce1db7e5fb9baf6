package cn.jiguang.analytics.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for JAnalytics' JAnalyticsInterface. Nothing is uploaded: the events and page starts
 * and ends it is given are kept, in order, in lists a test can read.
 * Not in the real SDK, for tests: {@link #getEvents()}, {@link #getPageLog()}, {@link #clear()}.
 */
public class JAnalyticsInterface {

    private static final List<Event> events = new ArrayList<>();
    private static final List<String> pageLog = new ArrayList<>();

    private JAnalyticsInterface() {
    }

    /** Nothing to set up: there is no upload. */
    public static void init(Context context) {
    }

    /** The stand-in writes no log. */
    public static void setDebugMode(boolean enable) {
    }

    public static synchronized void onPageStart(Context context, String pageName) {
        pageLog.add("start:" + pageName);
    }

    public static synchronized void onPageEnd(Context context, String pageName) {
        pageLog.add("end:" + pageName);
    }

    public static synchronized void onEvent(Context context, Event event) {
        if (event != null) {
            events.add(event);
        }
    }

    /** Not in the real SDK: the events given so far, oldest first. */
    public static synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    /** Not in the real SDK: "start:" or "end:" and the page name, for each page call, oldest first. */
    public static synchronized List<String> getPageLog() {
        return Collections.unmodifiableList(new ArrayList<>(pageLog));
    }

    /** Not in the real SDK: forgets the events and page calls. */
    public static synchronized void clear() {
        events.clear();
        pageLog.clear();
    }
}
