// Part of the stand-in for the app's backend: a small HTTP server on the loopback interface that
// answers the app's numbered entries. The app calls http://127.0.0.1:PORT/<n>/?<query>, where the
// query is either key=value pairs or a file path; form-urlencoded and multipart/form-data bodies
// carry the other fields. Entries are registered by area classes (AccountEntries,
// CatalogueEntries, WalletEntries and RechargeEntries); all state is in Store.
package solderio.com.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** One numbered entry of the backend. */
    public interface Entry {
        Reply handle(Call call) throws Exception;
    }

    /** A group of entries; its register method adds them to the server's table. */
    public interface Area {
        void register(StandInServer server);
    }

    private static final Pattern ENTRY_PATH = Pattern.compile("^/(\\d+)/?$");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Map<Integer, Entry> entries = new HashMap<Integer, Entry>();
    private final Store store;
    private final String versionName;
    private HttpServer http;

    public StandInServer() {
        this("1.0");
    }

    public StandInServer(String versionName) {
        this.versionName = versionName;
        this.store = new Store();
        new AccountEntries().register(this);
        new CatalogueEntries().register(this);
        new WalletEntries().register(this);
        new RechargeEntries().register(this);
    }

    /** Starts a server with versionName "1.0" on port (0 = a free port), bound to 127.0.0.1. */
    public static StandInServer start(int port) throws IOException {
        return start(port, "1.0");
    }

    public static StandInServer start(int port, String versionName) throws IOException {
        StandInServer server = new StandInServer(versionName);
        server.listen(port);
        return server;
    }

    /** Adds or replaces the handler of entry n. */
    public void register(int n, Entry entry) {
        entries.put(n, entry);
    }

    public Store store() {
        return store;
    }

    public String versionName() {
        return versionName;
    }

    /** "http://127.0.0.1:PORT/" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The SMS texts the server would have sent, oldest first (a live view). */
    public List<String> outbox() {
        return store.outbox();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Matcher m = ENTRY_PATH.matcher(ex.getRequestURI().getRawPath());
            if (!m.matches()) {
                reply = Reply.fail("No such address").code(404);
            } else {
                int n = Integer.parseInt(m.group(1));
                Entry entry = entries.get(n);
                if (entry == null) {
                    reply = Reply.fail("Unknown entry " + n).code(404);
                } else {
                    Call call = readCall(ex, n);
                    synchronized (store) {
                        reply = entry.handle(call);
                    }
                }
            }
        } catch (Exception e) {
            reply = Reply.fail("Server error: " + e).code(500);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        // one request a connection: no pooled connection is left for the server to close under a client
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Call readCall(HttpExchange ex, int n) throws IOException {
        Call call = new Call(this, n, ex.getRequestMethod());
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            if (rawQuery.contains("=")) {
                parseForm(rawQuery, call.params);
            }
            call.query = decode(rawQuery);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null) {
            String lower = type.toLowerCase();
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), call.params);
            } else if (lower.startsWith("multipart/form-data")) {
                parseMultipart(body, boundaryOf(type), call);
            }
        }
        return call;
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        throw new IllegalArgumentException("multipart body without boundary");
    }

    /** RFC 7578: parts separated by "--boundary", each with headers, a blank line and the content. */
    private static void parseMultipart(byte[] body, String boundary, Call call) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineBreak(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, end, call);
            pos = next;
        }
    }

    private static void readPart(byte[] body, int start, int end, Call call) {
        byte[] crlf2 = {'\r', '\n', '\r', '\n'};
        int headerEnd = indexOf(body, crlf2, start);
        int contentStart;
        if (headerEnd < 0 || headerEnd > end) {
            byte[] lf2 = {'\n', '\n'};
            headerEnd = indexOf(body, lf2, start);
            if (headerEnd < 0 || headerEnd > end) {
                return;
            }
            contentStart = headerEnd + 2;
        } else {
            contentStart = headerEnd + 4;
        }
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        String name = null;
        String filename = null;
        String contentType = "application/octet-stream";
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = headerParam(line, "name");
                filename = headerParam(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                contentType = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        byte[] content = new byte[Math.max(0, end - contentStart)];
        System.arraycopy(body, contentStart, content, 0, content.length);
        if (filename == null) {
            call.params.put(name, new String(content, StandardCharsets.UTF_8));
        } else {
            call.files.put(name, new Call.Upload(filename, contentType, content));
        }
    }

    private static String headerParam(String line, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(line);
        if (m.find()) {
            return m.group(1);
        }
        m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=([^;\\s]*)").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int skipLineBreak(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int r;
        while ((r = in.read(buf)) > 0) {
            out.write(buf, 0, r);
        }
        in.close();
        return out.toByteArray();
    }

    /** One request: the entry number, its fields (query pairs, form or multipart text parts), files. */
    public static class Call {
        public final StandInServer server;
        public final int entry;
        public final String method;
        /** The decoded raw query, e.g. "version.php" or "s=abc"; "" when there is none. */
        public String query = "";
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

        Call(StandInServer server, int entry, String method) {
            this.server = server;
            this.entry = entry;
            this.method = method;
        }

        public Store store() {
            return server.store;
        }

        /** The field's value as sent, or "" when it is missing. */
        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** The field's value trimmed, "" when missing. */
        public String trimmed(String key) {
            return param(key).trim();
        }

        public boolean has(String key) {
            return params.containsKey(key);
        }

        public static class Upload {
            public final String filename;
            public final String contentType;
            public final byte[] bytes;

            Upload(String filename, String contentType, byte[] bytes) {
                this.filename = filename;
                this.contentType = contentType;
                this.bytes = bytes;
            }
        }
    }

    /** An answer: HTTP code, content type and body. */
    public static class Reply {
        int code = 200;
        final String contentType;
        final byte[] body;

        private Reply(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public Reply code(int code) {
            this.code = code;
            return this;
        }

        public static Reply json(JsonElement json) {
            return new Reply("application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String text) {
            return new Reply("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(contentType, body);
        }

        /** {"status":true,"message":message} */
        public static Reply ok(String message) {
            return json(status(true, message));
        }

        /** {"status":false,"message":message}; message must not be empty (the app reads its last character). */
        public static Reply fail(String message) {
            return json(status(false, message));
        }

        /** A JSON object with status and message, for handlers that add more keys. */
        public static JsonObject status(boolean ok, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("status", ok);
            o.addProperty("message", message);
            return o;
        }
    }

    /** Starts the server on port 8088 (or args[0]), versionName "1.0" (or args[1]), and prints each SMS. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        String version = args.length > 1 ? args[1] : "1.0";
        final StandInServer server = start(port, version);
        server.store.onSms(new Store.SmsListener() {
            @Override
            public void sent(String text) {
                System.out.println("SMS " + text);
            }
        });
        System.out.println("Stand-in server at " + server.url() + " (versionName " + version + ")");
        System.out.println("Commands: users | approve <user_id> | reject <user_id> <reason> | discard <user_id> | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 3);
            synchronized (server.store) {
                if (w[0].equals("users")) {
                    for (Store.User u : server.store.users()) {
                        System.out.println(u.id + " " + u.email + " " + u.mobile + " kyc=" + u.kycStatus
                                + " mobileConfirmed=" + u.mobileConfirmed + " blocked=" + u.blocked
                                + (u.wallet == null ? "" : " wallet=" + Store.money(u.wallet.balance)));
                    }
                } else if (w[0].equals("approve") && w.length > 1) {
                    System.out.println(server.store.approveKyc(w[1]) ? "approved " + w[1] : "no KYC to approve for " + w[1]);
                } else if (w[0].equals("reject") && w.length > 2) {
                    System.out.println(server.store.rejectKyc(w[1], w[2]) ? "rejected " + w[1] : "no KYC to reject for " + w[1]);
                } else if (w[0].equals("discard") && w.length > 1) {
                    System.out.println(server.store.discardKyc(w[1]) ? "documents of " + w[1] + " discarded" : "no KYC to discard for " + w[1]);
                } else if (w[0].equals("quit")) {
                    break;
                } else if (!w[0].isEmpty()) {
                    System.out.println("?");
                }
            }
        }
        if (line != null) {
            server.stop();
        }
    }
}
