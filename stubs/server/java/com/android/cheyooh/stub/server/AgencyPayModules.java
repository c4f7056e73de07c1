// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server modules of the area: violation agency orders and their payment. Each is added here with
 * s.module("m", req -> ...).
 * <p>
 * Agency orders are kept per uid (area "agency"), one per violation, with the states of
 * AgencyOrderModel: 1 unpaid, 2 payment confirming, 3 handling (paid), 4 payment failed, 7 refund
 * requested. A payment (pay_order_info) covers a set of orders, or one mall order, and a coupon;
 * the web page's own payments (cyb_payment_info) are kept the same way; pay_result moves them on.
 * The violations are the query's (data/violation/), coupons come from data/agency/cards.txt.
 */
final class AgencyPayModules {

    private static final int PAGE_SIZE = 10;

    private AgencyPayModules() {
    }

    static void register(StubServer s) {
        // The agency service guide page that the confirm and pay screens open.
        s.module("/hd/topic/service_guide", req -> Reply.bytes("text/html; charset=utf-8",
                Files.readAllBytes(StubServer.data("agency/service_guide.html"))));

        // POST m&phone -> <code phone captcha/>; the code is kept to be checked against later.
        s.module("cyb_phone_verification", req -> {
            String phone = req.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return Xml.error("cyb_phone_verification", "手机号码不正确").reply();
            }
            String captcha = String.format("%06d", (req.state().next("captcha") * 7919) % 1000000);
            req.state().area("agency").put("captcha:" + phone, captcha);
            return Xml.ok("cyb_phone_verification").el("code", "phone", phone, "captcha", captcha)
                    .reply();
        });

        // GET &requestid (the query's id) or &lpn -> the car's violations with their agency state.
        s.module("wz_agency", req -> violations(req, "wz_agency",
                lpnOfRequest(req, req.param("requestid"))));
        s.module("wz_agency_external", req -> violations(req, "wz_agency_external",
                req.param("lpn")));

        // POST phoneNumber&name&orderId=<wzid,wzid> -> <submit_agency_order serial_no order_id total_cost/>
        s.module("submit_agency_order", req -> {
            String m = "submit_agency_order";
            String phone = req.param("phoneNumber");
            String name = req.param("name");
            String ids = req.param("orderId");
            if (phone == null || !phone.matches("1\\d{10}") || name == null || name.trim().isEmpty()
                    || ids == null || ids.isEmpty()) {
                return Xml.error(m, "请填写姓名和手机号").reply();
            }
            List<Map<String, String>> orders = orders(req);
            List<String[]> chosen = new ArrayList<>();
            for (String wzid : ids.split(",")) {
                String[] v = violation(wzid);
                if (v == null || !"1".equals(v[8])) {
                    return Xml.error(m, "违章" + wzid + "不可代办").reply();
                }
                if (orderOfViolation(orders, wzid) != null) {
                    return Xml.error(m, "违章" + wzid + "已下单").reply();
                }
                chosen.add(v);
            }
            String serial = "S" + req.state().next("agency_serial");
            int total = 0;
            String firstId = null;
            synchronized (orders) {
                for (String[] v : chosen) {
                    Map<String, String> o = new LinkedHashMap<>();
                    o.put("orderId", "A" + req.state().next("agency_order"));
                    o.put("wzid", v[1]);
                    o.put("serial", serial);
                    o.put("lpn", v[0]);
                    o.put("date", v[2]);
                    o.put("location", v[3]);
                    o.put("reason", v[4]);
                    o.put("penalty", v[5]);
                    o.put("points", v[6]);
                    o.put("fee", v[7]);
                    o.put("submit_time", v[2]);
                    o.put("order_state", "1");
                    o.put("name", name);
                    o.put("phone", phone);
                    orders.add(o);
                    total += Integer.parseInt(v[5]) + Integer.parseInt(v[7]);
                    firstId = firstId == null ? o.get("orderId") : firstId;
                }
            }
            return Xml.ok(m).el(m, "serial_no", serial, "order_id", firstId, "total_cost",
                    String.valueOf(total)).reply();
        });

