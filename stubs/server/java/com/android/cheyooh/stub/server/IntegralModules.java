// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Server modules of the area: integral points (each uid's total, today's points, task progress
 * and sign-in streak; the tasks' points and limits from data/integral/tasks.txt) and the Duiba
 * points mall, whose page it also plays.
 */
final class IntegralModules {

    private IntegralModules() {
    }

    /** One task line: event|title|points a time|times|kind (new: in all, day: a day). */
    static List<String[]> tasks() {
        List<String[]> out = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(StubServer.data("integral/tasks.txt"), StandardCharsets.UTF_8)) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    out.add(line.split("\\|"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private static int num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? 0 : (Integer) v;
    }

    private static void add(Map<String, Object> m, String key, int n) {
        m.put(key, num(m, key) + n);
    }

    /** The key of an event's count: in all for new-user tasks, per day for daily ones. */
    private static String countKey(String[] task, String today) {
        return "new".equals(task[4]) ? "count:" + task[0] : "count:" + task[0] + ":" + today;
    }

    /** The streak before today: the last sign-in's streak if it was yesterday, else 0. */
    private static int streakBefore(Map<String, Object> p, String today, String yesterday) {
        Object last = p.get("sign_last");
        if (today.equals(last) || yesterday.equals(last)) {
            return num(p, "sign_days") - (today.equals(last) ? 1 : 0);
        }
        return 0;
    }

    static void register(StubServer s) {
        // uid, event[, id] -> <info/>: the task's points are added until its limit; past it error 1.
        s.module("add_integral", req -> {
            String event = req.param("event");
            String[] task = null;
            for (String[] t : tasks()) {
                if (t[0].equals(event)) {
                    task = t;
                }
            }
            if (task == null) {
                return Xml.error("add_integral", "未知任务" + event).reply();
            }
            long now = System.currentTimeMillis();
            String today = day(now);
            Map<String, Object> p = req.state().area("integral", req.param("uid"));
            synchronized (p) {
                String key = countKey(task, today);
                if (num(p, key) >= Integer.parseInt(task[3])) {
                    return Xml.error("add_integral", "任务已完成").reply();
                }
                int points = Integer.parseInt(task[2]);
                if ("day_sign".equals(event)) {
                    int before = streakBefore(p, today, day(now - 86400000L));
                    // The sign-in dialog's rule: 2 * day + 1 points, at most 21; after 28 days anew.
                    points = before == 28 ? 3 : Math.min(2 * (before + 1) + 1, 21);
                    p.put("sign_days", before == 28 ? 1 : before + 1);
                    p.put("sign_last", today);
                }
                add(p, key, 1);
                add(p, "earned:" + key, points);
                add(p, "total", points);
                add(p, "day:" + today, points);
            }
            return Xml.ok("add_integral").reply();
        });
        // uid -> <integral total today role sign_series_days sign_statu/>.
        s.module("query_integral", req -> {
            long now = System.currentTimeMillis();
            String today = day(now);
            Map<String, Object> p = req.state().area("integral", req.param("uid"));
            boolean signed = today.equals(p.get("sign_last"));
            int days = signed ? num(p, "sign_days") : streakBefore(p, today, day(now - 86400000L));
            return Xml.ok("query_integral").el("integral", "total", String.valueOf(num(p, "total")),
                    "today", String.valueOf(num(p, "day:" + today)), "role", "0",
                    "sign_series_days", String.valueOf(days), "sign_statu", signed ? "1" : "0").reply();
        });
        // uid -> <new_user_task><task event title max_points now_points/>...<day_task>...
        s.module("integer_task_list", req -> {
            String today = day(System.currentTimeMillis());
            Map<String, Object> p = req.state().area("integral", req.param("uid"));
            Xml x = Xml.ok("integer_task_list");
            for (String kind : new String[] {"new", "day"}) {
                x.open("new".equals(kind) ? "new_user_task" : "day_task");
                for (String[] t : tasks()) {
                    if (t[4].equals(kind)) {
                        int max = Integer.parseInt(t[2]) * Integer.parseInt(t[3]);
                        x.el("task", "event", t[0], "title", t[1], "max_points", String.valueOf(max),
                                "now_points", String.valueOf(num(p, "earned:" + countKey(t, today))));
                    }
                }
                x.close();
            }
            return x.reply();
        });
        // uid[, dbredirect] -> <data url/>: the points mall page for this uid.
        s.module("duiba_url", req -> {
            String uid = req.param("uid");
            String url = req.server().getBaseUrl() + "/duiba?uid=" + uid;
            if (req.param("dbredirect") != null) {
                url += "&redirect=" + req.param("dbredirect");
            }
            return Xml.ok("duiba_url").el("data", "url", url).reply();
        });
        // The points mall page (the Duiba site's part): the uid's points.
        s.module("/duiba", req -> {
            int total = num(req.state().area("integral", req.param("uid")), "total");
            String html = "<html><body><h3>积分商城</h3><p>我的积分：" + total
                    + "</p></body></html>";
            return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }
}
