// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Server modules of the area: the wallet (balance, history, withdrawal), gift cards and SMS codes.
 * Each uid's wallet lives in the state area "wallet": "balance" (BigDecimal), "items" (history,
 * newest first: type 1 in / 2 out, status 0 processing / 1 done / 2 failed, money, time) and
 * "cards" (cardType, cardName, cardNo, value, timeLimit, state 1 usable / 3 used / 4 expired,
 * phone, useTime). A new wallet starts as data/wallet/wallet.txt says. html_usercard_list answers, per
 * section, {@code <section name/>} followed by its {@code <card cardType cardName cardNo value timeLimit
 * state phone useTime/>} elements.
 */
final class WalletModules {

    private static final Random RANDOM = new Random();

    private WalletModules() {
    }

    static void register(StubServer s) {
        s.module("user_wallet_list", req -> {
            Map<String, Object> w = wallet(req);
            int usable = 0;
            for (Map<String, String> c : cards(w)) {
                usable += "1".equals(state(c)) ? 1 : 0;
            }
            return Xml.ok("user_wallet_list").el("balance", "money", balance(w).toPlainString())
                    .el("card", "text", usable + "张可用").reply();
        });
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
        s.module("html_usercard_list", req -> {
            Xml x = Xml.ok("html_usercard_list");
            String[] sections = {"可使用的卡券", "已使用或过期的卡券"};
            for (int i = 0; i < sections.length; i++) {
                boolean usable = i == 0;
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> c : cards(wallet(req))) {
                    if ("1".equals(state(c)) == usable) {
                        list.add(c);
                    }
                }
                if (list.isEmpty()) {
                    continue;
                }
                x.el("section", "name", sections[i]);
                for (Map<String, String> c : list) {
                    x.el("card", "cardType", c.get("cardType"), "cardName", c.get("cardName"), "cardNo", c.get("cardNo"),
                            "value", c.get("value"), "timeLimit", c.get("timeLimit"), "state", state(c),
                            "phone", c.get("phone"), "useTime", c.get("useTime"));
                }
            }
            return x.reply();
        });
        // &phone &cardNo: recharges a usable card of the uid to the phone; the card is used up.
        s.module("html_use_card", req -> {
            String phone = req.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return Xml.error("html_use_card", "手机号码有误").reply();
            }
            for (Map<String, String> c : cards(wallet(req))) {
                if (c.get("cardNo").equals(req.param("cardNo"))) {
                    synchronized (c) {
                        if ("3".equals(state(c))) {
                            return Xml.error("html_use_card", "该卡券已使用").reply();
                        }
                        if ("4".equals(state(c))) {
                            return Xml.error("html_use_card", "该卡券已过期").reply();
                        }
                        c.put("state", "3");
                        c.put("phone", phone);
                        c.put("useTime", now());
                    }
                    return Xml.ok("html_use_card").reply();
                }
            }
            return Xml.error("html_use_card", "卡券不存在").reply();
        });
        // &phone (query or form): a new six-digit code for the phone, sent back as the SMS would.
        s.module("cyb_phone_verification", req -> {
            String phone = req.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return Xml.error("cyb_phone_verification", "手机号码有误").reply();
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            req.state().area("sms").put(phone, code);
            return Xml.ok("cyb_phone_verification").el("code", "phone", phone, "captcha", code).reply();
        });
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** A card past its last day counts as expired unless it was used. */
    private static String state(Map<String, String> c) {
        if ("1".equals(c.get("state")) && LocalDate.parse(c.get("timeLimit")).isBefore(LocalDate.now())) {
            return "4";
        }
        return c.get("state");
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
                List<Map<String, String>> cards = new ArrayList<>();
                for (Map<String, String> r : MallModules.records("wallet/wallet.txt")) {
                    if ("credit".equals(r.get("kind"))) {
                        balance = balance.add(new BigDecimal(r.get("money")));
                        items.add(0, item("1", "1", r.get("money")));
                    } else {
                        r.remove("kind");
                        r.put("cardNo", req.param("uid") + String.format("%04d", cards.size() + 1));
                        r.put("state", "1");
                        cards.add(r);
                    }
                }
                w.put("items", items);
                w.put("cards", cards);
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

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> cards(Map<String, Object> w) {
        return (List<Map<String, String>>) w.get("cards");
    }
}
