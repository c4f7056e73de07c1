// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Server modules of the area: oil-card recharge. Each is added here with s.module("m", req -> ...).
 * <p>
 * Face values and discounts come from data/oilcard/products.txt. Each uid's recharge orders are
 * kept in area "oilcard" with the record status of the app: 0 failed, 1 done, 2 refunded, 3 in
 * progress (a payment started). The wallet part is taken from the uid's wallet (WalletModules).
 */
final class OilCardModules {

    private static final int PAGE_SIZE = 10;

    private OilCardModules() {
    }

    static void register(StubServer s) {
        // The recharge rules page that the rule screen opens.
        s.module("/rules/oilCard.html", req -> Reply.bytes("text/html; charset=utf-8",
                Files.readAllBytes(StubServer.data("oilcard/rules.html"))));

        // GET &phone&oilCard -> <store id type><product id cardValue discount/>..</store>..
        s.module("oilcard_rechargePrice", req -> {
            Xml xml = Xml.ok("oilcard_rechargePrice");
            String store = null;
            for (String[] p : products()) {
                if (!p[1].equals(store)) {
                    if (store != null) {
                        xml.close();
                    }
                    store = p[1];
                    xml.open("store", "id", p[1], "type", p[0]);
                }
                xml.el("product", "id", p[1] + "-" + p[2], "cardValue", p[2], "discount", p[3]);
            }
            if (store != null) {
                xml.close();
            }
            return xml.reply();
        });

        // POST store_id&product_id&product_name&buyer&verify_phone&unit_price&count&total_cost&oilcard&chargeType
        //   -> <order_info order_id store_id product_id product_name unit_price count total_cost/>;
        //   error 2 when the price the app shows is no longer the product's price.
        s.module("oilcard_submit_order", req -> {
            String m = "oilcard_submit_order";
            String type = req.param("chargeType");
            String card = req.param("oilcard");
            if (card == null || !("cnpc".equals(type) && card.matches("9\\d{15}")
                    || "sinopec".equals(type) && card.matches("1\\d{18}"))) {
                return Xml.error(m, "油卡卡号不正确").reply();
            }
            String phone = req.param("verify_phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return Xml.error(m, "手机号码不正确").reply();
            }
            String[] product = null;
            for (String[] p : products()) {
                if ((p[1] + "-" + p[2]).equals(req.param("product_id")) && p[1].equals(req.param("store_id"))
                        && p[0].equals(type)) {
                    product = p;
                }
            }
            if (product == null) {
                return Xml.error(m, "该面额暂不可充值").reply();
            }
            int count = Integer.parseInt(req.param("count"));
            double unit = Integer.parseInt(product[2]) * Double.parseDouble(product[3]);
            double total = unit * count;
            if (Math.abs(total - Double.parseDouble(req.param("total_cost"))) > 0.01) {
                return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><info type=\"" + m
                        + "\" error=\"2\" detail=\"" + Xml.esc("价格已变动，请重新确认") + "\"/></root>");
            }
            Map<String, String> order = new LinkedHashMap<>();
            order.put("orderId", "Y" + req.state().next("oil_order"));
            order.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            order.put("price", String.format("%.2f", total));
            order.put("type", type);
            order.put("cardValue", product[2]);
            order.put("oilcard", card);
            order.put("status", "");
            List<Map<String, String>> orders = orders(req);
            orders.add(0, order);
            return Xml.ok(m).el("order_info", "order_id", order.get("orderId"), "store_id", product[1],
                    "product_id", req.param("product_id"), "product_name", req.param("product_name"),
                    "unit_price", String.format("%.2f", unit), "count", String.valueOf(count),
                    "total_cost", String.format("%.2f", total)).reply();
        });

        // GET -> <balance amount/>: the uid's wallet.
        s.module("mall_ac_wallet", req -> Xml.ok("mall_ac_wallet")
                .el("balance", "amount", balance(req).toPlainString()).reply());