        // POST pay_type&(order_id=<ids> | serial_no)[&card_no] -> <order_info pay_type order_id pay_info/> [<WXPay/>]
        // The ids or the serial name agency orders, or else one mall order (its id is its serial).
        s.module("pay_order_info", req -> {
            String m = "pay_order_info";
            List<Map<String, String>> orders = orders(req);
            List<Map<String, String>> paying = new ArrayList<>();
            String ids = req.param("order_id");
            String serial = req.param("serial_no");
            synchronized (orders) {
                for (Map<String, String> o : orders) {
                    boolean wanted = ids != null && !ids.isEmpty()
                            ? ("," + ids + ",").contains("," + o.get("orderId") + ",")
                            : o.get("serial").equals(serial);
                    if (wanted) {
                        paying.add(o);
                    }
                }
            }
            double amount = 0;
            String subject = "违章代办";
            if (paying.isEmpty()) {
                Map<String, String> mall = MallModules.orders(req).get(
                        String.valueOf(ids != null && !ids.isEmpty() ? ids : serial));
                if (mall == null) {
                    return Xml.error(m, "订单不存在").reply();
                }
                if (!"1".equals(mall.get("order_status"))) {
                    return Xml.error(m, "订单" + mall.get("order_id") + "不能支付").reply();
                }
                paying.add(mall);
                amount = Double.parseDouble(mall.get("total_cost"));
                subject = mall.get("product_name");
            }
            for (Map<String, String> o : paying) {
                String state = o.get("order_state");
                if (state == null) {
                    continue; // the mall order
                }
                if (!state.equals("1") && !state.equals("4")) {
                    return Xml.error(m, "订单" + o.get("orderId") + "不能支付").reply();
                }
                amount += Integer.parseInt(o.get("penalty")) + Integer.parseInt(o.get("fee"));
            }
            Map<String, String> card = card(req, req.param("card_no"));
            if (card != null) {
                amount = Math.max(0, amount - Double.parseDouble(card.get("catValues")));
            }
            String payId = "P" + req.state().next("agency_pay");
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("orders", paying);
            pay.put("amount", amount);
            pay.put("card", card == null ? "" : card.get("cardNo"));
            req.state().area("agency").put("pay:" + payId, pay);
            if (amount <= 0) {
                settle(req, payId, 1);
                return Xml.ok(m).el("order_info", "pay_type", "4", "order_id", payId, "pay_info",
                        payId).reply();
            }
            return payment(m, req.param("pay_type"), payId, subject,
                    "&total_fee=\"" + String.format("%.2f", amount) + "\"");
        });

        // POST order_id&pay_type&activity: the web page's in-page payment of its own order (the
        // page's server keeps the order and its price) -> as pay_order_info. The payment is kept
        // like an agency one, with the page's order as its one order.
        s.module("cyb_payment_info", req -> {
            String m = "cyb_payment_info";
            String orderId = req.param("order_id");
            String activity = req.param("activity");
            if (orderId == null || orderId.isEmpty() || orderId.equals("null") || activity == null
                    || activity.isEmpty() || activity.equals("null")) {
                return Xml.error(m, "订单信息有误").reply();
            }
            Map<String, String> order = new LinkedHashMap<>();
            order.put("orderId", orderId);
            order.put("activity", activity);
            order.put("order_state", "1");
            List<Map<String, String>> paying = new ArrayList<>();
            paying.add(order);
            String payId = "C" + req.state().next("agency_pay");
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("orders", paying);
            pay.put("card", "");
            req.state().area("agency").put("pay:" + payId, pay);
            return payment(m, req.param("pay_type"), payId, activity, "&body=\"" + orderId + "\"");
        });

        // POST payOrderId&resultType (1 paid, 2 not paid, 3 pending) -> info only; the web page's
        // payments report as cyb_payment_result with pay_order_id&result_type&activity.
        s.module("pay_result", req -> result(req, "pay_result", req.param("payOrderId"),
                req.param("resultType")));
        s.module("cyb_payment_result", req -> result(req, "cyb_payment_result",
                req.param("pay_order_id"), req.param("result_type")));

        // GET orderType (1 unpaid, 2 paid, 3 done)[&pageIndex from 0] -> <agency_order_list currentPage totalPage><agency_order/>..
        s.module("agency_order_list", req -> {
            String type = req.param("orderType");
            List<Map<String, String>> matching = new ArrayList<>();
            List<Map<String, String>> orders = orders(req);
            synchronized (orders) {
                for (Map<String, String> o : orders) {
                    if (tab(o.get("order_state")).equals(type)) {
                        matching.add(o);
                    }
                }
            }
            int page = 0;
            int size = matching.size();
            if (!"1".equals(type)) {
                page = req.param("pageIndex") == null ? 0 : Integer.parseInt(req.param("pageIndex"));
                size = PAGE_SIZE;
            }
            int totalPages = Math.max(1, (matching.size() + size - 1) / Math.max(size, 1));
            Xml xml = Xml.ok("agency_order_list").open("agency_order_list", "currentPage",
                    String.valueOf(page), "totalPage", String.valueOf(totalPages));
            for (int i = page * size; i < Math.min(matching.size(), (page + 1) * size); i++) {
                Map<String, String> o = matching.get(i);
                xml.el("agency_order", "orderId", o.get("orderId"), "lpn", o.get("lpn"), "date",
                        o.get("date"), "location", o.get("location"), "reason", o.get("reason"),
                        "failure_reason", o.get("failure_reason"), "penalty", o.get("penalty"),
                        "points", o.get("points"), "fee", o.get("fee"), "submit_time",
                        o.get("submit_time"), "order_state", o.get("order_state"));
            }
            return xml.close().reply();
        });

