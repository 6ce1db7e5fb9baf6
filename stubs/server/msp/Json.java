package msp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds answer data in the shape of the app's beans: objects as ordered maps of the beans' field
 * names, and paged lists as {list, hasMore}.
 */
public class Json {

    /** An object from name, value pairs; null values are left out. */
    public static Map<String, Object> obj(Object... namesAndValues) {
        Map<String, Object> obj = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                obj.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        return obj;
    }

    /** A whole list, nothing more to fetch. */
    public static Map<String, Object> page(List<?> items) {
        return page(items, false);
    }

    public static Map<String, Object> page(List<?> items, boolean hasMore) {
        return obj("list", items, "hasMore", hasMore ? 1 : 0);
    }
}
