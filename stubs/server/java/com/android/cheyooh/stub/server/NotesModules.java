// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server modules of the area: notes backup. Each uid's expense notes are kept in the state:
 * backup_note stores the notes the app sends (new ones get a server id) and answers all of them;
 * delete_note_v3 removes one by its server id.
 */
final class NotesModules {

    private static final String[] KEYS = {"amount", "type", "date", "remark"};

    private NotesModules() {
    }

    static void register(StubServer s) {
        // POST local_notes=[{amount,type,date,remark,server_id}] -> <notes><note .../>*</notes>.
        s.module("backup_note", req -> {
            String json = req.param("local_notes");
            List<Map<String, String>> local;
            try {
                local = objects(json == null ? "[]" : json.trim());
            } catch (RuntimeException e) {
                return Xml.error("backup_note", "记账数据格式有误").reply();
            }
            List<Map<String, String>> notes = notes(req);
            synchronized (notes) {
                for (Map<String, String> o : local) {
                    String id = text(o, "server_id");
                    Map<String, String> note = id.isEmpty() ? null : find(notes, id);
                    if (note == null) {
                        note = new LinkedHashMap<>();
                        note.put("server_id", String.valueOf(req.state().next("note")));
                        notes.add(note);
                    }
                    for (String k : KEYS) {
                        note.put(k, text(o, k));
                    }
                }
                Xml x = Xml.ok("backup_note").open("notes");
                for (Map<String, String> n : notes) {
                    x.el("note", "amount", n.get("amount"), "type", n.get("type"), "date", n.get("date"),
                            "remark", n.get("remark"), "server_id", n.get("server_id"));
                }
                return x.close().reply();
            }
        });
        // GET &note_server_id=.
        s.module("delete_note_v3", req -> {
            List<Map<String, String>> notes = notes(req);
            synchronized (notes) {
                Map<String, String> note = find(notes, req.param("note_server_id"));
                if (note == null) {
                    return Xml.error("delete_note_v3", "没有这条记录").reply();
                }
                notes.remove(note);
                return Xml.ok("delete_note_v3").reply();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> notes(Request req) {
        return (List<Map<String, String>>) req.state().area("notes", req.param("uid"))
                .computeIfAbsent("notes", k -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
    }

    private static Map<String, String> find(List<Map<String, String>> notes, String id) {
        for (Map<String, String> n : notes) {
            if (n.get("server_id").equals(id)) {
                return n;
            }
        }
        return null;
    }

    private static String text(Map<String, String> o, String key) {
        String v = o.get(key);
        return v == null ? "" : v;
    }

    /** A JSON array of flat objects (strings, numbers, null) as maps; null values are left out. */
    private static List<Map<String, String>> objects(String json) {
        List<Map<String, String>> out = new ArrayList<>();
        int[] at = {expect(json, 0, '[')};
        while (json.charAt(skip(json, at[0])) != ']') {
            at[0] = expect(json, at[0], '{');
            Map<String, String> o = new LinkedHashMap<>();
            while (json.charAt(skip(json, at[0])) != '}') {
                String key = string(json, at);
                at[0] = expect(json, at[0], ':');
                int i = skip(json, at[0]);
                String value;
                if (json.charAt(i) == '"') {
                    at[0] = i;
                    value = string(json, at);
                } else {
                    int end = i;
                    while (",}".indexOf(json.charAt(end)) < 0) {
                        end++;
                    }
                    value = json.substring(i, end).trim();
                    at[0] = end;
                }
                if (!"null".equals(value)) {
                    o.put(key, value);
                }
                if (json.charAt(skip(json, at[0])) == ',') {
                    at[0] = skip(json, at[0]) + 1;
                }
            }
            at[0] = skip(json, at[0]) + 1;
            out.add(o);
            if (json.charAt(skip(json, at[0])) == ',') {
                at[0] = skip(json, at[0]) + 1;
            }
        }
        return out;
    }

    private static int skip(String s, int i) {
        while (Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    private static int expect(String s, int i, char c) {
        i = skip(s, i);
        if (s.charAt(i) != c) {
            throw new IllegalArgumentException("expected " + c + " at " + i);
        }
        return i + 1;
    }

    /** The quoted string at at[0], unescaped; at[0] moves past it. */
    private static String string(String s, int[] at) {
        int i = expect(s, at[0], '"');
        StringBuilder b = new StringBuilder();
        for (char c = s.charAt(i); c != '"'; c = s.charAt(++i)) {
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else {
                    c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                }
            }
            b.append(c);
        }
        at[0] = i + 1;
        return b.toString();
    }
}
