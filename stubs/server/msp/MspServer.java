package msp;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * Stands in for the app's backend (the MobileApi service under /msp/), which can't be had: a
 * small HTTP server on 127.0.0.1 (OkHttp's MockWebServer with a dispatcher) that answers the
 * endpoints from its State, seeded from seed.json. Every answer is {code, msg, data}; code 0 is
 * success. Form requests must carry the app's sign (sr, ts, appId, sign) or get 10001; endpoints
 * that need a login answer 10008 for an unknown or expired token. Form pages (Routes.form) answer
 * GET and their form's POST unsigned.
 *
 * Run it alone with: mvn -q test-compile exec:java -Dexec.mainClass=msp.MspServer -Dexec.classpathScope=test
 * [-Dmsp.port=PORT] (default port 8180); point the app's DEBUG_MSP_URL at the URL it prints.
 */
public class MspServer {

    /** The endpoint areas; each later area adds its one line here. */
    private static final Routes.Area[] AREAS = {
            new StartupEndpoints(),
            new AccountEndpoints(),
            new HomeEndpoints(),
            new SettingEndpoints(),
            new ParkingEndpoints(),
            new MoneyEndpoints(),
            new InvoiceEndpoints(),
            new BookEndpoints(),
            new BagEndpoints(),
            new LockEndpoints(),
            new MerchantEndpoints(),
            new BillEndpoints(),
            new VehicleEndpoints(),
            new BerthRegisterEndpoints(),
    };

    public static final int DEFAULT_PORT = 8180;

    private final MockWebServer server = new MockWebServer();
    private final Routes routes = new Routes();
    private final Gson gson = new Gson();
    private final Map<String, Call> lastCalls = new LinkedHashMap<>();
    private State state = State.fromSeed();
    private boolean dropping;

    public MspServer() {
        for (Routes.Area area : AREAS) {
            area.register(routes);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public MspServer start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return this;
    }

    /** The base URL the app uses, ending in /msp/. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/msp/";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The state the endpoints act on. Hold it only between requests (tests do). */
    public synchronized State state() {
        return state;
    }

    /** Back to the seed: sessions, codes and everything requests changed are gone. */
    public synchronized void reset() {
        state = State.fromSeed();
        for (Routes.Area area : AREAS) {
            area.reset();
        }
        lastCalls.clear();
        dropping = false;
    }

    /** The registered area of that class, for its own test hooks. Use it only between requests. */
    public synchronized <T extends Routes.Area> T area(Class<T> type) {
        for (Routes.Area area : AREAS) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        throw new IllegalArgumentException("no area " + type.getName());
    }

    /** Test hook: while set, every connection is closed before an answer, as when the network fails. */
    public synchronized void dropConnections(boolean drop) {
        dropping = drop;
    }

    /** The last request to the path (e.g. "v1/mobile/login") with its fields, or null. */
    public synchronized Call lastCall(String path) {
        return lastCalls.get(path);
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        if (dropping) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        }
        String path = request.getPath();
        String query = "";
        int queryStart = path.indexOf('?');
        if (queryStart >= 0) {
            query = path.substring(queryStart + 1);
            path = path.substring(0, queryStart);
        }
        boolean get = "GET".equals(request.getMethod());
        if (!path.startsWith("/msp/") || !(get || "POST".equals(request.getMethod()))) {
            return new MockResponse().setResponseCode(404);
        }
        path = path.substring("/msp/".length());
        Routes.Route formPage = routes.get("GET " + path);
        if (get) {
            return answerGet(path, query);
        } else if (formPage != null && formPage.unsigned) {
            String body = request.getBody().readUtf8();
            return answerGet(path, query.isEmpty() ? body : body.isEmpty() ? query : query + "&" + body);
        }
        Routes.Route route = routes.get(path);
        if (route == null) {
            return new MockResponse().setResponseCode(404);
        }

        Map<String, List<String>> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        String contentType = request.getHeader("Content-Type");
        byte[] body = request.getBody().readByteArray();
        boolean form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded");
        if (form) {
            fields = Call.parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (contentType != null && contentType.startsWith("multipart/")) {
            Call.parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), fields, files);
        }
        Call call = new Call(path, state, fields, files);
        call.baseUrl = url();
        lastCalls.put(path, call);

        try {
            if (form || !files.isEmpty()) {
                checkSign(call, form);
            }
            if (route.needsToken) {
                call.user = state.userOfToken(call.text("token"));
                call.user();
            }
            return envelope(0, "success", route.handler.handle(call));
        } catch (MspError e) {
            return envelope(e.code, e.getMessage(), null);
        }
    }

    /**
     * A file the state holds (files/NAME), or a page endpoint with its signed fields in the query
     * (a form page's fields, from the query or its POST, are unsigned).
     */
    private MockResponse answerGet(String path, String query) {
        Routes.Page page = path.startsWith("files/") ? state.files.get(path.substring("files/".length())) : null;
        Routes.Route route = routes.get("GET " + path);
        if (page == null && route == null) {
            return new MockResponse().setResponseCode(404);
        }
        if (route != null) {
            Call call = new Call(path, state, Call.parseForm(query), new LinkedHashMap<String, byte[]>());
            call.baseUrl = url();
            lastCalls.put(path, call);
            try {
                if (!route.unsigned) {
                    checkSign(call, true);
                }
                page = (Routes.Page) route.handler.handle(call);
            } catch (MspError e) {
                return envelope(e.code, e.getMessage(), null);
            }
        }
        return new MockResponse().setHeader("Content-Type", page.contentType).setBody(new Buffer().write(page.body));
    }

    /**
     * The sign is the app's: MD5 of all other fields sorted by name, a repeated name's values
     * joined by commas. Forms and pages carry the app id too; a multipart upload signs its text
     * parts.
     */
    private static void checkSign(Call call, boolean withAppId) {
        Map<String, String> signed = new TreeMap<>(call.joinedFields());
        String sign = signed.remove("sign");
        if (!signed.containsKey("sr") || !signed.containsKey("ts") || withAppId && !signed.containsKey("appId")) {
            throw new MspError(MspError.BAD_SIGN, "签名校验失败");
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : signed.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        if (!md5(text.toString()).equalsIgnoreCase(sign)) {
            throw new MspError(MspError.BAD_SIGN, "签名校验失败");
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse envelope(int code, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return new MockResponse()
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(answer));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("msp.port", DEFAULT_PORT);
        MspServer server = new MspServer().start(port);
        System.out.println("Backend replacement serving " + server.url());
        Thread.currentThread().join();
    }
}
