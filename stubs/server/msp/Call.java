package msp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the backend replacement: its path, its fields (a form's fields or a multipart
 * body's text parts, in order, a name seen twice keeping both values), the state it acts on and,
 * on endpoints that need a token, the user the token belongs to.
 */
public class Call {

    public final String path;
    public final State state;
    private final Map<String, List<String>> fields;
    private final Map<String, byte[]> files;
    State.User user;
    /** The base URL the app reached the server under, ending in /msp/. */
    public String baseUrl;

    Call(String path, State state, Map<String, List<String>> fields, Map<String, byte[]> files) {
        this.path = path;
        this.state = state;
        this.fields = fields;
        this.files = files;
    }

    /** The field's first value, or null when it was not sent. */
    public String text(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Every value sent under the name, in order (empty when none). */
    public List<String> list(String name) {
        List<String> values = fields.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    public boolean has(String name) {
        return text(name) != null && !text(name).isEmpty();
    }

    /** The field's value; a missing or empty one is answered with BAD_PARAM. */
    public String required(String name) {
        if (!has(name)) {
            throw new MspError(MspError.BAD_PARAM, "缺少参数 " + name);
        }
        return text(name);
    }

    /** The field as a number, or null when it was not sent; a non-number is BAD_PARAM. */
    public Integer integer(String name) {
        if (!has(name)) {
            return null;
        }
        try {
            return Integer.valueOf(text(name).trim());
        } catch (NumberFormatException e) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 " + name);
        }
    }

    public int requiredInt(String name) {
        required(name);
        return integer(name);
    }

    /** The bytes of a multipart file part, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The user of the request's token; set on endpoints that need one. */
    public State.User user() {
        if (user == null) {
            throw new MspError(MspError.TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        return user;
    }

    /** All fields with a name seen twice joined by commas, as the app signs them. */
    Map<String, String> joinedFields() {
        Map<String, String> joined = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> field : fields.entrySet()) {
            joined.put(field.getKey(), String.join(",", field.getValue()));
        }
        return joined;
    }

    static Map<String, List<String>> parseForm(String body) {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        if (body.isEmpty()) {
            return fields;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            add(fields, name, value);
        }
        return fields;
    }

    /** Splits a multipart body into its text fields and its file parts (those with a filename). */
    static void parseMultipart(byte[] body, String boundary, Map<String, List<String>> fields,
            Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> starts = new ArrayList<>();
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
            starts.add(i);
        }
        for (int k = 0; k + 1 < starts.size(); k++) {
            int from = starts.get(k) + delimiter.length + 2; // past the boundary's CRLF
            int to = starts.get(k + 1) - 2; // before the CRLF that precedes the next boundary
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            if (headersEnd < 0 || headersEnd > to) {
                continue;
            }
            String headers = new String(body, from, headersEnd - from, StandardCharsets.UTF_8);
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            byte[] content = new byte[to - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            if (name == null) {
                continue;
            }
            if (filename != null) {
                files.put(name, content);
            } else {
                add(fields, name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerParam(String headers, String param) {
        String key = " " + param + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) {
            key = ";" + param + "=\"";
            i = headers.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void add(Map<String, List<String>> fields, String name, String value) {
        List<String> values = fields.get(name);
        if (values == null) {
            values = new ArrayList<>();
            fields.put(name, values);
        }
        values.add(value);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
