// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Server modules of the area: the find tab's ads (data/find/ads.txt), the sign-in dialog's ads, ad
 * click counting, and the web pages and the APK file that ad links lead to.
 */
final class FindModules {

    /** Version of data/find/ads.txt; a client that sends it as its timestamp has it already. */
    static final String ADS_VERSION = "1";

    private FindModules() {
    }

    private static Xml ad(Request req, Xml x, String[] a) {
        return x.el("ad", "ad_id", a[1], "ad_code", a[2], "title", a[3], "sub_title", a[4],
                "pic_url", NewsModules.abs(req, a[5]), "link_url", NewsModules.abs(req, a[6]),
                "click_type", a[7]);
    }

    static void register(StubServer s) {
        // ad_toolbox_category&timestamp -> <category title><ad .../></category> per category.
        s.module("ad_toolbox_category", req -> {
            if (ADS_VERSION.equals(req.param("timestamp"))) {
                return Xml.ok("ad_toolbox_category").info("hasUpdate", "0", "timestamp", ADS_VERSION).reply();
            }
            Xml x = Xml.ok("ad_toolbox_category").info("hasUpdate", "1", "timestamp", ADS_VERSION);
            String open = null;
            for (String[] a : NewsModules.rows("find/ads.txt")) {
                if (!a[0].equals(open)) {
                    if (open != null) {
                        x.close();
                    }
                    x.open("category", "title", a[0]);
                    open = a[0];
                }
                ad(req, x, a);
            }
            return (open == null ? x : x.close()).reply();
        });

        // Ad clicks: ad_cpc_statistics[_v5]&ad_id&ad_code, counted per ad.
        for (String m : new String[] {"ad_cpc_statistics", "ad_cpc_statistics_v5"}) {
            s.module(m, req -> {
                String id = req.param("ad_id");
                if (id == null || id.isEmpty()) {
                    return Xml.error(m, "缺少广告编号").reply();
                }
                Map<String, Object> clicks = req.state().area("find");
                synchronized (clicks) {
                    clicks.put("clicks:" + id, (Integer) clicks.getOrDefault("clicks:" + id, 0) + 1);
                }
                return Xml.ok(m).reply();
            });
        }

        // ad_click_statistics_v5 -> the click counts so far, <ad ad_id clicks/>.
        s.module("ad_click_statistics_v5", req -> {
            Xml x = Xml.ok("ad_click_statistics_v5");
            for (Map.Entry<String, Object> e : req.state().area("find").entrySet()) {
                if (e.getKey().startsWith("clicks:")) {
                    x.el("ad", "ad_id", e.getKey().substring(7), "clicks", String.valueOf(e.getValue()));
                }
            }
            return x.reply();
        });

        // ad_sign_ads -> <like_ads> (the benefit ads that are web pages) and <click_ads> (the carousel).
        s.module("ad_sign_ads", req -> {
            List<String[]> all = NewsModules.rows("find/ads.txt");
            Xml x = Xml.ok("ad_sign_ads").open("like_ads");
            for (String[] a : all) {
                if (a[0].equals("车主福利") && a[6].endsWith(".html")) {
                    ad(req, x, a);
                }
            }
            x.close().open("click_ads");
            for (String[] a : all) {
                if (a[0].equals("轮播广告")) {
                    ad(req, x, a);
                }
            }
            return x.close().reply();
        });

        // The web pages ad links open, and the APK they offer.
        s.module("/files/carhelper.apk", req -> Reply.bytes("application/vnd.android.package-archive",
                "PK stand-in apk".getBytes(StandardCharsets.UTF_8)));
        for (String page : new String[] {"/pages/carwash.html", "/pages/check.html",
                "/pages/insurance.html", "/pages/quotes", "/pages/oil", "/pages/mall",
                "/pages/rescue", "/pages/license", "/pages/bills"}) {
            s.module(page, req -> new Reply(200, "text/html; charset=utf-8",
                    ("<html><head><title>" + page + "</title></head><body>" + page
                            + "</body></html>").getBytes(StandardCharsets.UTF_8)));
        }
    }
}
