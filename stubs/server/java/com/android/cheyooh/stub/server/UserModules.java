// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Server modules of the area: user accounts (phone, password, profile), login, the user's threads
 * and replies, and favourites. An account's requests carry its uid (the app sends the logged-in
 * uid in place of the device's).
 */
final class UserModules {

    private static final int PAGE_SIZE = 10;

    private UserModules() {
    }

    /** The account registered under the phone, or null. */
    static Map<String, String> byPhone(State state, String phone) {
        Object a = state.area("user").get("phone:" + phone);
        return cast(a);
    }

    /** The account whose uid the request carries, or null (not logged in). */
    static Map<String, String> byUid(State state, String uid) {
        return cast(state.area("user").get("uid:" + uid));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> cast(Object o) {
        return (Map<String, String>) o;
    }

    /** The uid's list under the key (threads, replies, collect:type), created empty. */
    @SuppressWarnings("unchecked")
    static List<Map<String, String>> list(State state, String uid, String key) {
        return (List<Map<String, String>>) state.area("user", uid)
                .computeIfAbsent(key, k -> new CopyOnWriteArrayList<Map<String, String>>());
    }

    /** Adds a favourite (type news/store/product, attributes as the list shows them) for the uid. */
    static void collect(State state, String uid, String type, Map<String, String> attrs) {
        List<Map<String, String>> items = list(state, uid, "collect:" + type);
        items.removeIf(i -> i.get("id").equals(attrs.get("id")));
        items.add(0, attrs);
    }

    /** Notes a thread (a comment of the uid) or a reply to one of them, newest first. */
    static void addThread(State state, String uid, String key, Map<String, String> attrs) {
        list(state, uid, key).add(0, attrs);
    }

    static void register(StubServer s) {
        // POST un, pw -> <user_login uid name user_name nick_name email mobile memberid membertype
        // edit_nick_name gender/>; an unknown phone or a wrong password is refused.
        s.module("user_login", req -> {
            Map<String, String> a = byPhone(req.state(), req.param("un"));
            if (a == null) {
                return Xml.error("user_login", "该手机号码尚未注册").reply();
            }
            if (!a.get("pw").equals(req.param("pw"))) {
                return Xml.error("user_login", "密码错误").reply();
            }
            return Xml.ok("user_login").el("user_login", "uid", a.get("uid"), "name", a.get("name"),
                    "user_name", a.get("user_name"), "nick_name", a.get("nick_name"),
                    "email", a.get("email"), "mobile", a.get("user_name"),
                    "memberid", a.get("uid"), "membertype", "0",
                    "edit_nick_name", a.get("edit_nick_name"), "gender", a.get("gender")).reply();
        });
        // POST un, pw -> <user_register uid user_name nick_name/>; a phone registers once.
        s.module("user_register", req -> {
            String un = req.param("un");
            String pw = req.param("pw");
            if (un == null || un.isEmpty() || pw == null || pw.length() < 4) {
                return Xml.error("user_register", "请输入手机号码和密码").reply();
            }
            synchronized (UserModules.class) {
                if (byPhone(req.state(), un) != null) {
                    return Xml.error("user_register", "该手机号码已注册").reply();
                }
                Map<String, String> a = new ConcurrentHashMap<>();
                a.put("uid", String.valueOf(500000 + req.state().next("user")));
                a.put("user_name", un);
                a.put("pw", pw);
                a.put("nick_name", "user" + un.substring(Math.max(0, un.length() - 4)));
                a.put("name", "");
                a.put("email", "");
                a.put("gender", "1");
                a.put("edit_nick_name", "1");
                req.state().area("user").put("phone:" + un, a);
                req.state().area("user").put("uid:" + a.get("uid"), a);
                return Xml.ok("user_register").el("user_register", "uid", a.get("uid"),
                        "user_name", un, "nick_name", a.get("nick_name")).reply();
            }
        });
        // POST un, pkey -> a new password "sent by SMS" (kept in the account), <user_reset_pw
        // reset_type tip phone/>.
        s.module("user_reset_pw", req -> {
            String un = req.param("un");
            Map<String, String> a = byPhone(req.state(), un);
            if (a == null) {
                return Xml.error("user_reset_pw", "该手机号码尚未注册").reply();
            }
            a.put("pw", String.valueOf(100000 + new Random().nextInt(900000)));
            String masked = un.length() > 7 ? un.substring(0, 3) + "****" + un.substring(7) : un;
            return Xml.ok("user_reset_pw").el("user_reset_pw", "reset_type", "sms",
                    "tip", "新密码已通过短信发送到" + masked, "phone", masked).reply();
        });
        // uid, old_pw, pw -> <info/>; a wrong old password is refused.
        s.module("user_modify_pw", req -> {
            Map<String, String> a = byUid(req.state(), req.param("uid"));
            if (a == null) {
                return Xml.error("user_modify_pw", "请先登录").reply();
            }
            if (!a.get("pw").equals(req.param("old_pw"))) {
                return Xml.error("user_modify_pw", "旧密码错误").reply();
            }
            a.put("pw", req.param("pw"));
            return Xml.ok("user_modify_pw").reply();
        });
        // uid, gender, email[, nickname] -> <info/>; the nickname may be set while edit_nick_name is 1.
        s.module("user_completeInfo", req -> {
            Map<String, String> a = byUid(req.state(), req.param("uid"));
            if (a == null) {
                return Xml.error("user_completeInfo", "请先登录").reply();
            }
            String nickname = req.param("nickname");
            if (nickname != null) {
                if (!"1".equals(a.get("edit_nick_name"))) {
                    return Xml.error("user_completeInfo", "昵称不能修改").reply();
                }
                a.put("nick_name", nickname);
                a.put("edit_nick_name", "0");
            }
            a.put("gender", req.param("gender") == null ? a.get("gender") : req.param("gender"));
            a.put("email", req.param("email") == null ? "" : req.param("email"));
            return Xml.ok("user_completeInfo").reply();
        });
        // uid -> <user .../> as UserDetailResultData reads it.
        s.module("user_detailInfo", req -> {
            Map<String, String> a = byUid(req.state(), req.param("uid"));
            if (a == null) {
                return Xml.error("user_detailInfo", "请先登录").reply();
            }
            return Xml.ok("user_detailInfo").el("user", "uid", a.get("uid"),
                    "loginname", a.get("user_name"), "membername", a.get("nick_name"),
                    "memberid", a.get("uid"), "mobile", a.get("user_name"), "email", a.get("email"),
                    "membertype", "0", "edit_nick_name", a.get("edit_nick_name"),
                    "sex", a.get("gender")).reply();
        });
        s.module("user_thread_list", req -> page(req, "user_thread_list", "threads"));
        s.module("user_reply_list", req -> page(req, "user_reply_list", "replies"));
        // uid, type (news/store/product), pageIndex (from 1) -> <info currentPage totalPage/> and
        // the type's group of items.
        s.module("user_collection", req -> {
            String type = req.param("type");
            List<Map<String, String>> items = new ArrayList<>(list(req.state(), req.param("uid"), "collect:" + type));
            if ("news".equals(type)) {
                items.addAll(articles(req));
            }
            int page = parse(req.param("pageIndex"), 1);
            int total = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            String group = "news".equals(type) ? "news" : "store".equals(type) ? "mall_store" : "mall_product";
            String el = "news".equals(type) ? "collect" : "store".equals(type) ? "store" : "product";
            Xml x = Xml.ok("user_collection").info("currentPage", String.valueOf(page),
                    "totalPage", String.valueOf(total)).open(group);
            for (Map<String, String> item : slice(items, page - 1)) {
                x.el(el, flat(item));
            }
            return x.close().reply();
        });
        // uid, type, ids "a,b," -> removes those favourites.
        s.module("user_cancel_collection", req -> {
            String ids = req.param("ids");
            if (ids == null || ids.isEmpty()) {
                return Xml.error("user_cancel_collection", "请选择要取消的收藏").reply();
            }
            List<Map<String, String>> items = list(req.state(), req.param("uid"), "collect:" + req.param("type"));
            List<?> articles = (List<?>) req.state().area("news", req.param("uid")).get("collect:information");
            for (String id : ids.split(",")) {
                items.removeIf(i -> i.get("id").equals(id));
                if ("news".equals(req.param("type")) && articles != null) {
                    articles.remove(id);
                }
            }
            return Xml.ok("user_cancel_collection").reply();
        });
    }

    /**
     * The articles the uid collected from an article page (the news modules keep their ids under
     * collect:information), with their titles from the news data.
     */
    private static List<Map<String, String>> articles(Request req) throws IOException {
        List<Map<String, String>> out = new ArrayList<>();
        List<?> ids = (List<?>) req.state().area("news", req.param("uid")).get("collect:information");
        Path data = StubServer.data("news/articles.txt");
        if (ids == null || !Files.exists(data)) {
            return out;
        }
        List<String> lines = Files.readAllLines(data, StandardCharsets.UTF_8);
        for (Object id : ids.toArray()) {
            for (String line : lines) {
                String[] a = line.split("\\|", -1);
                if (a[0].equals(id)) {
                    Map<String, String> m = new java.util.LinkedHashMap<>();
                    m.put("id", a[0]);
                    m.put("title", a[2]);
                    m.put("pic", "");
                    m.put("author", "");
                    m.put("replies", "0");
                    out.add(m);
                }
            }
        }
        return out;
    }

    /**
     * The uid's own comments (threads) or the comments answering them (replies), read from the
     * comments the news modules keep per article, with the text each one answers.
     */
    private static List<Map<String, String>> fromComments(Request req, boolean threads) throws Exception {
        List<Map<String, String>> out = new ArrayList<>();
        String me = req.param("uid");
        Path data = StubServer.data("news/articles.txt");
        List<String> lines = Files.exists(data) ? Files.readAllLines(data, StandardCharsets.UTF_8)
                : new ArrayList<String>();
        for (Map.Entry<String, Object> e : req.state().area("news").entrySet()) {
            if (!e.getKey().startsWith("comments:")) {
                continue;
            }
            String article = e.getKey().substring("comments:".length());
            String title = "";
            for (String line : lines) {
                String[] a = line.split("\\|", -1);
                if (a[0].equals(article)) {
                    title = a[2];
                }
            }
            NewsModules.Comment[] all = ((List<?>) e.getValue()).toArray(new NewsModules.Comment[0]);
            for (NewsModules.Comment c : all) {
                int answers = 0;
                for (NewsModules.Comment o : all) {
                    if (c.id.equals(o.parent)) {
                        answers++;
                    }
                }
                Map<String, String> row = new java.util.LinkedHashMap<>();
                row.put("info_id", article);
                row.put("title", title);
                row.put("time", c.time);
                row.put("likes", String.valueOf(c.likedBy.size()));
                row.put("comments", String.valueOf(answers));
                row.put("comment_id", c.parent == null ? c.id : c.parent);
                if (threads && me.equals(c.uid)) {
                    row.put("user_thread_text", c.text);
                    row.put("been_reply_name", c.replyTo == null ? "" : NewsModules.name(req.state(), c.replyTo.uid));
                    row.put("source_content", c.replyTo == null ? "" : c.replyTo.text);
                    out.add(row);
                } else if (!threads && c.replyTo != null && me.equals(c.replyTo.uid) && !me.equals(c.uid)) {
                    row.put("reply_text", c.text);
                    row.put("user_thread", c.replyTo.text);
                    row.put("reply_name", NewsModules.name(req.state(), c.uid));
                    row.put("been_reply_name", NewsModules.name(req.state(), me));
                    row.put("gender", NewsModules.gender(req.state(), c.uid));
                    out.add(row);
                }
            }
        }
        return out;
    }

    /** A page (from 0) of the uid's threads or replies: <threads currentPage totalPage><thread/>. */
    private static Reply page(Request req, String m, String key) throws Exception {
        List<Map<String, String>> items = new ArrayList<>(list(req.state(), req.param("uid"), key));
        items.addAll(fromComments(req, "threads".equals(key)));
        int page = parse(req.param("pageIndex"), 0);
        int total = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        Xml x = Xml.ok(m).open("threads", "currentPage", String.valueOf(page),
                "totalPage", String.valueOf(total));
        for (Map<String, String> item : slice(items, page)) {
            x.el("thread", flat(item));
        }
        return x.close().reply();
    }

    private static List<Map<String, String>> slice(List<Map<String, String>> items, int page) {
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i >= 0 && i < items.size() && i < (page + 1) * PAGE_SIZE; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static String[] flat(Map<String, String> attrs) {
        List<String> kv = new ArrayList<>();
        for (Map.Entry<String, String> e : attrs.entrySet()) {
            kv.add(e.getKey());
            kv.add(e.getValue());
        }
        return kv.toArray(new String[0]);
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
