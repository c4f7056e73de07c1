// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Server modules of the area: places with many violations. Spots and roads come from
 * data/illegal/; "near" means within {@link #NEAR_KM} of the position sent.
 */
final class IllegalModules {

    static final double NEAR_KM = 10;

    private IllegalModules() {
    }

    static void register(StubServer s) {
        s.module("near_illegal_point", req -> {
            double lat = Double.parseDouble(req.param("latitude"));
            double lng = Double.parseDouble(req.param("longitude"));
            Xml xml = Xml.ok("near_illegal_point");
            for (String[] p : rows("illegal/points.txt")) {
                if (km(lat, lng, Double.parseDouble(p[3]), Double.parseDouble(p[4])) <= NEAR_KM) {
                    point(xml, p);
                }
            }
            return xml.reply();
        });
        s.module("near_illegal_road", req -> {
            double lat = Double.parseDouble(req.param("latitude"));
            double lng = Double.parseDouble(req.param("longitude"));
            Xml xml = Xml.ok("near_illegal_road");
            for (String[] r : rows("illegal/roads.txt")) {
                String[] c = r[3].split(",");
                if (km(lat, lng, Double.parseDouble(c[0]), Double.parseDouble(c[1])) <= NEAR_KM) {
                    String[] a = r[2].split(",");
                    String[] b = r[4].split(",");
                    xml.el("illegal_road", "id", r[0], "illegal_count", r[5], "name", r[1],
                            "start_latitude", a[0], "start_longitude", a[1], "center_latitude", c[0],
                            "center_longitude", c[1], "end_latitude", b[0], "end_longitude", b[1]);
                }
            }
            return xml.reply();
        });
        // &cityCode&timestamp -> the city's spots, most violations first; hasUpdate 0 when the
        // app already holds the data file's version.
        s.module("illegal_sort", req -> {
            Path file = StubServer.data("illegal/points.txt");
            String stamp = String.valueOf(Files.getLastModifiedTime(file).toMillis());
            if (stamp.equals(req.param("timestamp"))) {
                return Xml.ok("illegal_sort").info("hasUpdate", "0", "timestamp", stamp).reply();
            }
            List<String[]> city = new ArrayList<>();
            for (String[] p : rows("illegal/points.txt")) {
                if (p[1].equals(req.param("cityCode"))) {
                    city.add(p);
                }
            }
            city.sort((x, y) -> Integer.parseInt(y[5]) - Integer.parseInt(x[5]));
            Xml xml = Xml.ok("illegal_sort").info("hasUpdate", "1", "timestamp", stamp);
            for (String[] p : city) {
                point(xml, p);
            }
            return xml.reply();
        });
    }

    private static void point(Xml xml, String[] p) {
        xml.el("illegal_point", "id", p[0], "illegal_count", p[5], "address", p[2], "latitude", p[3],
                "longitude", p[4]);
        for (String kind : p[6].split(";")) {
            String[] k = kind.split(":");
            xml.el("illegal_type", "des", k[0], "percent", k[1]);
        }
    }

    private static List<String[]> rows(String name) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(StubServer.data(name))) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                out.add(line.split("\\|", -1));
            }
        }
        return out;
    }

    /** Distance in km on the earth's surface. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