        // GET orderId -> info only; an unpaid order is dropped and its violation can be ordered again.
        s.module("cancel_agency_order", req -> {
            List<Map<String, String>> orders = orders(req);
            synchronized (orders) {
                for (Map<String, String> o : orders) {
                    if (o.get("orderId").equals(req.param("orderId"))) {
                        String state = o.get("order_state");
                        if (!state.equals("1") && !state.equals("4")) {
                            return Xml.error("cancel_agency_order", "已支付的订单不能取消").reply();
                        }
                        orders.remove(o);
                        return Xml.ok("cancel_agency_order").reply();
                    }
                }
            }
            return Xml.error("cancel_agency_order", "订单不存在").reply();
        });

        // POST orderId&province&city&bankName&cardNumber&name -> info only; a paid order becomes "refund requested".
        s.module("refund", req -> {
            for (String p : new String[] { "orderId", "province", "city", "bankName", "cardNumber", "name" }) {
                if (req.param(p) == null || req.param(p).trim().isEmpty()) {
                    return Xml.error("refund", "请填写完整的退款信息").reply();
                }
            }
            List<Map<String, String>> orders = orders(req);
            synchronized (orders) {
                for (Map<String, String> o : orders) {
                    if (o.get("orderId").equals(req.param("orderId"))) {
                        String state = o.get("order_state");
                        if (!state.equals("3") && !state.equals("6")) {
                            return Xml.error("refund", "该订单不能退款").reply();
                        }
                        o.put("order_state", "7");
                        o.put("refund_card", req.param("cardNumber").replace(" ", ""));
                        return Xml.ok("refund").reply();
                    }
                }
            }
            return Xml.error("refund", "订单不存在").reply();
        });

