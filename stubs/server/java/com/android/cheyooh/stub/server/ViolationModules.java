// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Server modules of the area: violation queries. The user's cars are kept per uid; the city list,
 * the violations per plate and the car-helper ads come from data/violation/. The stand-in also
 * plays the outside violation site that the query script sends the app to (/wzsite/...).
 */
final class ViolationModules {

    private static final String AREA = "violation";
    private static final String CAPTCHA_WRONG = "captcha-wrong";

    private ViolationModules() {
    }

    static void register(StubServer s) {
        s.module("wz_city_list_v5", req -> cityList(req, "wz_city_list_v5", "violation/wz_city_list.xml"));
        s.module("wz_add_car", req -> saveCar(req, false));
        s.module("wz_edit_car", req -> saveCar(req, true));
        s.module("home_delete_car", ViolationModules::deleteCar);
        s.module("sync_cars", ViolationModules::syncCars);
        s.module("wz_web_query", ViolationModules::webQueryScript);
        s.module("wz_query_v5", ViolationModules::query);
        s.module("ad_car_helper_ads", ViolationModules::carHelperAds);
        s.module("/wzsite/form", ViolationModules::siteForm);
        s.module("/wzsite/captcha", ViolationModules::siteCaptcha);
        s.module("/wzsite/query", ViolationModules::siteQuery);
    }

