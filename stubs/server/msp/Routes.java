package msp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The backend replacement's endpoints by path (as MobileApi names them, e.g. "v1/mobile/login").
 * An area class registers its handlers here; a handler returns the answer's data (a Map, a List
 * or null) or throws MspError.
 */
public class Routes {

    public interface Handler {
        Object handle(Call call);
    }

    /** An area of endpoints, registered once in MspServer's list. */
    public interface Area {
        void register(Routes routes);
    }

    static class Route {
        final Handler handler;
        final boolean needsToken;
        final boolean page;

        Route(Handler handler, boolean needsToken) {
            this(handler, needsToken, false);
        }

        Route(Handler handler, boolean needsToken, boolean page) {
            this.handler = handler;
            this.needsToken = needsToken;
            this.page = page;
        }
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();

    /** An endpoint that answers without a login. */
    public void open(String path, Handler handler) {
        add(path, new Route(handler, false));
    }

    /** An endpoint that needs a live token: without one it answers 10008 before the handler runs. */
    public void withToken(String path, Handler handler) {
        add(path, new Route(handler, true));
    }

    /**
     * A web page the app shows in its WebView (GET, or POST from the page's form, with the query's
     * and the form's fields, unsigned): the handler returns its HTML.
     */
    public void page(String path, Handler handler) {
        add(path, new Route(handler, false, true));
    }

    private void add(String path, Route route) {
        if (routes.put(path, route) != null) {
            throw new IllegalStateException("registered twice: " + path);
        }
    }

    Route get(String path) {
        return routes.get(path);
    }
}