        // GET &mobile -> <section name/><card cardNo cardName cardType cardState catValues cardTimeLimit/>..
        s.module("html_usercard_list", req -> {
            String mobile = req.param("mobile");
            if (mobile == null || mobile.isEmpty()) {
                return Xml.error("html_usercard_list", "请先绑定手机号").reply();
            }
            Xml xml = Xml.ok("html_usercard_list");
            String section = null;
            for (Map<String, String> c : cards(req, mobile)) {
                if (!c.get("section").equals(section)) {
                    section = c.get("section");
                    xml.el("section", "name", section);
                }
                xml.el("card", "cardNo", c.get("cardNo"), "cardName", c.get("cardName"), "cardType",
                        c.get("cardType"), "cardState", c.get("cardState"), "catValues",
                        c.get("catValues"), "cardTimeLimit", c.get("cardTimeLimit"), "phoneNo", c.get("phoneNo"),
                        "useTime", c.get("useTime"));
            }
            return xml.reply();
        });
    }

    private static Reply result(Request req, String m, String payId, String type) throws Exception {
        int result;
        try {
            result = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return Xml.error(m, "缺少支付结果").reply();
        }
        if (req.state().area("agency").get("pay:" + payId) == null) {
            return Xml.error(m, "支付单不存在").reply();
        }
        settle(req, payId, result);
        return Xml.ok(m).reply();
    }

    /**
     * A confirmed payment as PayConfirmParser reads it: Alipay's order string (pay type 1), or
     * WeChat's order as well (pay type 2).
     */
    private static Reply payment(String m, String payType, String payId, String subject, String more) {
        String type = "2".equals(payType) ? "2" : "1";
        Xml xml = Xml.ok(m).el("order_info", "pay_type", type, "order_id", payId, "pay_info",
                "partner=\"stand-in\"&out_trade_no=\"" + payId + "\"&subject=\"" + subject + "\"" + more);
        if (type.equals("2")) {
            xml.el("WXPay", "appid", "stand-in", "partnerid", "stand-in", "prepayid", "wx" + payId,
                    "noncestr", payId, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", Integer.toHexString((payId + more).hashCode()));
        }
        return xml.reply();
    }

    /**
     * Moves the orders of a payment on: 1 paid (coupon used), 2 failed, 3 confirming. A mall order
     * becomes paid (order_status 2) or stays unpaid.
     */
    private static void settle(Request req, String payId, int result) throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> pay = (Map<String, Object>) req.state().area("agency").get("pay:" + payId);
        @SuppressWarnings("unchecked")
        List<Map<String, String>> paying = (List<Map<String, String>>) pay.get("orders");
        String state = result == 1 ? "3" : result == 3 ? "2" : "4";
        for (Map<String, String> o : paying) {
            if (o.containsKey("order_status")) {
                o.put("order_status", result == 1 ? "2" : o.get("order_status"));
            } else {
                o.put("order_state", state);
            }
        }
        if (result == 1 && !"".equals(pay.get("card"))) {
            Map<String, String> card = card(req, (String) pay.get("card"));
            if (card != null) {
                card.put("cardState", "3");
            }
        }
    }

    /** The tab an order state shows under: 1 unpaid, 2 paid, 3 done. */
    private static String tab(String state) {
        switch (state) {
            case "1":
            case "4":
                return "1";
            case "5":
            case "6":
            case "8":
                return "3";
            default:
                return "2";
        }
    }

    private static Reply violations(Request req, String m, String lpn) throws Exception {
        if (lpn == null || lpn.isEmpty()) {
            return Xml.error(m, "没有可代办的违章").reply();
        }
        List<Map<String, String>> orders = orders(req);
        Xml xml = Xml.ok(m);
        for (String[] v : allViolations()) {
            if (v[0].equals(lpn)) {
                Map<String, String> order = orderOfViolation(orders, v[1]);
                String state = !"1".equals(v[8]) ? "2" : order == null ? "0" : "1";
                xml.el("wz_agency", "wzid", v[1], "lpn", v[0], "time", v[2], "location", v[3],
                        "reason", v[4], "penalty", v[5], "points", v[6], "state", state, "fee", v[7]);
            }
        }
        return xml.reply();
    }

    /** The plate a violation query's request id stands for, kept under "request:<id>" in area "violation". */
    private static String lpnOfRequest(Request req, String requestId) {
        Object lpn = req.state().area("violation").get("request:" + requestId);
        return lpn == null ? null : lpn.toString();
    }

    private static Map<String, String> orderOfViolation(List<Map<String, String>> orders, String wzid) {
        synchronized (orders) {
            for (Map<String, String> o : orders) {
                if (o.get("wzid").equals(wzid)) {
                    return o;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> orders(Request req) {
        return (List<Map<String, String>>) req.state().area("agency", req.param("uid"))
                .computeIfAbsent("orders", k -> new ArrayList<Map<String, String>>());
    }

    private static String[] violation(String wzid) throws Exception {
        for (String[] v : allViolations()) {
            if (v[1].equals(wzid)) {
                return v;
            }
        }
        return null;
    }

    /**
     * The violations the query knows (data/violation/violations.txt, kept by the violation area),
     * as lpn|wzid|time|location|reason|penalty|points|fee|agency; the wzid is the plate and the
     * row's number for the plate, as the query hands it out.
     */
    private static List<String[]> allViolations() throws Exception {
        List<String[]> out = new ArrayList<>();
        Map<String, Integer> perPlate = new LinkedHashMap<>();
        for (String line : Files.readAllLines(StubServer.data("violation/violations.txt"),
                StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                String[] v = line.split("\\|", -1);
                int n = perPlate.merge(v[0], 1, Integer::sum);
                out.add(new String[] { v[0], v[0] + "-" + n, v[3], v[4], v[5], v[6], v[7], v[9], v[8] });
            }
        }
        return out;
    }

    /** The coupons of a phone number; each number starts with a copy of data/agency/cards.txt. */
    @SuppressWarnings("unchecked")
    static List<Map<String, String>> cards(Request req, String mobile) throws Exception {
        Map<String, Object> wallet = req.state().area("cards");
        synchronized (wallet) {
            List<Map<String, String>> cards = (List<Map<String, String>>) wallet.get(mobile);
            if (cards == null) {
                cards = new ArrayList<>();
                for (String line : Files.readAllLines(StubServer.data("agency/cards.txt"),
                        StandardCharsets.UTF_8)) {
                    if (line.startsWith("#") || line.trim().isEmpty()) {
                        continue;
                    }
                    String[] f = line.split("\\|");
                    Map<String, String> c = new LinkedHashMap<>();
                    c.put("cardNo", String.valueOf(800000 + req.state().next("card_no")));
                    c.put("section", f[0]);
                    c.put("cardName", f[1]);
                    c.put("cardType", f[2]);
                    c.put("cardState", f[3]);
                    c.put("catValues", f[4]);
                    c.put("cardTimeLimit", f[5]);
                    cards.add(c);
                }
                wallet.put(mobile, cards);
            }
            return cards;
        }
    }

    /** A usable agency coupon (type 5, state 1) with this number, of any phone number, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> card(Request req, String cardNo) {
        if (cardNo == null || cardNo.isEmpty()) {
            return null;
        }
        for (Object list : req.state().area("cards").values()) {
            for (Map<String, String> c : (List<Map<String, String>>) list) {
                if (c.get("cardNo").equals(cardNo) && "5".equals(c.get("cardType"))
                        && "1".equals(c.get("cardState"))) {
                    return c;
                }
            }
        }
        return null;
    }
}
