// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server modules of the area: the mall (categories, stores, products, search, favourites, checkout
 * and orders). The catalogue comes from data/mall/mall.txt; favourites, bound phones and orders are
 * kept per uid in the state area "mall" (orders under "orders", order id to its attributes;
 * order_status 1 unpaid, 2 paid, 3 refunded, 4 used, 5 expired).
 */
final class MallModules {

    static final int PAGE_SIZE = 4;
    private static List<Map<String, String>> catalogue;

    private MallModules() {
    }

    static void register(StubServer s) {
        s.module("mall_allCategory", req -> {
            Xml x = Xml.ok("mall_allCategory").info("hasUpdate", "1", "timestamp",
                    String.valueOf(StubServer.data("mall/mall.txt").toFile().lastModified()));
            for (Map<String, String> cate : all("cate")) {
                x.open("cate", "id", cate.get("id"), "title", cate.get("title"), "showType", cate.get("showType"),
                        "pic_url", "", "parentID", "0", "count", String.valueOf(stores(cate.get("id")).size()));
                for (Map<String, String> sub : all("sub")) {
                    if (sub.get("parentID").equals(cate.get("id"))) {
                        x.el("sub_cate", "id", sub.get("id"), "parentID", sub.get("parentID"), "title", sub.get("title"),
                                "pic_url", "", "showType", sub.get("showType"), "dataType", sub.get("dataType"),
                                "count", String.valueOf(stores(sub.get("id")).size()));
                    }
                }
                x.close();
            }
            return x.reply();
        });
        s.module("mall_storeList", req -> {
            List<Map<String, String>> list = stores(req.param("sub_cateId"));
            sortStores(list, req);
            Xml x = page(Xml.ok("mall_storeList"), list, req);
            for (Map<String, String> store : pageOf(list, req)) {
                storeEl(x, store, req).close();
            }
            return x.reply();
        });
        s.module("mall_productList", req -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> store : stores(req.param("sub_cateId"))) {
                list.addAll(products(store.get("id")));
            }
            if ("2".equals(req.param("smart_sort"))) {
                list.sort(Comparator.comparingDouble(p -> num(p.get("nowPrice"))));
            } else if ("3".equals(req.param("smart_sort"))) {
                list.sort(Comparator.comparingDouble(p -> -num(p.get("solds"))));
            }
            Xml x = page(Xml.ok("mall_productList"), list, req);
            for (Map<String, String> product : pageOf(list, req)) {
                productEl(x, product, req);
            }
            return x.reply();
        });
        s.module("mall_hotSearch", req -> {
            Xml x = Xml.ok("mall_hotSearch");
            for (Map<String, String> hot : all("hot")) {
                x.el("hot", "id", hot.get("id"), "title", hot.get("title"));
            }
            return x.reply();
        });
        // A store matches when its name, address or category holds the words, or one of its
        // products does; it comes with its matching products (all of them when the store matched).
        s.module("mall_poiSearch", req -> {
            String query = req.param("query") == null ? "" : req.param("query").trim();
            if (query.isEmpty()) {
                return Xml.error("mall_poiSearch", "请输入搜索关键字").reply();
            }
            String cate = req.param("sub_cateId");
            List<Map<String, String>> list = new ArrayList<>();
            Map<String, List<Map<String, String>>> found = new LinkedHashMap<>();
            for (Map<String, String> store : stores("0".equals(cate) ? null : cate)) {
                boolean storeHit = (store.get("name") + store.get("addr") + cateName(store)).contains(query);
                List<Map<String, String>> hits = new ArrayList<>();
                for (Map<String, String> p : products(store.get("id"))) {
                    if (storeHit || p.get("name").contains(query)) {
                        hits.add(p);
                    }
                }
                if (storeHit || !hits.isEmpty()) {
                    list.add(store);
                    found.put(store.get("id"), hits);
                }
            }
            sortStores(list, req);
            Xml x = page(Xml.ok("mall_poiSearch"), list, req);
            for (Map<String, String> store : pageOf(list, req)) {
                storeEl(x, store, req);
                for (Map<String, String> p : found.get(store.get("id"))) {
                    productEl(x, p, req);
                }
                x.close();
            }
            return x.reply();
        });
        s.module("mall_get_poiInfo", req -> {
            Map<String, String> poi = find("product".equals(req.param("type")) ? "product" : "store",
                    req.param("poi_id"));
            if (poi == null) {
                return Xml.error("mall_get_poiInfo", "商家不存在").reply();
            }
            Xml x = Xml.ok("mall_get_poiInfo");
            if ("product".equals(req.param("type"))) {
                return productEl(x, poi, req).reply();
            }
            return storeEl(x, poi, req).close().reply();
        });
        s.module("mall_detect_collect", req -> Xml.ok("mall_detect_collect")
                .el("code", "collect", favourites(req).containsKey(collectKey(req)) ? "1" : "0").reply());
        s.module("mall_collect", req -> {
            if ("1".equals(req.param("action"))) {
                favourites(req).put(collectKey(req), req.param("type"));
            } else {
                favourites(req).remove(collectKey(req));
            }
            return Xml.ok("mall_collect").reply();
        });
        s.module("mall_receive_phone", req -> Xml.ok("mall_receive_phone")
                .el("code", "phone", (String) mall(req).get("phone")).reply());
        s.module("mall_binding_receive_phone", req -> {
            String phone = req.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return Xml.error("mall_binding_receive_phone", "手机号码有误").reply();
            }
            mall(req).put("phone", phone);
            return Xml.ok("mall_binding_receive_phone").reply();
        });
        s.module("mall_submit_order", MallModules::submitOrder);
        s.module("mall_order_list", req -> {
            List<Map<String, String>> list = new ArrayList<>();
            String type = req.param("type");
            for (Map<String, String> o : orders(req).values()) {
                String st = o.get("order_status");
                if ("0".equals(type) ? st.equals("2") || st.equals("5") : "1".equals(type) ? st.equals("1")
                        : "2".equals(type) ? st.equals("3") : st.equals("4")) {
                    list.add(o);
                }
            }
            list.sort(Comparator.comparing((Map<String, String> o) -> o.get("order_time")).reversed());
            Xml x = page(Xml.ok("mall_order_list"), list, req);
            for (Map<String, String> o : pageOf(list, req)) {
                x.el("order_info", "order_id", o.get("order_id"), "store_id", o.get("store_id"),
                        "product_id", o.get("product_id"), "product_name", o.get("product_name"),
                        "image_url", "", "link_url", o.get("link_url"), "order_status", o.get("order_status"),
                        "comment_status", o.get("comment_status"), "total_cost", o.get("total_cost"),
                        "unit_price", o.get("unit_price"), "count", o.get("count"));
            }
            return x.reply();
        });
        s.module("mall_order_detail", req -> {
            Map<String, String> o = orders(req).get(String.valueOf(req.param("orderId")));
            if (o == null) {
                return Xml.error("mall_order_detail", "订单不存在").reply();
            }
            return Xml.ok("mall_order_detail").el("order_info", "order_id", o.get("order_id"),
                    "phone", o.get("phone"), "order_time", o.get("order_time"), "use_code", o.get("use_code"),
                    "timeout", o.get("timeout"), "order_status", o.get("order_status")).reply();
        });
        s.module("mall_order_cancel", req -> change(req, "1", o -> orders(req).remove(o.get("order_id"))));
        s.module("mall_order_refund", req -> {
            if (req.param("cause") == null || req.param("cause").isEmpty()) {
                return Xml.error("mall_order_refund", "请选择退款原因").reply();
            }
            return change(req, "25", p -> {
                p.put("order_status", "3");
                p.put("refund_cause", req.param("cause"));
            });
        });
        s.module("mall_order_comment", req -> {
            String score = req.param("score");
            Map<String, String> o = orders(req).get(String.valueOf(req.param("orderId")));
            if (score == null || !score.matches("[1-5]")) {
                return Xml.error("mall_order_comment", "请先打分").reply();
            }
            if (o != null && "1".equals(o.get("comment_status"))) {
                return Xml.error("mall_order_comment", "已评价").reply();
            }
            return change(req, "4", p -> {
                p.put("comment_status", "1");
                p.put("score", score);
                p.put("comment", req.param("content") == null ? "" : req.param("content"));
            });
        });
        // The store and product page that link_url points at, with the page's links back to the app.
        s.module("/mall/page", req -> {
            String type = req.param("type");
            Map<String, String> store = find("store", req.param("store_id"));
            if (store == null) {
                return Reply.xml("<html><body>商家不存在</body></html>");
            }
            StringBuilder b = new StringBuilder("<html><body><div><input type=\"hidden\" id=\"mall_share_title\" value=\"")
                    .append(Xml.esc(store.get("name"))).append("\"/><input type=\"hidden\" id=\"mall_share_address\" value=\"")
                    .append(Xml.esc(store.get("addr"))).append("\"/></div><h1>").append(Xml.esc(store.get("name")))
                    .append("</h1><p>").append(Xml.esc(store.get("addr"))).append("</p><a href=\"tel:")
                    .append(store.get("phone")).append("\">电话</a> <a href=\"cheyooh://?cheyoohaction=mall&type=map&param=")
                    .append(Xml.esc("{\"store_name\":\"" + store.get("name") + "\",\"lng\":\"" + store.get("lng")
                            + "\",\"lat\":\"" + store.get("lat") + "\"}")).append("\">地图</a>");
            for (Map<String, String> p : products(store.get("id"))) {
                if ("product".equals(type) && !p.get("id").equals(req.param("product_id"))) {
                    continue;
                }
                b.append("<p>").append(Xml.esc(p.get("name"))).append(" ").append(p.get("nowPrice"))
                        .append(" <a href=\"cheyooh://?cheyoohaction=mall&type=pay&param=")
                        .append(Xml.esc("{\"store_id\":\"" + store.get("id") + "\",\"product_id\":\"" + p.get("id")
                                + "\",\"name\":\"" + p.get("name") + "\",\"uprice\":" + p.get("nowPrice") + "}"))
                        .append("\">购买</a></p>");
            }
            return new Reply(200, "text/html; charset=utf-8",
                    b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * POST store_id, product_id, verify_phone, count: a new unpaid order at the catalogue's price;
     * the price the app sends is not trusted.
     */
    private static Reply submitOrder(Request req) {
        Map<String, String> p = find("product", req.param("product_id"));
        String phone = req.param("verify_phone");
        int count;
        try {
            count = Integer.parseInt(String.valueOf(req.param("count")));
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (p == null || !p.get("storeId").equals(req.param("store_id"))) {
            return Xml.error("mall_submit_order", "商品不存在").reply();
        }
        if (phone == null || !phone.matches("1\\d{10}") || count <= 0) {
            return Xml.error("mall_submit_order", "订单信息有误").reply();
        }
        long n = req.state().next("mall_order");
        Map<String, String> o = new LinkedHashMap<>();
        o.put("order_id", String.valueOf(20000 + n));
        o.put("store_id", p.get("storeId"));
        o.put("product_id", p.get("id"));
        o.put("product_name", p.get("name"));
        o.put("unit_price", p.get("nowPrice"));
        o.put("count", String.valueOf(count));
        o.put("total_cost", String.format("%.2f", num(p.get("nowPrice")) * count));
        o.put("phone", phone);
        o.put("order_status", "1");
        o.put("comment_status", "0");
        o.put("order_time", String.format("2026-01-01 10:%02d:%02d", n / 60 % 60, n % 60));
        o.put("timeout", "2026-12-31");
        o.put("use_code", String.format("%08d", (n * 7919 + 1234567) % 100000000));
        o.put("link_url", req.server().getBaseUrl() + "/mall/page");
        orders(req).put(o.get("order_id"), o);
        return Xml.ok("mall_submit_order").el("order_info", "order_id", o.get("order_id"),
                "store_id", o.get("store_id"), "product_id", o.get("product_id"), "product_name", o.get("product_name"),
                "unit_price", o.get("unit_price"), "count", o.get("count"), "total_cost", o.get("total_cost")).reply();
    }

    /** Applies the change to the uid's order when its status is one of the given digits. */
    private static Reply change(Request req, String statuses, java.util.function.Consumer<Map<String, String>> change) {
        String m = req.param("m");
        Map<String, String> o = orders(req).get(String.valueOf(req.param("orderId")));
        if (o == null) {
            return Xml.error(m, "订单不存在").reply();
        }
        if (!statuses.contains(o.get("order_status"))) {
            return Xml.error(m, "订单状态不允许此操作").reply();
        }
        change.accept(o);
        return Xml.ok(m).reply();
    }

    private static Map<String, Object> mall(Request req) {
        return req.state().area("mall", req.param("uid"));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, String>> orders(Request req) {
        return (Map<String, Map<String, String>>) mall(req).computeIfAbsent("orders",
                k -> new java.util.concurrent.ConcurrentHashMap<String, Map<String, String>>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> favourites(Request req) {
        return (Map<String, String>) mall(req).computeIfAbsent("favourites",
                k -> new java.util.concurrent.ConcurrentHashMap<String, String>());
    }

    private static String collectKey(Request req) {
        return req.param("type") + ":" + req.param("store_id") + ":" + req.param("product_id");
    }

    private static Xml page(Xml x, List<?> list, Request req) {
        int total = (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        return x.info("currentPage", String.valueOf(pageIndex(req)), "totalPage", String.valueOf(total));
    }

    private static int pageIndex(Request req) {
        try {
            return Math.max(1, Integer.parseInt(String.valueOf(req.param("pageIndex"))));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static <T> List<T> pageOf(List<T> list, Request req) {
        int from = (pageIndex(req) - 1) * PAGE_SIZE;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    /** smart_sort 2: nearest first (needs lng/lat), 3: best score first, otherwise catalogue order. */
    private static void sortStores(List<Map<String, String>> list, Request req) {
        if ("2".equals(req.param("smart_sort")) && req.param("lat") != null) {
            list.sort(Comparator.comparingDouble(st -> distance(st, req)));
        } else if ("3".equals(req.param("smart_sort"))) {
            list.sort(Comparator.comparingDouble(st -> -num(st.get("avgScore"))));
        }
    }

    private static Xml storeEl(Xml x, Map<String, String> st, Request req) {
        return x.open("store", "id", st.get("id"), "frontImg", "", "name", st.get("name"), "addr", st.get("addr"),
                "avgScore", st.get("avgScore"), "areaName", st.get("areaName"), "cateName", cateName(st),
                "cateId", st.get("cateId"), "phone", st.get("phone"), "lng", st.get("lng"), "lat", st.get("lat"),
                "link_url", req.server().getBaseUrl() + "/mall/page", "distance", distanceText(st, req),
                "storeTag", st.get("storeTag"));
    }

    private static Xml productEl(Xml x, Map<String, String> p, Request req) {
        Map<String, String> st = find("store", p.get("storeId"));
        String link = req.server().getBaseUrl() + "/mall/page";
        return x.el("product", "id", p.get("id"), "storeId", p.get("storeId"), "frontImg", "", "name", p.get("name"),
                "desc", p.get("desc"), "nowPrice", p.get("nowPrice"), "oldPrice", p.get("oldPrice"),
                "solds", p.get("solds"), "distance", distanceText(st, req), "link_url", link, "share_url", link);
    }

    private static String distanceText(Map<String, String> st, Request req) {
        return req.param("lat") == null ? "" : String.valueOf(Math.round(distance(st, req)));
    }

    /** Metres between the store and the lng/lat the app sent. */
    private static double distance(Map<String, String> st, Request req) {
        double lat1 = Math.toRadians(num(req.param("lat"))), lat2 = Math.toRadians(num(st.get("lat")));
        double dLat = lat2 - lat1, dLng = Math.toRadians(num(st.get("lng")) - num(req.param("lng")));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String cateName(Map<String, String> store) {
        Map<String, String> sub = find("sub", store.get("cateId"));
        return sub == null ? "" : sub.get("title");
    }

    /** The stores of a sub-category, or of every sub-category of a top category; all when id is empty. */
    private static List<Map<String, String>> stores(String cateId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> st : all("store")) {
            Map<String, String> sub = find("sub", st.get("cateId"));
            if (cateId == null || cateId.isEmpty() || st.get("cateId").equals(cateId)
                    || (sub != null && sub.get("parentID").equals(cateId))) {
                list.add(st);
            }
        }
        return list;
    }

    private static List<Map<String, String>> products(String storeId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> p : all("product")) {
            if (p.get("storeId").equals(storeId)) {
                list.add(p);
            }
        }
        return list;
    }

    private static Map<String, String> find(String kind, String id) {
        for (Map<String, String> r : all(kind)) {
            if (r.get("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static List<Map<String, String>> all(String kind) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : catalogue()) {
            if (kind.equals(r.get("kind"))) {
                list.add(r);
            }
        }
        return list;
    }

    private static synchronized List<Map<String, String>> catalogue() {
        if (catalogue == null) {
            catalogue = records("mall/mall.txt");
        }
        return catalogue;
    }

    /** Reads a data file of lines "kind TAB name=value TAB ...", '#' lines being comments. */
    static List<Map<String, String>> records(String file) {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(StubServer.data(file), StandardCharsets.UTF_8)) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\t");
                Map<String, String> r = new LinkedHashMap<>();
                r.put("kind", parts[0]);
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    r.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
                }
                list.add(r);
            }
        } catch (IOException e) {
            throw new IllegalStateException("missing data file " + file, e);
        }
        return list;
    }
}
