// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Server modules of the area: car quotes (brands, models, prices, dealers, pictures). Each is added
 * here with s.module("m", req -> ...). The cars, dealers and price cuts come from
 * data/car/cars.txt; price requests are kept in the area's state ("car_quotes", key "asks").
 */
final class CarQuoteModules {

    /** The version of the brand data; a request carrying it gets hasUpdate="0". */
    static final String DATA_VERSION = "20180601";
    /** Rows of an auto-select page. */
    static final int PAGE_SIZE = 5;
    /** Dealers one price request may go to (the app lets the user tick five). */
    static final int MAX_DEALERS = 5;

    private CarQuoteModules() {
    }

    static void register(StubServer s) {
        s.module("car_master", req -> {
            Xml x = timestamped(Xml.ok("car_master"), req);
            x.open("group", "name", "hot");
            for (String[] m : rows("M")) {
                if ("1".equals(m[4])) {
                    master(x, m, req);
                }
            }
            x.close();
            for (Map.Entry<String, List<String[]>> group : byLetter().entrySet()) {
                x.open("group", "name", group.getKey());
                for (String[] m : group.getValue()) {
                    master(x, m, req);
                }
                x.close();
            }
            return x.reply();
        });
        s.module("car_master_ad", req -> {
            Xml x = Xml.ok("car_master_ad");
            for (String[] b : rows("B")) {
                x.el("banner", "id", b[1], "type", b[2], "picUrl", pic(req, "banner" + b[1]),
                        "clickUrl", req.server().getBaseUrl() + "/quotes/reduce");
            }
            return x.reply();
        });
        // Series of one master brand, grouped by maker.
        s.module("car_brand", req -> {
            String masterId = req.param("masterId");
            if (find("M", 1, masterId) == null) {
                return Xml.error("car_brand", "没有品牌" + masterId).reply();
            }
            Xml x = timestamped(Xml.ok("car_brand"), req);
            for (Map.Entry<String, List<String[]>> maker : seriesByMaker(masterId).entrySet()) {
                x.open("group", "name", maker.getKey());
                for (String[] sr : maker.getValue()) {
                    x.el("brand", "csID", sr[2], "csShowName", sr[3], "pic", pic(req, sr[2]),
                            "price_range", priceRange(sr[2]));
                }
                x.close();
            }
            return x.reply();
        });
        // Without a brandid: every brand by letter; with one: that brand's series by maker.
        s.module("carbrand", req -> {
            String brandId = req.param("brandid");
            Xml x = Xml.ok("carbrand");
            if (brandId == null || brandId.isEmpty()) {
                for (Map.Entry<String, List<String[]>> group : byLetter().entrySet()) {
                    x.el("category", "id", group.getKey(), "name", group.getKey());
                    for (String[] m : group.getValue()) {
                        x.el("car", "type", "car", "id", m[1], "name", m[2], "pic", pic(req, "m" + m[1]));
                    }
                }
                return x.reply();
            }
            if (find("M", 1, brandId) == null) {
                return Xml.error("carbrand", "没有品牌" + brandId).reply();
            }
            for (Map.Entry<String, List<String[]>> maker : seriesByMaker(brandId).entrySet()) {
                x.el("category", "id", brandId, "name", maker.getKey());
                for (String[] sr : maker.getValue()) {
                    x.el("car", "type", "car", "id", sr[2], "name", sr[3], "pic", pic(req, sr[2]));
                }
            }
            return x.reply();
        });
        // A series: its facts, then per year (newest first) the styles under their displacements.
        s.module("car_details", req -> {
            String[] sr = find("S", 2, req.param("serialId"));
            if (sr == null) {
                return Xml.error("car_details", "没有车系" + req.param("serialId")).reply();
            }
            Xml x = Xml.ok("car_details").el("car_serial", "name", sr[3], "pic", pic(req, sr[2]),
                    "country", country(sr[5]), "level", sr[7], "displacement", sr[8],
                    "picCount", sr[9]);
            Map<String, Map<String, List<String[]>>> years = new TreeMap<>((a, b) -> b.compareTo(a));
            for (String[] c : styles(sr[2])) {
                years.computeIfAbsent(c[4], k -> new TreeMap<>()).computeIfAbsent(c[5],
                        k -> new ArrayList<>()).add(c);
            }
            for (Map.Entry<String, Map<String, List<String[]>>> year : years.entrySet()) {
                x.el("years", "name", year.getKey());
                for (Map.Entry<String, List<String[]>> d : year.getValue().entrySet()) {
                    x.el("displacements", "desplacement", d.getKey());
                    for (String[] c : d.getValue()) {
                        style(x, c);
                    }
                }
            }
            return x.el("ad", "name", "贷款购车", "webUrl",
                    req.server().getBaseUrl() + "/quotes/loan?serialId=" + sr[2]).reply();
        });
        // The hot style of a series (its first style), on its own path below the interface URL.
        s.module("/i.ashx/hotCar", req -> {
            String[] sr = find("S", 2, req.param("cs_id"));
            if (sr == null || styles(sr[2]).isEmpty()) {
                return Xml.error("hot_car_details", "没有车系" + req.param("cs_id")).reply();
            }
            return style(Xml.ok("hot_car_details"), styles(sr[2]).get(0)).reply();
        });
        s.module("car_auto_select", req -> {
            double min = number(req.param("minPrice"), 0);
            double max = number(req.param("maxPrice"), -1);
            int compartment = (int) number(req.param("compartment"), 0);
            int country = (int) number(req.param("country"), 0);
            int page = (int) number(req.param("pageIndex"), 0);
            List<String[]> found = new ArrayList<>();
            for (String[] sr : rows("S")) {
                double[] range = prices(sr[2]);
                boolean price = range != null && range[1] >= min && (max < 0 || range[0] <= max);
                boolean body = compartment <= 0 || compartment == Integer.parseInt(sr[6]);
                // Ids 1-6 name a country; the app's "any" entry carries the list length (7).
                boolean made = country < 1 || country > 6 || country == Integer.parseInt(sr[5]);
                if (price && body && made) {
                    found.add(sr);
                }
            }
            int totalPage = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            Xml x = Xml.ok("car_auto_select").open("series_list", "total",
                    String.valueOf(found.size()), "currentPage", String.valueOf(page), "totalPage",
                    String.valueOf(totalPage));
            for (int i = page * PAGE_SIZE; i < Math.min(found.size(), (page + 1) * PAGE_SIZE); i++) {
                String[] sr = found.get(i);
                x.el("series", "id", sr[2], "name", sr[3], "pic", pic(req, sr[2]), "price_range",
                        priceRange(sr[2]));
            }
            return x.close().reply();
        });
        // The dealers of the car's brand in the city, with their price for the car.
        s.module("car_distributor", req -> {
            String[] car = find("C", 2, req.param("carId"));
            if (car == null) {
                return Xml.error("car_distributor", "没有车型" + req.param("carId")).reply();
            }
            String master = find("S", 2, car[1])[1];
            Xml x = Xml.ok("car_distributor");
            for (String[] d : rows("D")) {
                if (d[2].equals(req.param("cityName")) && d[3].equals(master)) {
                    x.el("distributor", "id", d[1], "name", d[4], "address", d[5],
                            "declearType", d[6], "type", "0", "range", d[2],
                            "nowPrice", money(Double.parseDouble(car[8]) - Double.parseDouble(d[7])),
                            "originalPrice", car[9]);
                }
            }
            return x.reply();
        });
        // POST carId, ids ("1,2,"), city, phoneNumber, name, gender: one price request, kept.
        s.module("car_consult_price", req -> {
            String carId = req.param("carId");
            String name = req.param("name");
            String phone = req.param("phoneNumber");
            String city = req.param("city");
            String[] car = find("C", 2, carId);
            List<String> ids = new ArrayList<>();
            for (String id : (req.param("ids") == null ? "" : req.param("ids")).split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            String refusal = car == null ? "没有车型" + carId
                    : name == null || name.trim().isEmpty() ? "请填写姓名"
                    : phone == null || !phone.matches("1\\d{10}") ? "请填写正确的手机号码"
                    : ids.isEmpty() ? "请至少选择一家经销商"
                    : ids.size() > MAX_DEALERS ? "最多选" + MAX_DEALERS + "家经销商" : null;
            for (String id : ids) {
                String[] d = find("D", 1, id);
                if (refusal == null && (d == null || !d[2].equals(city))) {
                    refusal = city + "没有经销商" + id;
                }
            }
            if (refusal != null) {
                return Xml.error("car_consult_price", refusal).reply();
            }
            Map<String, String> ask = new LinkedHashMap<>();
            ask.put("id", String.valueOf(req.state().next("car_ask")));
            ask.put("carId", carId);
            ask.put("ids", String.join(",", ids));
            ask.put("city", city);
            ask.put("name", name);
            ask.put("phoneNumber", phone);
            ask.put("gender", req.param("gender"));
            asks(req).add(ask);
            return Xml.ok("car_consult_price").el("ad", "name", "免费办理贷款", "webUrl",
                    req.server().getBaseUrl() + "/quotes/loan?serialId=" + car[1]).reply();
        });
        s.module("car_images", req -> {
            String[] sr = find("S", 2, req.param("serialId"));
            if (sr == null) {
                return Xml.error("car_images", "没有车系" + req.param("serialId")).reply();
            }
            Xml x = Xml.ok("car_images");
            for (int i = 1; i <= Integer.parseInt(sr[9]); i++) {
                x.el("pic", "thumb", pic(req, sr[2] + "_" + i + "_s"), "url", pic(req, sr[2] + "_" + i));
            }
            return x.reply();
        });
        s.module("car_reduce_price_info", req -> {
            String[] r = find("R", 1, req.param("infoId"));
            if (r == null) {
                return Xml.error("car_reduce_price_info", "没有降价信息" + req.param("infoId")).reply();
            }
            String[] car = find("C", 2, r[2]);
            String[] sr = find("S", 2, car[1]);
            String[] d = find("D", 1, r[3]);
            double reduce = Double.parseDouble(r[4]);
            Xml x = Xml.ok("car_reduce_price_info").el("car_series", "id", d[1], "carId", car[2],
                    "csName", sr[3], "carName", car[3], "carYear", car[4], "pic", pic(req, sr[2]),
                    "csPic", pic(req, sr[2]), "original_price", car[8], "reduce", r[4],
                    "new_price", money(Double.parseDouble(car[8]) - reduce), "range", d[2],
                    "last_day", r[5], "activityDate", r[6], "shopName", d[4], "shopAddress", d[5],
                    "shopLat", d[8], "shopLng", d[9]);
            x.el("reduce_type");
            for (String[] c : styles(sr[2])) {
                x.el("series", "id", d[1], "carId", c[2], "csName", sr[3], "name", c[3],
                        "carYear", c[4], "pic", pic(req, sr[2]), "csPic", pic(req, sr[2]),
                        "vendorPrice", c[8], "reduce", r[4],
                        "promotePrice", money(Double.parseDouble(c[8]) - reduce), "saleRange", d[2],
                        "dealerType", d[6], "dealerName", d[4]);
            }
            return x.el("ad", "name", "贷款购车", "webUrl",
                    req.server().getBaseUrl() + "/quotes/loan?serialId=" + sr[2]).reply();
        });
        // JSON: the title and link of the hub's third tab.
        s.module("cp_home_tab3", req -> Reply.json("{\"error\":0,\"detail\":\"\",\"type\":\"cp_home_tab3\","
                + "\"data\":{\"title\":\"" + rows("T").get(0)[1] + "\",\"link_url\":\""
                + req.server().getBaseUrl() + "/quotes/reduce\"}}"));
        // The recommended page: one link per price cut, carrying its seriesId.
        s.module("/quotes/reduce", req -> {
            StringBuilder html = new StringBuilder("<html><body><h3>")
                    .append(Xml.esc(rows("T").get(0)[1])).append("</h3>");
            for (String[] r : rows("R")) {
                String[] car = find("C", 2, r[2]);
                html.append("<p><a href=\"/quotes/reduce?seriesId=").append(r[1]).append("\">")
                        .append(Xml.esc(find("S", 2, car[1])[3] + " " + car[3])).append(" 降")
                        .append(r[4]).append("万</a></p>");
            }
            return Reply.bytes("text/html; charset=utf-8",
                    html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
        // Usage statistics (DeviceInfo.sendRequest): kept per path (records(req, path)), answered
        // with an empty info.
        for (String path : new String[] {"saveUserInfo", "saveChoosecar", "saveImages", "saveModels"}) {
            s.module("/i.ashx/" + path + "/", req -> {
                records(req, path).add(new LinkedHashMap<>(req.params()));
                return Xml.ok(path).reply();
            });
        }
    }

    /** The price requests kept so far. */
    static List<Map<String, String>> asks(Request req) {
        return records(req, "asks");
    }

    /** The area's records of one kind: price requests ("asks") or a statistics path. */
    @SuppressWarnings("unchecked")
    static List<Map<String, String>> records(Request req, String kind) {
        return (List<Map<String, String>>) req.state().area("car_quotes")
                .computeIfAbsent(kind, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    private static Xml timestamped(Xml x, Request req) {
        return x.info("hasUpdate", DATA_VERSION.equals(req.param("timestamp")) ? "0" : "1",
                "timestamp", DATA_VERSION);
    }

    private static void master(Xml x, String[] m, Request req) {
        x.el("master", "bsID", m[1], "bsName", m[2], "pic", pic(req, "m" + m[1]));
    }

    private static Xml style(Xml x, String[] c) {
        return x.el("car", "id", c[2], "name", c[3], "carYear", c[4], "power", c[6], "gearBox",
                c[7], "price", c[8], "carReferPrice", c[9]);
    }

    private static Map<String, List<String[]>> byLetter() {
        Map<String, List<String[]>> groups = new TreeMap<>();
        for (String[] m : rows("M")) {
            groups.computeIfAbsent(m[3], k -> new ArrayList<>()).add(m);
        }
        return groups;
    }

    private static Map<String, List<String[]>> seriesByMaker(String masterId) {
        Map<String, List<String[]>> makers = new LinkedHashMap<>();
        for (String[] sr : rows("S")) {
            if (sr[1].equals(masterId)) {
                makers.computeIfAbsent(sr[4], k -> new ArrayList<>()).add(sr);
            }
        }
        return makers;
    }

    private static List<String[]> styles(String seriesId) {
        List<String[]> out = new ArrayList<>();
        for (String[] c : rows("C")) {
            if (c[1].equals(seriesId)) {
                out.add(c);
            }
        }
        return out;
    }

    /** The lowest and highest style price of a series, or null when it has none. */
    private static double[] prices(String seriesId) {
        double[] range = null;
        for (String[] c : styles(seriesId)) {
            double p = Double.parseDouble(c[8]);
            range = range == null ? new double[] {p, p}
                    : new double[] {Math.min(range[0], p), Math.max(range[1], p)};
        }
        return range;
    }

    private static String priceRange(String seriesId) {
        double[] range = prices(seriesId);
        return range == null ? "0.0~0.0" : money(range[0]) + "~" + money(range[1]);
    }

    private static String country(String id) {
        String[] names = {"", "自主", "德系", "日系", "美系", "韩系", "法系"};
        return names[Integer.parseInt(id)];
    }

    private static String pic(Request req, String name) {
        return req.server().getBaseUrl() + "/pic/car/" + name + ".png";
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static double number(String text, double otherwise) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String[] find(String kind, int field, String value) {
        for (String[] row : rows(kind)) {
            if (row[field].equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static List<String[]> rows(String kind) {
        List<String[]> out = new ArrayList<>();
        for (String[] row : data()) {
            if (row[0].equals(kind)) {
                out.add(row);
            }
        }
        return out;
    }

    private static List<String[]> data;

    private static synchronized List<String[]> data() {
        if (data == null) {
            List<String[]> rows = new ArrayList<>();
            try {
                for (String line : Files.readAllLines(StubServer.data("car/cars.txt"),
                        StandardCharsets.UTF_8)) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        rows.add(line.split("\\|"));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("car data missing", e);
            }
            data = rows;
        }
        return data;
    }
}
