// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server modules of the area: the wallet (balance, history, withdrawal) and redeeming a gift card.
 * Each uid's wallet lives in the state area "wallet": "balance" (BigDecimal) and "items" (history,
 * newest first: type 1 in / 2 out, status 0 processing / 1 done / 2 failed, money, time); a new
 * wallet starts with the credit data/wallet/wallet.txt gives. The cards are the ones the agency
 * modules list (html_usercard_list, state area "cards"); SMS codes come from cyb_phone_verification there.
 */
final class WalletModules {

    private WalletModules() {
    }

    static void register(StubServer s) {
        s.module("user_wallet_list", req -> Xml.ok("user_wallet_list")
                .el("balance", "money", balance(wallet(req)).toPlainString()).reply());
        s.module("user_wallet_useList_v5", req -> {
            Map<String, Object> w = wallet(req);
            List<Map<String, String>> items = items(w);
            int page;
            try {
                page = Math.max(1, Integer.parseInt(String.valueOf(req.param("pageIndex"))));
            } catch (NumberFormatException e) {
                page = 1;
            }
            int total = (items.size() + MallModules.PAGE_SIZE - 1) / MallModules.PAGE_SIZE;
            Xml x = Xml.ok("user_wallet_useList_v5").info("currentPage", String.valueOf(page),
                    "totalPage", String.valueOf(total), "total", balance(w).toPlainString());
            for (int i = (page - 1) * MallModules.PAGE_SIZE; i < Math.min(items.size(), page * MallModules.PAGE_SIZE); i++) {
                Map<String, String> it = items.get(i);
                x.el("item", "type", it.get("type"), "status", it.get("status"), "money", it.get("money"),
                        "time", it.get("time"));
            }
            return x.reply();
        });
        // POST money, city, bankName, cardNumber, name: the money leaves the balance at once and the
        // transfer stays "processing".
        s.module("user_wallet_takeOut", req -> {
            Map<String, Object> w = wallet(req);
            BigDecimal money;
            try {
                money = new BigDecimal(String.valueOf(req.param("money")));
            } catch (NumberFormatException e) {
                return Xml.error("user_wallet_takeOut", "请输入转出金额").reply();
            }
            if (money.signum() <= 0 || money.compareTo(balance(w)) > 0) {
                return Xml.error("user_wallet_takeOut", "转出金额超过余额").reply();
            }
            String card = req.param("cardNumber");
            if (card == null || !card.matches("\\d{5,25}") || empty(req.param("bankName"))
                    || empty(req.param("name")) || empty(req.param("city"))) {
                return Xml.error("user_wallet_takeOut", "银行卡信息不完整").reply();
            }
            synchronized (w) {
                w.put("balance", balance(w).subtract(money));
                items(w).add(0, item("2", "0", money.toPlainString()));
            }
            return Xml.ok("user_wallet_takeOut").reply();
        });
        // &phone &cardNo: recharges a usable card to the phone; the card is used up.
        s.module("html_use_card", req -> {
            String phone = req.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return Xml.error("html_use_card", "手机号码有误").reply();
            }
            for (Object list : req.state().area("cards").values()) {
                @SuppressWarnings("unchecked")
                List<Map<String, String>> cards = (List<Map<String, String>>) list;
                for (Map<String, String> c : cards) {
                    if (c.get("cardNo").equals(req.param("cardNo"))) {
                        synchronized (c) {
                            if ("3".equals(c.get("cardState"))) {
                                return Xml.error("html_use_card", "该卡券已使用").reply();
                            }
                            if ("4".equals(c.get("cardState"))) {
                                return Xml.error("html_use_card", "该卡券已过期").reply();
                            }
                            c.put("cardState", "3");
                            c.put("phoneNo", phone);
                            c.put("useTime", now());
                        }
                        return Xml.ok("html_use_card").reply();
                    }
                }
            }
            return Xml.error("html_use_card", "卡券不存在").reply();
        });
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static Map<String, String> item(String type, String status, String money) {
        Map<String, String> it = new LinkedHashMap<>();
        it.put("type", type);
        it.put("status", status);
        it.put("money", money);
        it.put("time", now());
        return it;
    }

    static Map<String, Object> wallet(Request req) {
        Map<String, Object> w = req.state().area("wallet", req.param("uid"));
        synchronized (w) {
            if (!w.containsKey("balance")) {
                BigDecimal balance = BigDecimal.ZERO;
                List<Map<String, String>> items = new ArrayList<>();
                for (Map<String, String> r : MallModules.records("wallet/wallet.txt")) {
                    balance = balance.add(new BigDecimal(r.get("money")));
                    items.add(0, item("1", "1", r.get("money")));
                }
                w.put("items", items);
                w.put("balance", balance);
            }
        }
        return w;
    }

    private static BigDecimal balance(Map<String, Object> w) {
        return (BigDecimal) w.get("balance");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> items(Map<String, Object> w) {
        return (List<Map<String, String>>) w.get("items");
    }
}
