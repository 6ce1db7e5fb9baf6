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

        /** Forgets what requests added to the state the area keeps itself (MspServer.reset). */
        default void reset() {
        }
    }

    /** What a page endpoint answers: a web page or a file, not the {code, msg, data} envelope. */
    public static class Page {
        public final String contentType;
        public final byte[] body;

        public Page(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    static class Route {
        final Handler handler;
        final boolean needsToken;
        final boolean unsigned;

        Route(Handler handler, boolean needsToken) {
            this(handler, needsToken, false);
        }

        Route(Handler handler, boolean needsToken, boolean unsigned) {
            this.handler = handler;
            this.needsToken = needsToken;
            this.unsigned = unsigned;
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
     * A page the app opens by GET with its fields, signed, in the query (e.g. viewNotes): the
     * handler returns a Page; a wrong sign answers 10001 before it runs.
     */
    public void page(String path, Handler handler) {
        add("GET " + path, new Route(handler, false));
    }

    /**
     * A web page the server hands out by URL (e.g. the invoice page getInvoiceURL names) for the
     * user to fill in the app's WebView: GET shows it and its form POSTs back to it, both unsigned
     * (a browser signs nothing), with the query's and the form's fields; the handler returns a Page.
     */
    public void form(String path, Handler handler) {
        add("GET " + path, new Route(handler, false, true));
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
