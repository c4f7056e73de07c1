// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
            JsonArray local;
            try {
                local = JsonParser.parseString(json == null ? "[]" : json).getAsJsonArray();
            } catch (RuntimeException e) {
                return Xml.error("backup_note", "local_notes is not a JSON array").reply();
            }
            List<Map<String, String>> notes = notes(req);
            synchronized (notes) {
                for (JsonElement e : local) {
                    JsonObject o = e.getAsJsonObject();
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

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