    // ?m=wz_city_list_v5&timestamp (or another city list m) -> the cities of the data file with
    // their rules; hasUpdate 0 when the app's timestamp is the file's.
    static Reply cityList(Request req, String m, String name) throws IOException {
        java.nio.file.Path file = StubServer.data(name);
        String stamp = String.valueOf(Files.getLastModifiedTime(file).toMillis());
        if (stamp.equals(req.param("timestamp"))) {
            return Xml.ok(m).info("hasUpdate", "0", "timestamp", stamp).reply();
        }
        String body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        body = body.substring(body.indexOf("<root>") + 6, body.lastIndexOf("</root>"));
        return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><info type=\"" + m + "\" error=\"0\""
                + " hasUpdate=\"1\" timestamp=\"" + stamp + "\"/>" + body + "</root>");
    }

    /** The uid's cars by plate, in the order they were added. */
    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> cars(Request req) {
        return (Map<String, Map<String, String>>) req.state().area(AREA, req.param("uid"))
                .computeIfAbsent("cars", k -> new LinkedHashMap<String, Map<String, String>>());
    }

    // POST vao,lpn[,vin,vfn,cityId,carType,...],maintainDic[,oldLpn] -> info only. An edit of a
    // car the server does not hold yet (one kept only on the phone) stores it.
    private static Reply saveCar(Request req, boolean edit) {
        String m = edit ? "wz_edit_car" : "wz_add_car";
        String lpn = req.param("lpn");
        if (lpn == null || lpn.length() < 2 || req.param("vao") == null) {
            return Xml.error(m, "车牌号或城市为空").reply();
        }
        Map<String, Map<String, String>> cars = cars(req);
        synchronized (cars) {
            String old = edit && req.param("oldLpn") != null ? req.param("oldLpn") : lpn;
            if (!edit && cars.containsKey(lpn)) {
                return Xml.error(m, "该车辆已添加").reply();
            }
            cars.remove(old);
            Map<String, String> car = new LinkedHashMap<>(req.params());
            car.remove("m");
            cars.put(lpn, car);
        }
        return Xml.ok(m).reply();
    }

    // GET &lpn -> info and the cars left.
    private static Reply deleteCar(Request req) {
        Map<String, Map<String, String>> cars = cars(req);
        synchronized (cars) {
            if (cars.remove(req.param("lpn")) == null) {
                return Xml.error("home_delete_car", "没有这辆车").reply();
            }
            return carList(Xml.ok("home_delete_car").info("detail", "删除成功"), cars.values()).reply();
        }
    }

    private static Xml carList(Xml xml, Iterable<Map<String, String>> cars) {
        xml.open("cars");
        for (Map<String, String> c : cars) {
            xml.el("car", "lpn", c.get("lpn"), "vao", c.get("vao"), "vin", c.get("vin"), "vfn", c.get("vfn"),
                    "city_id", c.containsKey("city_id") ? c.get("city_id") : c.get("cityId"),
                    "carType", c.get("carType"), "safeDealTime", c.get("safeDealTime"),
                    "safeRegDate", c.get("safeRegDate"), "maintainDic", c.get("maintainDic"),
                    "maintainDate", c.get("maintainDate"), "phone", c.get("phone"), "pages", "1");
        }
        return xml.close();
    }

    // POST the device's local cars, one after another with repeated names -> the account's cars,
    // the uploaded ones among them.
    private static Reply syncCars(Request req) {
        Map<String, Map<String, String>> cars = cars(req);
        synchronized (cars) {
            Map<String, String> car = null;
            for (String pair : new String(req.body(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String name = pair.substring(0, eq);
                String value = decode(pair.substring(eq + 1));
                if (name.equals("lpn")) {
                    car = new LinkedHashMap<>();
                    cars.put(value, car);
                }
                if (car != null) {
                    car.put(name, value);
                }
            }
            return carList(Xml.ok("sync_cars"), cars.values()).reply();
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The city's row of the city list, or null. */
    private static String cityRow(String city) throws IOException {
        if (city == null) {
            return null;
        }
        for (String line : Files.readAllLines(StubServer.data("violation/wz_city_list.xml"))) {
            Matcher c = Pattern.compile("<city name=\"" + Pattern.quote(city) + "\"[^>]*>").matcher(line);
            if (c.find()) {
                return c.group();
            }
        }
        return null;
    }

    private static String base(Request req) {
        return "http://" + req.header("Host");
    }

    private static String q(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String param(String key, String value, String type, int reqSort) {
        return "{\"key\":\"" + key + "\",\"value\":\"" + q(value) + "\",\"type\":\"" + type
                + "\",\"reqSort\":" + reqSort + "}";
    }

    // GET &city&lpn&vin&vfn&fmt=json -> the steps that fetch the city's violation page (JSON).
    // A city with captcha="1" first hands out a form token and a captcha image; a city the list
    // does not hold has no script (data null), and the app asks wz_query_v5 directly.
    private static Reply webQueryScript(Request req) throws IOException {
        String row = cityRow(req.param("city"));
        if (row == null) {
            return Reply.json("{\"type\":\"wz_web_query\",\"error\":0,\"msg\":\"\",\"data\":null}");
        }
        String base = base(req);
        String lpn = param("lpn", req.param("lpn"), "text", 0);
        String vin = param("vin", req.param("vin"), "text", 0);
        StringBuilder steps = new StringBuilder();
        if (row.contains("captcha=\"1\"")) {
            steps.append("{\"url\":\"").append(base).append("/wzsite/form\",\"method\":\"get\",\"type\":\"page\",")
                    .append("\"header\":{\"Referer\":\"").append(base).append("/wzsite\"},\"requestParam\":[],")
                    .append("\"saveParam\":[{\"key\":\"token\",\"type\":\"html\",")
                    .append("\"value\":{\"android\":\"//input[@name='token']/@value\"}}]},")
                    .append("{\"url\":\"").append(base).append("/wzsite/captcha\",\"method\":\"get\",\"type\":\"captcha\",")
                    .append("\"requestParam\":[").append(param("token", "", "hidden", 1)).append("],")
                    .append("\"saveParam\":[{\"key\":\"code\",\"type\":\"captcha\"}]},")
                    .append("{\"url\":\"").append(base).append("/wzsite/query\",\"method\":\"post\",\"type\":\"query\",")
                    .append("\"requestParam\":[").append(lpn).append(',').append(vin).append(',')
                    .append(param("token", "", "hidden", 1)).append(',').append(param("code", "", "captcha", 2))
                    .append("],\"saveParam\":[]}");
        } else {
            steps.append("{\"url\":\"").append(base).append("/wzsite/query\",\"method\":\"get\",\"type\":\"query\",")
                    .append("\"requestParam\":[").append(lpn).append(',').append(vin).append("],\"saveParam\":[]}");
        }
        return Reply.json("{\"type\":\"wz_web_query\",\"error\":0,\"msg\":\"\",\"data\":{\"request\":["
                + steps + "]}}");
    }

    // The outside site's form page: a fresh token in a hidden input.
    private static Reply siteForm(Request req) {
        String token = Long.toString(req.state().next("wzsite-token") * 7919L + 1000, 36);
        req.state().area(AREA).put("token:" + token, "");
        return html("<form action=\"/wzsite/query\"><input type=\"hidden\" name=\"token\" value=\""
                + token + "\"/></form>");
    }

    // The site's captcha for a token: four digits drawn on a PNG; the code is kept with the token.
    private static Reply siteCaptcha(Request req) throws IOException {
        String token = req.param("token");
        if (token == null || !req.state().area(AREA).containsKey("token:" + token)) {
            return new Reply(403, "text/plain", "no form token".getBytes(StandardCharsets.UTF_8));
        }
        String code = String.format("%04d", new Random().nextInt(10000));
        req.state().area(AREA).put("token:" + token, code);
        // as wide as a traffic site's captcha (over 100px)
        BufferedImage img = new BufferedImage(160, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 60);
        g.setColor(Color.BLUE);
        try {
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 40));
            g.drawString(code, 20, 44);
        } catch (Throwable noFonts) {
            g.fillRect(10, 10, 140, 40);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    // The site's result page for a plate: a table of its violations, or the captcha error.
    private static Reply siteQuery(Request req) throws IOException {
        String token = req.param("token");
        if (token != null) {
            Object code = req.state().area(AREA).remove("token:" + token);
            if (code == null || !code.equals(req.param("code"))) {
                return html("<p class=\"" + CAPTCHA_WRONG + "\">验证码错误</p>");
            }
        }
        StringBuilder rows = new StringBuilder("<table>");
        for (String[] v : violations(req.param("lpn"))) {
            rows.append("<tr><td>").append(v[3]).append("</td><td>").append(v[4]).append("</td><td>")
                    .append(v[5]).append("</td><td>").append(v[6]).append("</td><td>").append(v[7])
                    .append("</td></tr>");
        }
        return html(rows.append("</table>").toString());
    }

    private static Reply html(String body) {
        return new Reply(200, "text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The data file's rows for the plate. */
    private static List<String[]> violations(String lpn) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(StubServer.data("violation/violations.txt"))) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                String[] v = line.split("\\|", -1);
                if (v[0].equals(lpn)) {
                    out.add(v);
                }
            }
        }
        return out;
    }

    /** Whether a number the app sent ends the way the plate's record does (one not sent is not checked). */
    private static boolean matches(String recorded, String sent) {
        return sent == null || sent.isEmpty() || recorded.endsWith(sent);
    }

    // POST &vao&city_id&lpn&phone[&vin&vfn...]&response=<the site's page> -> the plate's violations.
    // A page with the captcha error, or an engine/frame number that does not fit the plate's
    // record, is an error; dealStatus 1031 asks the app to fix the car's data.
    private static Reply query(Request req) throws IOException {
        String response = req.param("response");
        if (response != null && response.contains(CAPTCHA_WRONG)) {
            return Xml.error("wz_query_v5", "验证码错误，请重新查询").info("dealStatus", "1020").reply();
        }
        List<String[]> list = violations(req.param("lpn"));
        if (!list.isEmpty() && (!matches(list.get(0)[1], req.param("vin"))
                || !matches(list.get(0)[2], req.param("vfn")))) {
            return Xml.error("wz_query_v5", "发动机号或车架号有误，请修改车辆信息")
                    .info("dealStatus", "1031").reply();
        }
        boolean agency = false;
        for (String[] v : list) {
            agency |= v[8].equals("1");
        }
        // The query is kept under its request id, which the app sends back with wz_agency.
        String requestId = String.valueOf(req.state().next("wz-request"));
        if (req.param("lpn") != null) {
            req.state().area(AREA).put("request:" + requestId, req.param("lpn"));
        }
        Xml xml = Xml.ok("wz_query_v5").info("lastUpdateTime", String.valueOf(System.currentTimeMillis()),
                "tmbSite", base(req) + "/wzsite/form", "requestid", requestId,
                "dealStatus", "0", "can_wz_agency", agency ? "1" : "0");
        if (list.isEmpty()) {
            xml.info("detail", "恭喜，没有违章记录");
        }
        int i = 0;
        for (String[] v : list) {
            i++;
            xml.el("wz", "wzid", v[0] + "-" + i, "msgid", String.valueOf(i), "lpn", v[0], "time", v[3],
                    "location", v[4], "reason", v[5], "penalty", v[6], "points", v[7], "canProcess", v[8],
                    "daiBanReason", v[8].equals("1") ? "" : "扣分违章需本人处理", "state", "0", "fee", v[9],
                    "tip", v[8].equals("1") ? "可在线代办" : "请到交管部门处理",
                    "illegal", "1");
        }
        return xml.reply();
    }

    // GET -> the car-helper tab's ads from the data file, pictures and links on this server.
    private static Reply carHelperAds(Request req) throws IOException {
        Xml xml = Xml.ok("ad_car_helper_ads");
        for (String line : Files.readAllLines(StubServer.data("violation/car_helper_ads.txt"))) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                String[] a = line.split("\\|", -1);
                xml.el("ad", "ad_id", a[0], "title", a[1], "sub_title", a[2], "pic_url", base(req) + a[3],
                        "link_url", base(req) + a[4], "click_type", "1");
            }
        }
        return xml.reply();
    }
}
