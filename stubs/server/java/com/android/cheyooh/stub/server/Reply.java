// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.nio.charset.StandardCharsets;

/** A module's answer: status, content type and body bytes. */
public final class Reply {

    private final int status;
    private final String contentType;
    private final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply xml(String text) {
        return new Reply(200, "text/xml; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply json(String text) {
        return new Reply(200, "application/json; charset=utf-8",
                text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public int status() {
        return status;
    }

    public String contentType() {
        return contentType;
    }

    public byte[] body() {
        return body;
    }
}