        // POST order_id&pay_type=2[&price=<wallet part>] -> <order_info pay_type order_id pay_info/><WXPay/>;
        //   pay_type 4 when the wallet covers the whole order.
        s.module("oilcard_pay", req -> {
            String m = "oilcard_pay";
            Map<String, String> order = order(req, req.param("order_id"));
            if (order == null) {
                return Xml.error(m, "订单不存在").reply();
            }
            if ("1".equals(order.get("status"))) {
                return Xml.error(m, "订单已支付").reply();
            }
            double total = Double.parseDouble(order.get("price"));
            double wallet = req.param("price") == null ? 0 : Double.parseDouble(req.param("price"));
            wallet = Math.min(Math.min(wallet, balance(req).doubleValue()), total);
            double cash = total - wallet;
            order.put("wallet", String.format("%.2f", wallet));
            order.put("cash", String.format("%.2f", cash));
            order.put("status", "3");
            if (cash <= 0) {
                settle(req, order, 1);
                return Xml.ok(m).el("order_info", "pay_type", "4", "order_id", order.get("orderId"),
                        "pay_info", order.get("orderId")).reply();
            }
            // The WXPay sign is just the hex hash code of the order id joined to the cash part;
            // WeChat Pay itself computes its sign over the payment parameters with the merchant's
            // key.
            return Xml.ok(m).el("order_info", "pay_type", "2", "order_id", order.get("orderId"),
                    "pay_info", order.get("orderId"))
                    .el("WXPay", "appid", "stand-in", "partnerid", "stand-in", "prepayid",
                            "wx" + order.get("orderId"), "noncestr", order.get("orderId"), "timestamp",
                            String.valueOf(System.currentTimeMillis() / 1000), "sign",
                            Integer.toHexString((order.get("orderId") + order.get("cash")).hashCode()))
                    .reply();
        });

        // POST payOrderId&resultType (1 paid, 2 failed, -2 cancelled, 3 unknown) -> info only.
        s.module("oilcard_pay_result", req -> {
            Map<String, String> order = order(req, req.param("payOrderId"));
            if (order == null) {
                return Xml.error("oilcard_pay_result", "订单不存在").reply();
            }
            settle(req, order, Integer.parseInt(req.param("resultType")));
            return Xml.ok("oilcard_pay_result").reply();
        });

        // GET pageIndex (from 1) -> <info currentPage totalPage/><month year name/><record .../>..
        s.module("oilcard_record", req -> {
            List<Map<String, String>> records = new ArrayList<>();
            for (Map<String, String> o : orders(req)) {
                if (!o.get("status").isEmpty()) {
                    records.add(o);
                }
            }
            int page = req.param("pageIndex") == null ? 1 : Integer.parseInt(req.param("pageIndex"));
            int pages = Math.max(1, (records.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            Xml xml = Xml.ok("oilcard_record").info("currentPage", String.valueOf(page), "totalPage",
                    String.valueOf(pages));
            String month = null;
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(records.size(), page * PAGE_SIZE); i++) {
                Map<String, String> r = records.get(i);
                String m = r.get("time").substring(0, 7);
                if (!m.equals(month)) {
                    month = m;
                    xml.el("month", "year", m.substring(0, 4), "name", m.substring(5));
                }
                xml.el("record", "orderId", r.get("orderId"), "time", r.get("time"), "price",
                        r.get("price"), "status", r.get("status"), "type", r.get("type"), "cardValue",
                        r.get("cardValue"), "oilcard", r.get("oilcard"));
            }
            return xml.reply();
        });
    }

    /** Ends a payment: paid takes the wallet part from the balance; anything else fails it. */
    private static void settle(Request req, Map<String, String> order, int result) {
        synchronized (order) {
            if ("1".equals(order.get("status"))) {
                return;
            }
            if (result == 1) {
                Map<String, Object> wallet = WalletModules.wallet(req);
                synchronized (wallet) {
                    wallet.put("balance", balance(req).subtract(new BigDecimal(order.get("wallet"))));
                }
                order.put("status", "1");
            } else if (result != 3) {
                order.put("status", "0");
            }
        }
    }

    private static BigDecimal balance(Request req) {
        return (BigDecimal) WalletModules.wallet(req).get("balance");
    }

    private static Map<String, String> order(Request req, String orderId) {
        for (Map<String, String> o : orders(req)) {
            if (o.get("orderId").equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> orders(Request req) {
        return (List<Map<String, String>>) req.state().area("oilcard", req.param("uid"))
                .computeIfAbsent("orders", k -> new java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>());
    }

    /** storeType|storeId|cardValue|discount, in file order (stores grouped). */
    private static List<String[]> products() throws Exception {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(StubServer.data("oilcard/products.txt"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                out.add(line.split("\\|"));
            }
        }
        return out;
    }
}
