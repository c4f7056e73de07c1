// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Server modules of the area: start-up and home screen (launch switch, review state, channel
 * statistics, start-up, home and popup ads with their pictures, weather and oil prices, bottom red
 * points). Data files under data/a-start/; the switches live in the state's area "a-start", where a
 * test may change them.
 */
final class StartHomeModules {

    static final String AREA = "a-start";

    private StartHomeModules() {
    }

    static void register(StubServer s) {
        // GET ?m=ad_launch_switch&fmt=json -> {"error":0,"data":{"ad_type":n,"news_type":n}}
        s.module("ad_launch_switch", req -> Reply.json("{\"error\":0,\"data\":{\"ad_type\":"
                + switchValue(req, "ad_type") + ",\"news_type\":" + switchValue(req, "news_type") + "}}"));
        // The review state the launcher asks for at each start.
        s.module("app_check_state_ios", req -> Xml.ok("app_check_state_ios")
                .el("app_check_state", "checking", switchValue(req, "checking")).reply());
        // First start: the device's channel is counted once per imei.
        s.module("channel_stats", req -> {
            String imei = req.param("imei");
            if (imei == null || imei.isEmpty()) {
                return Xml.error("channel_stats", "imei missing").reply();
            }
            req.state().area(AREA).putIfAbsent("channel:" + imei, req.param("channel") == null ? "" : req.param("channel"));
            return Xml.ok("channel_stats").reply();
        });
        for (String position : new String[] {"ad_app_startup", "ad_wz_detail_bottom"}) {
            s.module(position, req -> ads(req, position, true));
        }
        for (String position : new String[] {"ad_home_ads", "ad_home_produce_ads", "ad_recommend_ads"}) {
            s.module(position, req -> ads(req, position, false));
        }
        // The picture of an ad, or of a path under /pic/ or /img/: a solid block whose colour follows the ad id or path.
        s.module("/pic", req -> {
            String id = req.param("ad") != null ? req.param("ad") : req.path();
            BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | (id.hashCode() & 0xBFBFBF);
            for (int x = 0; x < img.getWidth(); x++) {
                for (int y = 0; y < img.getHeight(); y++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Reply.bytes("image/png", out.toByteArray());
        });
        // GET ?m=weatherandoil_v3&s_city=<city code> -> three days of weather and the city's oil prices
        s.module("weatherandoil_v3", req -> {
            String code = req.param("s_city");
            List<String[]> days = rows("weather.txt", code);
            if (days.isEmpty()) {
                return Xml.error("weatherandoil_v3", "no weather for city " + code).reply();
            }
            Xml x = Xml.ok("weatherandoil_v3");
            for (String[] d : days) {
                x.el("weather", "city", code, "day", d[1], "des", d[2], "pic", d[3], "templ", d[4],
                        "temph", d[5], "carwash", d[6], "restrict", d[7]);
            }
            for (String[] o : rows("oil.txt", code)) {
                x.el("oil", "id", o[1], "name", o[2], "price", o[3]);
            }
            return x.reply();
        });
        // The bottom tabs' red dots: a tab is red until this uid has been told about it once.
        s.module("bottom_red_point_switch", req -> {
            Map<String, Object> mine = req.state().area(AREA, String.valueOf(req.param("uid")));
            Xml x = Xml.ok("bottom_red_point_switch").open("data");
            for (String location : new String[] {"home_type", "news_type", "welfare_type", "user_type"}) {
                x.el("RedPointResult", "location", location, "red", mine.put("told:" + location, Boolean.TRUE) == null ? "1" : "0");
            }
            return x.close().reply();
        });
    }

    /** A switch from the state, or its default from switches.txt. */
    static String switchValue(Request req, String name) throws IOException {
        Object v = req.state().area(AREA).get(name);
        if (v != null) {
            return v.toString();
        }
        for (String line : Files.readAllLines(StubServer.data("a-start/switches.txt"), StandardCharsets.UTF_8)) {
            if (line.startsWith(name + "=")) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return "0";
    }

    /**
     * The ads of a position. The timestamp is the count of the position's ads; a request that
     * already holds it gets hasUpdate="0". Popup positions carry display time and show type.
     */
    private static Reply ads(Request req, String position, boolean popup) throws IOException {
        List<String[]> ads = rows("ads.txt", position);
        String timestamp = String.valueOf(ads.size());
        Xml x = Xml.ok(position).info("hasUpdate", timestamp.equals(req.param("timestamp")) ? "0" : "1",
                "timestamp", timestamp);
        if (popup) {
            x.open("ads", "display_time", "3", "show_type", "0");
        }
        String host = "http://" + req.header("Host");
        for (String[] a : ads) {
            x.el("ad", "ad_id", a[1], "ad_code", position + "-" + a[1], "title", a[2], "sub_title", a[3],
                    "pic_url", host + "/pic?ad=" + a[1], "link_url", a[4], "money", a[5].isEmpty() ? null : a[5],
                    "click_type", a[6]);
        }
        return x.reply();
    }

    /** The '|'-separated rows of a data file whose first field is key. */
    static List<String[]> rows(String file, String key) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(StubServer.data("a-start/" + file), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (!line.startsWith("#") && f[0].equals(key)) {
                out.add(f);
            }
        }
        return out;
    }
}
