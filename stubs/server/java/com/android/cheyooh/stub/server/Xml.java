// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds the app's XML answer: {@code <root><info type="m" error="0" .../>} followed by the
 * elements added, attributes escaped. Attributes are name/value pairs; a null value is left out.
 */
public final class Xml {

    private final StringBuilder info = new StringBuilder();
    private final StringBuilder body = new StringBuilder();
    private final Deque<String> open = new ArrayDeque<>();

    private Xml(String type, String error) {
        attrs(info, "type", type, "error", error);
    }

    public static Xml ok(String type) {
        return new Xml(type, "0");
    }

    /** An error answer; BaseResultData reads the message from the info tag's detail attribute. */
    public static Xml error(String type, String msg) {
        return new Xml(type, "1").info("detail", msg);
    }

    /** More attributes on the info tag (e.g. hasUpdate, timestamp). */
    public Xml info(String... nameValues) {
        attrs(info, nameValues);
        return this;
    }

    /** An empty element {@code <name .../>}. */
    public Xml el(String name, String... nameValues) {
        attrs(body.append('<').append(name), nameValues).append("/>");
        return this;
    }

    /** An element with escaped text content. */
    public Xml text(String name, String text, String... nameValues) {
        attrs(body.append('<').append(name), nameValues).append('>')
                .append(esc(text)).append("</").append(name).append('>');
        return this;
    }

    /** Opens an element that holds the following ones until {@link #close()}. */
    public Xml open(String name, String... nameValues) {
        attrs(body.append('<').append(name), nameValues).append('>');
        open.push(name);
        return this;
    }

    public Xml close() {
        body.append("</").append(open.pop()).append('>');
        return this;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><info")
                .append(info).append("/>").append(body);
        for (String name : open) {
            s.append("</").append(name).append('>');
        }
        return s.append("</root>").toString();
    }

    public Reply reply() {
        return Reply.xml(toString());
    }

    private static StringBuilder attrs(StringBuilder s, String... nameValues) {
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            if (nameValues[i + 1] != null) {
                s.append(' ').append(nameValues[i]).append("=\"").append(esc(nameValues[i + 1]))
                        .append('"');
            }
        }
        return s;
    }

    public static String esc(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
