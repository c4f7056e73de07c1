// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What one server instance remembers: registered devices and their uids, counters for new ids, and
 * a map per area (and per area and uid) for the areas' own records.
 */
public final class State {

    private final Map<String, String> uidByImei = new HashMap<>();
    private final Map<String, Long> counters = new HashMap<>();
    private final Map<String, Map<String, Object>> areas = new ConcurrentHashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();

    /** Notes a request's parameters, so that tests can see what the app sent. */
    public synchronized void log(Map<String, String> params) {
        requests.add(params);
    }

    /** The parameters of every request for the module m, oldest first. */
    public synchronized List<Map<String, String>> requests(String m) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> p : requests) {
            if (m.equals(p.get("m"))) {
                out.add(p);
            }
        }
        return out;
    }

    /** The uid of the device, a new one the first time the imei is seen. */
    public synchronized String register(String imei) {
        String uid = uidByImei.get(imei);
        if (uid == null) {
            uid = String.valueOf(10000 + next("uid"));
            uidByImei.put(imei, uid);
        }
        return uid;
    }

    /** The next number of the named counter, starting at 1. */
    public synchronized long next(String counter) {
        Long n = counters.get(counter);
        n = n == null ? 1L : n + 1;
        counters.put(counter, n);
        return n;
    }

    /** The area's own map, kept for the life of this server. */
    public Map<String, Object> area(String name) {
        return areas.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    /** The area's map for one uid. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> area(String name, String uid) {
        return (Map<String, Object>) area(name).computeIfAbsent("uid:" + uid,
                k -> new ConcurrentHashMap<String, Object>());
    }
}
