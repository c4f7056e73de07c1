// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import com.sun.net.httpserver.Headers;

import java.util.Collections;
import java.util.Map;

/** A request as a module sees it: query and form/multipart text parameters in one map. */
public final class Request {

    private final StubServer server;
    private final String path;
    private final Map<String, String> params;
    private final byte[] body;
    private final Headers headers;

    Request(StubServer server, String path, Map<String, String> params, byte[] body,
            Headers headers) {
        this.server = server;
        this.path = path;
        this.params = Collections.unmodifiableMap(params);
        this.body = body;
        this.headers = headers;
    }

    /** The parameter's decoded value, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    public Map<String, String> params() {
        return params;
    }

    public String path() {
        return path;
    }

    /** The raw request body (JSON and octet-stream posts are read from here). */
    public byte[] body() {
        return body;
    }

    /** A request header, case-insensitive; null when absent. */
    public String header(String name) {
        return headers.getFirst(name);
    }

    public State state() {
        return server.state();
    }

    public StubServer server() {
        return server;
    }
}
