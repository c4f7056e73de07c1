// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Server modules of the area: driving licences. Each uid's licences are kept in the state; the
 * points deducted come from the data file license/points.txt by licence number, and where that file
 * marks a licence, the query first asks for a captcha (a picture of four digits) that is posted to
 * /license/captcha. The rules page is /rules/.
 */
final class LicenseModules {

    private static final String[] KEYS = {"itemId", "licenseNo", "fileNo", "driver", "belongCityName",
        "belongCityId", "wzReduce"};
    /** Digits 0-9 as 3x5 pixel glyphs, row by row. */
    private static final String[] GLYPHS = {"111101101101111", "010110010010111", "111001111100111",
        "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
        "111101111101111", "111101111001111"};
    private static final Random RANDOM = new Random();

    private LicenseModules() {
    }

    static void register(StubServer s) {
        // The cities whose licences can be queried (data/license/cities.xml), as the city chooser reads them.
        s.module("driverLicense_city_list", req -> ViolationModules.cityList(req, "driverLicense_city_list",
                "license/cities.xml"));
        // POST licenseNo fileNo driver belongCityName belongCityId -> <license .../> with its itemId.
        s.module("driverLicense_add", req -> {
            String m = "driverLicense_add";
            String no = req.param("licenseNo");
            if (no == null || no.isEmpty()) {
                return Xml.error(m, "驾驶证号码不能为空").reply();
            }
            List<Map<String, String>> list = licences(req);
            synchronized (list) {
                if (find(list, "licenseNo", no) != null) {
                    return Xml.error(m, "该驾驶证号码已添加").reply();
                }
                Map<String, String> l = fromParams(req);
                l.put("itemId", String.valueOf(req.state().next("licence")));
                list.add(l);
                return license(Xml.ok(m), l).reply();
            }
        });
        // POST &itemId=&oldlicenseNo= with the new fields in the body.
        s.module("driverLicense_update", req -> {
            List<Map<String, String>> list = licences(req);
            synchronized (list) {
                Map<String, String> l = find(list, "itemId", req.param("itemId"));
                if (l == null) {
                    return Xml.error("driverLicense_update", "没有这本驾照").reply();
                }
                Map<String, String> changed = fromParams(req);
                Map<String, String> other = find(list, "licenseNo", changed.get("licenseNo"));
                if (other != null && other != l) {
                    return Xml.error("driverLicense_update", "该驾驶证号码已添加").reply();
                }
                changed.remove("wzReduce");
                l.putAll(changed);
                return Xml.ok("driverLicense_update").reply();
            }
        });
        // GET &licenseNo= (and &itemId=).
        s.module("driverLicense_delete", req -> {
            List<Map<String, String>> list = licences(req);
            synchronized (list) {
                Map<String, String> l = find(list, "licenseNo", req.param("licenseNo"));
                if (l == null) {
                    return Xml.error("driverLicense_delete", "没有这本驾照").reply();
                }
                list.remove(l);
                return Xml.ok("driverLicense_delete").reply();
            }
        });
        // POST &timestamp= then one group itemId..wzReduce per local licence: local licences
        // without an itemId are added (unless the number is here already), those whose itemId is
        // gone were deleted elsewhere; the answer is the uid's whole list.
        s.module("driverLicense_sync", req -> {
            List<Map<String, String>> list = licences(req);
            synchronized (list) {
                for (Map<String, String> local : groups(new String(req.body(), StandardCharsets.UTF_8))) {
                    String itemId = local.get("itemId");
                    if (itemId.isEmpty()) {
                        if (find(list, "licenseNo", local.get("licenseNo")) == null) {
                            local.put("itemId", String.valueOf(req.state().next("licence")));
                            list.add(local);
                        }
                    } else {
                        Map<String, String> l = find(list, "itemId", itemId);
                        if (l != null && l.get("wzReduce").isEmpty()) {
                            l.put("wzReduce", local.get("wzReduce"));
                        }
                    }
                }
                Xml x = Xml.ok("driverLicense_sync").info("timestamp", String.valueOf(System.currentTimeMillis()));
                for (Map<String, String> l : list) {
                    license(x, l);
                }
                return x.reply();
            }
        });
        // GET &licenseNo=&fileNo=&belongCityName=&belongCityId= -> the points, or error 1 with
        // <code notifyUrl picurl url/> when the data file asks for a captcha.
        s.module("driverLicense_query", req -> {
            String m = "driverLicense_query";
            String[] row = points(req.param("licenseNo"));
            if (row == null) {
                return failure(m, "未查到该驾驶证的记录");
            }
            if (!row[1].equals(req.param("fileNo"))) {
                return failure(m, "档案编号与驾驶证号码不符");
            }
            if ("captcha".equals(row[3])) {
                String ticket = String.valueOf(req.state().next("captcha"));
                String code = String.format("%04d", RANDOM.nextInt(10000));
                Map<String, String> pending = new LinkedHashMap<>();
                pending.put("code", code);
                pending.put("uid", req.param("uid"));
                pending.put("licenseNo", row[0]);
                req.state().area("license").put("captcha:" + ticket, pending);
                String base = "http://" + req.header("Host") + "/license/";
                return Xml.error(m, "请输入验证码").el("code", "notifyUrl", base + "notify?ticket=" + ticket,
                        "picurl", base + "captcha.png?ticket=" + ticket, "url", base + "captcha?ticket=" + ticket).reply();
            }
            return Xml.ok(m).el("license", answer(req.param("uid"), row, req)).reply();
        });
        // The captcha picture of a pending query.
        s.module("/license/captcha.png", req -> {
            Map<String, String> pending = pending(req);
            return pending == null ? new Reply(404, "text/plain", new byte[0])
                    : Reply.bytes("image/png", png(pending.get("code")));
        });
        // POST code, notifyUrl to the url the query gave: root error/detail and <license/>.
        s.module("/license/captcha", req -> {
            Map<String, String> pending = pending(req);
            String ticket = req.param("ticket");
            req.state().area("license").remove("captcha:" + ticket);
            String notify = "http://" + req.header("Host") + "/license/notify?ticket=" + ticket;
            if (pending == null || !notify.equals(req.param("notifyUrl"))) {
                return root("2", "验证码已失效，请重新查询", "");
            }
            if (!pending.get("code").equals(req.param("code"))) {
                return root("2", "验证码错误，请重新查询", "");
            }
            StringBuilder l = new StringBuilder("<license");
            String[] attrs = answer(pending.get("uid"), points(pending.get("licenseNo")), req);
            for (int i = 0; i < attrs.length; i += 2) {
                l.append(' ').append(attrs[i]).append("=\"").append(Xml.esc(attrs[i + 1])).append('"');
            }
            return root("0", "", l.append("/>").toString());
        });
        // The points rules page the query screen links to.
        s.module("/rules/", req -> Reply.bytes("text/html; charset=utf-8",
                Files.readAllBytes(StubServer.data("license/rules.html"))));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> licences(Request req) {
        return (List<Map<String, String>>) req.state().area("license", req.param("uid"))
                .computeIfAbsent("licences", k -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> l : list) {
            if (l.get(key).equals(value)) {
                return l;
            }
        }
        return null;
    }

    private static Map<String, String> fromParams(Request req) {
        Map<String, String> l = new LinkedHashMap<>();
        for (String k : KEYS) {
            String v = req.param(k);
            l.put(k, v == null ? "" : v);
        }
        return l;
    }

    private static Xml license(Xml x, Map<String, String> l) {
        String[] nv = new String[KEYS.length * 2];
        for (int i = 0; i < KEYS.length; i++) {
            nv[2 * i] = KEYS[i];
            nv[2 * i + 1] = l.get(KEYS[i]);
        }
        return x.el("license", nv);
    }

    /** The groups of a sync body, each starting at its itemId. */
    private static List<Map<String, String>> groups(String body) {
        List<Map<String, String>> out = new ArrayList<>();
        Map<String, String> group = null;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String k = pair.substring(0, eq);
            String v = decode(pair.substring(eq + 1));
            if ("itemId".equals(k)) {
                group = new LinkedHashMap<>();
                for (String key : KEYS) {
                    group.put(key, "");
                }
                out.add(group);
            }
            if (group != null && group.containsKey(k)) {
                group.put(k, v);
            }
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    /** The data file's row licenseNo,fileNo,points,captcha|plain for the number, or null. */
    private static String[] points(String licenseNo) throws IOException {
        for (String line : Files.readAllLines(StubServer.data("license/points.txt"), StandardCharsets.UTF_8)) {
            String[] row = line.trim().split(",");
            if (!line.startsWith("#") && row.length == 4 && row[0].equalsIgnoreCase(licenseNo)) {
                return row;
            }
        }
        return null;
    }

    /** The licence's attributes with its points; the uid's stored licence keeps the points too. */
    private static String[] answer(String uid, String[] row, Request req) {
        Map<String, String> l = null;
        for (Map<String, String> c : licencesOf(req, uid)) {
            if (c.get("licenseNo").equalsIgnoreCase(row[0])) {
                l = c;
            }
        }
        if (l != null) {
            l.put("wzReduce", row[2]);
        }
        return new String[] {"itemId", l == null ? "" : l.get("itemId"), "licenseNo", row[0], "fileNo", row[1],
            "driver", l == null ? "" : l.get("driver"), "wzReduce", row[2]};
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> licencesOf(Request req, String uid) {
        Object list = req.state().area("license", uid).get("licences");
        return list == null ? new ArrayList<Map<String, String>>()
                : new ArrayList<>((List<Map<String, String>>) list);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> pending(Request req) {
        return (Map<String, String>) req.state().area("license").get("captcha:" + req.param("ticket"));
    }

    /** An answer whose info error is neither 0 (done) nor 1 (captcha): the app shows the message. */
    private static Reply failure(String m, String msg) {
        return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><info type=\"" + m
                + "\" error=\"2\" detail=\"" + Xml.esc(msg) + "\"/></root>");
    }

    /** The captcha post's answer: error and detail on the root element. */
    private static Reply root(String error, String detail, String body) {
        return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><root error=\"" + error + "\" detail=\""
                + Xml.esc(detail) + "\">" + body + "</root>");
    }

    /** The code drawn in dark pixels on white, 4 px a glyph pixel, 80 x 32. */
    private static byte[] png(String code) throws IOException {
        BufferedImage img = new BufferedImage(80, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 80; x++) {
                img.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int d = 0; d < code.length(); d++) {
            String glyph = GLYPHS[code.charAt(d) - '0'];
            for (int i = 0; i < 15; i++) {
                if (glyph.charAt(i) == '1') {
                    for (int dy = 0; dy < 4; dy++) {
                        for (int dx = 0; dx < 4; dx++) {
                            img.setRGB(4 + d * 19 + (i % 3) * 4 + dx, 6 + (i / 3) * 4 + dy, 0x1A237E);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
