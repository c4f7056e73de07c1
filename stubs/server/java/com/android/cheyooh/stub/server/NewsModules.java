// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import com.android.cheyooh.Models.toutiao.ToutiaoProto;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Server modules of the area: news list, articles, comments, likes, favourites, galleries, and the
 * outside news partner (device auth, car-news stream, log) and ad services (AdHub, banner and
 * promotion ads, which answer with no ads). Articles come from data/news/articles.txt; comments,
 * likes and favourites are kept in the state.
 */
final class NewsModules {

    static final int PAGE_SIZE = 5;
    static final int STREAM_SIZE = 4;

    private NewsModules() {
    }

    /** Non-comment lines of a data file, split on '|'. */
    static List<String[]> rows(String file) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(StubServer.data(file), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                out.add(line.split("\\|", -1));
            }
        }
        return out;
    }

    /** A path of this server as a full address, as the app asked for it (its Host header). */
    static String abs(Request req, String path) {
        return path.startsWith("/") ? "http://" + req.header("Host") + path : path;
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> list(Map<String, Object> area, String key) {
        return (List<T>) area.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<T>()));
    }

    private static String[] article(String id) throws IOException {
        for (String[] a : rows("news/articles.txt")) {
            if (a[0].equals(id)) {
                return a;
            }
        }
        return null;
    }

    /**
     * One comment: its id, author's uid, time of posting, text, top-level comment id (null for a
     * top-level one) and the comment it answers (null for a top-level one).
     */
    static final class Comment {
        final String id;
        final String uid;
        final String time;
        final String text;
        final String parent;
        final Comment replyTo;
        final java.util.Set<String> likedBy = Collections.synchronizedSet(new java.util.HashSet<>());

        Comment(String id, String uid, String text, String parent, Comment replyTo) {
            this.id = id;
            this.uid = uid;
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
            this.text = text;
            this.parent = parent;
            this.replyTo = replyTo;
        }
    }

    /** The account's nickname, as it is now. */
    static String name(State state, String uid) {
        Map<String, String> a = UserModules.byUid(state, uid);
        return a == null ? "" : a.get("nick_name");
    }

    /** The account's gender ("1" when it has none). */
    static String gender(State state, String uid) {
        Map<String, String> a = UserModules.byUid(state, uid);
        return a == null ? "1" : a.get("gender");
    }

    private static Xml comment(Xml x, State state, Comment c, String tag, String uid) {
        return x.el(tag, "name", name(state, c.uid), tag.equals("father_comment") ? "father_comment_id"
                : "child_comment_id", c.id, "icon", "", "text", c.text, "time", c.time, "like_num",
                String.valueOf(c.likedBy.size()), "is_like", c.likedBy.contains(uid) ? "1" : "0",
                "gender", gender(state, c.uid), "been_reply_name",
                c.replyTo == null ? null : name(state, c.replyTo.uid));
    }

    /** A top-level comment and its replies, in the order they came. */
    private static void thread(Xml x, State state, List<Comment> all, Comment father, String uid) {
        comment(x, state, father, "father_comment", uid);
        synchronized (all) {
            for (Comment c : all) {
                if (father.id.equals(c.parent)) {
                    comment(x, state, c, "child_comment", uid);
                }
            }
        }
    }

    private static Comment find(List<Comment> all, String id) {
        synchronized (all) {
            for (Comment c : all) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    static void register(StubServer s) {
        // information_home_v3&type&pageIndex (0-based) -> <informations currentPage totalPage><information .../>
        s.module("information_home_v3", req -> {
            List<String[]> all = rows("news/articles.txt");
            int total = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            int page = num(req.param("pageIndex"), 0);
            if (page < 0 || page >= total) {
                return Xml.error("information_home_v3", "没有第" + page + "页").reply();
            }
            Xml x = Xml.ok("information_home_v3").open("informations", "currentPage",
                    String.valueOf(page), "totalPage", String.valueOf(total));
            Map<String, Object> area = req.state().area("news");
            for (String[] a : all.subList(page * PAGE_SIZE, Math.min(all.size(), (page + 1) * PAGE_SIZE))) {
                int comments = NewsModules.<Comment>list(area, "comments:" + a[0]).size();
                x.el("information", "id", a[0], "type", a[1], "title", a[2], "date", a[3],
                        "comments", String.valueOf(comments), "pic", abs(req, "/img/" + a[0] + ".png"),
                        "ad_id", a[1].equals("1") ? null : "n" + a[0],
                        "ad_code", a[1].equals("1") ? null : "news",
                        "apk_or_ad_url", a.length > 4 ? abs(req, a[4]) : null);
            }
            return x.reply();
        });

        // information_detail&information_id -> <detail id title comments pages weburl share* collected/>
        s.module("information_detail", req -> {
            String id = req.param("information_id");
            String[] a = article(id);
            if (a == null) {
                return Xml.error("information_detail", "没有这篇文章" + id).reply();
            }
            Map<String, Object> area = req.state().area("news");
            boolean collected = list(req.state().area("news", req.param("uid")), "collect:information")
                    .contains(id);
            return Xml.ok("information_detail").el("detail", "id", id, "title", a[2],
                    "comments", String.valueOf(NewsModules.<Comment>list(area, "comments:" + id).size()),
                    "pages", "1", "weburl", abs(req, "/news/page?id=" + id + "&p="),
                    "shareurl", abs(req, "/news/page?id=" + id + "&p=0"), "shareimage",
                    abs(req, "/img/" + id + ".png"), "sharedetail", a[2],
                    "collected", collected ? "1" : "0").reply();
        });

        // The article page the WebView shows; its pictures open the app's gallery.
        s.module("/news/page", req -> {
            String id = req.param("id");
            String[] a = article(id);
            if (a == null) {
                return new Reply(404, "text/plain", "no article".getBytes(StandardCharsets.UTF_8));
            }
            String html = "<html><head><title>" + Xml.esc(a[2]) + "</title></head><body><h1>"
                    + Xml.esc(a[2]) + "</h1><p>" + Xml.esc(a[3]) + "</p>"
                    + "<a href=\"cheyoohaction:showInformationGallery(" + id + ",1)\">查看图集</a>"
                    + "</body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // Comments on an article: information_pub_comment (from the article page, answer <info/>)
        // and information_pub_comment_new (from the list, answer <comment comment_id/>); POST content.
        for (String m : new String[] {"information_pub_comment", "information_pub_comment_new"}) {
            s.module(m, req -> {
                String id = req.param("information_id");
                String text = req.param("content");
                if (article(id) == null || text == null || text.trim().isEmpty()) {
                    return Xml.error(m, "评论内容不能为空").reply();
                }
                if (UserModules.byUid(req.state(), req.param("uid")) == null) {
                    return Xml.error(m, "请先登录").reply();
                }
                String cid = String.valueOf(req.state().next("comment"));
                list(req.state().area("news"), "comments:" + id).add(
                        new Comment(cid, req.param("uid"), text, null, null));
                req.state().area("news").put("article:" + cid, id);
                return Xml.ok(m).el("comment", "comment_id", cid).reply();
            });
        }

        // info_child_comment&comment_id + POST content -> <info_child_comment child_comment_id first_father_comment_id/>
        s.module("info_child_comment", req -> {
            Map<String, Object> area = req.state().area("news");
            String to = req.param("comment_id");
            String text = req.param("content");
            String articleId = (String) area.get("article:" + to);
            if (articleId == null || text == null || text.trim().isEmpty()) {
                return Xml.error("info_child_comment", "评论不存在或内容为空").reply();
            }
            if (UserModules.byUid(req.state(), req.param("uid")) == null) {
                return Xml.error("info_child_comment", "请先登录").reply();
            }
            List<Comment> all = list(area, "comments:" + articleId);
            Comment target = find(all, to);
            String father = target.parent == null ? target.id : target.parent;
            String cid = String.valueOf(req.state().next("comment"));
            all.add(new Comment(cid, req.param("uid"), text, father, target));
            area.put("article:" + cid, articleId);
            return Xml.ok("info_child_comment").el("info_child_comment", "child_comment_id", cid,
                    "first_father_comment_id", father).reply();
        });

        // info_comments&information_id&pageIndex -> <comments currentPage totalPage><father_comment/><child_comment/>...
        s.module("info_comments", req -> {
            String id = req.param("information_id");
            if (article(id) == null) {
                return Xml.error("info_comments", "没有这篇文章" + id).reply();
            }
            List<Comment> all = list(req.state().area("news"), "comments:" + id);
            List<Comment> fathers = new ArrayList<>();
            synchronized (all) {
                for (int i = all.size() - 1; i >= 0; i--) {
                    if (all.get(i).parent == null) {
                        fathers.add(all.get(i));
                    }
                }
            }
            int page = num(req.param("pageIndex"), 0);
            int total = Math.max(1, (fathers.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            Xml x = Xml.ok("info_comments").open("comments", "currentPage", String.valueOf(page),
                    "totalPage", String.valueOf(total));
            for (int i = page * PAGE_SIZE; i < Math.min(fathers.size(), (page + 1) * PAGE_SIZE); i++) {
                thread(x, req.state(), all, fathers.get(i), req.param("uid"));
            }
            return x.reply();
        });

        // child_comments&comment_id -> one comment with its replies.
        s.module("child_comments", req -> {
            Map<String, Object> area = req.state().area("news");
            String articleId = (String) area.get("article:" + req.param("comment_id"));
            Comment c = articleId == null ? null
                    : find(list(area, "comments:" + articleId), req.param("comment_id"));
            if (c == null) {
                return Xml.error("child_comments", "评论不存在").reply();
            }
            Xml x = Xml.ok("child_comments").open("comments", "currentPage", "0", "totalPage", "1");
            thread(x, req.state(), list(area, "comments:" + articleId), c, req.param("uid"));
            return x.reply();
        });

        // user_like&comment_id&is_like (1 like, 0 take back) -> <info/>
        s.module("user_like", req -> {
            Map<String, Object> area = req.state().area("news");
            String articleId = (String) area.get("article:" + req.param("comment_id"));
            Comment c = articleId == null ? null
                    : find(list(area, "comments:" + articleId), req.param("comment_id"));
            if (c == null) {
                return Xml.error("user_like", "评论不存在").reply();
            }
            if ("1".equals(req.param("is_like"))) {
                c.likedBy.add(req.param("uid"));
            } else {
                c.likedBy.remove(req.param("uid"));
            }
            return Xml.ok("user_like").reply();
        });

        // user_collect_add / user_delete_collect &type&id -> <info/>; adding twice or removing
        // what is not there is refused.
        s.module("user_collect_add", req -> {
            List<String> mine = list(req.state().area("news", req.param("uid")), "collect:" + req.param("type"));
            if (mine.contains(req.param("id"))) {
                return Xml.error("user_collect_add", "已收藏").reply();
            }
            mine.add(req.param("id"));
            return Xml.ok("user_collect_add").reply();
        });
        s.module("user_delete_collect", req -> {
            List<String> mine = list(req.state().area("news", req.param("uid")), "collect:" + req.param("type"));
            if (!mine.remove(req.param("id"))) {
                return Xml.error("user_delete_collect", "未收藏").reply();
            }
            return Xml.ok("user_delete_collect").reply();
        });

        // information_gallery&information_id -> <pic thumb url/> per picture of the article.
        s.module("information_gallery", req -> {
            String id = req.param("information_id");
            if (article(id) == null) {
                return Xml.error("information_gallery", "没有这篇文章" + id).reply();
            }
            Xml x = Xml.ok("information_gallery");
            for (int i = 0; i < 3; i++) {
                x.el("pic", "thumb", abs(req, "/img/" + id + "_" + i + ".png"),
                        "url", abs(req, "/img/" + id + "_" + i + ".png"));
            }
            return x.reply();
        });

        // share_success&url -> <info/>; the shares of each address are counted.
        s.module("share_success", req -> {
            if (req.param("url") == null || req.param("url").isEmpty()) {
                return Xml.error("share_success", "缺少分享链接").reply();
            }
            list(req.state().area("news"), "shared").add(req.param("url"));
            return Xml.ok("share_success").reply();
        });

        // ad_news_ads -> <news_ads><ad .../></news_ads>, the app's own ads slotted into the partner stream.
        s.module("ad_news_ads", req -> {
            Xml x = Xml.ok("ad_news_ads").open("news_ads");
            for (String[] a : rows("news/news_ads.txt")) {
                x.el("ad", "sort_id", a[0], "ad_type", a[1], "click_type", a[2], "ad_id", a[3],
                        "ad_code", a[4], "title", a[5], "sub_title", a[6], "link_url", abs(req, a[7]));
            }
            return x.close().reply();
        });

        // The news partner: device auth hands out a token, the stream pages by behot_time.
        s.module("/auth/access/device/", req -> {
            if (req.param("udid") == null || req.param("openudid") == null) {
                return Reply.json("{\"ret\":1,\"msg\":\"缺少设备信息\"}");
            }
            String token = "t" + req.state().next("news_token");
            list(req.state().area("news"), "tokens").add(token);
            // The token is announced as lasting 86400 seconds, but it stays in the "tokens" list
            // for as long as the state lives, and the stream only checks that it is in the list,
            // so here it never runs out.
            return Reply.json("{\"ret\":0,\"data\":{\"access_token\":\"" + token + "\",\"expires_in\":86400}}");
        });
        s.module("/data/stream/v3/", req -> {
            if (!NewsModules.<String>list(req.state().area("news"), "tokens").contains(req.param("access_token"))) {
                return Reply.json("{\"ret\":1,\"msg\":\"授权已失效\",\"data\":[]}");
            }
            long min = Long.parseLong(req.param("min_behot_time"));
            long max = Long.parseLong(req.param("max_behot_time"));
            StringBuilder data = new StringBuilder();
            int n = 0;
            for (String[] r : rows("news/stream.txt")) {
                long t = Long.parseLong(r[0]);
                if (n < STREAM_SIZE && t > min && (max <= 0 || t < max)) {
                    data.append(n++ == 0 ? "" : ",").append("{\"title\":\"").append(r[1])
                            .append("\",\"behot_time\":").append(t).append(",\"publish_time\":")
                            .append(t).append(",\"article_url\":\"")
                            .append(abs(req, "/news/stream/" + t + ".html")).append("\"}");
                }
            }
            return Reply.json("{\"ret\":0,\"msg\":\"\",\"data\":[" + data + "]}");
        });
        s.module("/log/app_log_for_partner/v3/", req -> {
            list(req.state().area("news"), "partner_log").add(String.valueOf(req.param("title")));
            return Reply.json("{\"ret\":0}");
        });

        // Outside ad services: no ads to give (the in-feed AdHub calls are counted).
        s.module("/json/v1/sdk0", req -> {
            list(req.state().area("news"), "adhub").add(new String(req.body(), StandardCharsets.UTF_8));
            return Reply.json("{\"status\":1,\"spaceInfo\":[]}");
        });
        s.module("/api/ad/union/get_ads_json/", req -> Reply.json("{\"status_code\":40000,\"ads\":[]}"));
        s.module("/lb/api/online", req -> Reply.bytes("application/octet-stream",
                ToutiaoProto.BidResponse.newBuilder().setStatusCode(0).build().toByteArray()));
    }
}
