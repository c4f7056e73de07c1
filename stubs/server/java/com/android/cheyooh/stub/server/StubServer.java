// Part of the stand-in for the app's own server, which can't be had: a small working replacement
// written from what the app's requests send and what its parsers read.
package com.android.cheyooh.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The app's server on 127.0.0.1. Every path is accepted; the query string and a form or
 * multipart POST body make one parameter map, and the request goes to the module named by the
 * parameter {@code m}, or, without {@code m}, to the module registered under the path (or under
 * its first folder). Signing keys ({@code key}, {@code checkKey}) are not checked. Each area
 * registers its modules in its own {@code *Modules.register(StubServer)}.
 */
public class StubServer {

    /** Small data files of the modules, read from the working directory (the project root). */
    public static final String DATA_DIR = "stubs/server/data";

    private final int port;
    private final Map<String, Module> modules = new HashMap<>();
    private final Set<String> refused = new HashSet<>();
    private final State state = new State();
    private HttpServer http;

    public StubServer(int port) {
        this.port = port;
        CoreModules.register(this);
        StartHomeModules.register(this);
        ViolationModules.register(this);
        AgencyPayModules.register(this);
        NewsModules.register(this);
        FindModules.register(this);
        UserModules.register(this);
        CarQuoteModules.register(this);
        MallModules.register(this);
        WalletModules.register(this);
        OilCardModules.register(this);
        LicenseModules.register(this);
        IntegralModules.register(this);
        NotesModules.register(this);
        IllegalModules.register(this);
        PushModules.register(this);
    }

    /** Registers a module under its {@code m} name, or under a path starting with "/". */
    public void module(String name, Module module) {
        if (modules.put(name, module) != null) {
            throw new IllegalStateException("module registered twice: " + name);
        }
    }

    /** A test's own call: the named module answers error="1" from now on. */
    public void refuse(String name) {
        synchronized (refused) {
            refused.add(name);
        }
    }

    public State state() {
        return state;
    }

    public StubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** A data file under {@link #DATA_DIR}. */
    public static Path data(String name) {
        return Paths.get(DATA_DIR, name);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        Map<String, String> params = null;
        try {
            Request req = parse(ex);
            params = req.params();
            String m = req.param("m");
            String name = m != null && !m.isEmpty() ? m : req.path();
            Module module = modules.get(name);
            if (module == null && name.startsWith("/") && name.indexOf('/', 1) > 0) {
                // A path under a registered folder, e.g. /img/201.png under /img.
                module = modules.get(name.substring(0, name.indexOf('/', 1)));
            }
            boolean refuse;
            synchronized (refused) {
                refuse = refused.contains(name);
            }
            if (refuse) {
                reply = Xml.error(name, "服务暂不可用：" + name).reply();
            } else if (module != null) {
                reply = module.handle(req);
            } else if (name.equals(m)) {
                reply = Xml.error(m, "未知模块：" + m).reply();
            } else {
                reply = new Reply(404, "text/plain; charset=utf-8",
                        ("no page " + name).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8",
                    String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (params != null) {
            // Logged once its module has answered, so whoever sees the request sees what it did.
            state.log(params);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType());
        // The app's multipart requests retry unless the server names itself in this header.
        ex.getResponseHeaders().set("content-source", "www.contentsource.example");
        byte[] body = reply.body();
        ex.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Request parse(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            parseMultipart(body, boundary(type), params);
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
        return new Request(this, ex.getRequestURI().getPath(), params,
                body, ex.getRequestHeaders());
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s; // the app appends some values unencoded
        }
    }

    private static String boundary(String type) {
        int i = type.indexOf("boundary=");
        if (i < 0) {
            return null;
        }
        String b = type.substring(i + 9).split(";")[0].trim();
        return b.startsWith("\"") ? b.replace("\"", "") : b;
    }

    /** Reads the text parts (those without a filename) by name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        if (boundary == null) {
            return;
        }
        // ISO-8859-1 maps bytes one to one, so parts can be cut as text and re-read as UTF-8.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            int n = head.indexOf("name=\"");
            if (n < 0 || head.contains("filename=")) {
                continue;
            }
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            String value = part.substring(end + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server on the port given (default 8765) and waits. */
    public static void main(String[] args) throws Exception {
        final StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stub server at " + server.getBaseUrl());
        Thread.currentThread().join();
    }
}
