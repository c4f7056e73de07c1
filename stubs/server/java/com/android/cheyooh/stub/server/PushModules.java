// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

import java.util.Map;

/**
 * Server modules of the area: push registration and message clicks. The registration id is kept
 * per uid; each click report is counted per message and kind (click=1 dismissed, 2 opened).
 */
final class PushModules {

    private PushModules() {
    }

    static void register(StubServer s) {
        // GET ?m=submsg&uid..&&registration_id=<JPush id>
        s.module("submsg", req -> {
            String id = req.param("registration_id");
            if (id == null || id.isEmpty()) {
                return Xml.error("submsg", "缺少推送注册号").reply();
            }
            req.state().area("push", String.valueOf(req.param("uid"))).put("registration_id", id);
            return Xml.ok("submsg").reply();
        });
        // GET ?m=p_msg_click&click&registId&p_msgid&type
        s.module("p_msg_click", req -> {
            String msgId = req.param("p_msgid");
            if (msgId == null || msgId.isEmpty() || "null".equals(msgId)) {
                return Xml.error("p_msg_click", "缺少消息编号").reply();
            }
            Map<String, Object> clicks = req.state().area("push");
            String key = "click:" + msgId + ":" + req.param("click");
            clicks.merge(key, 1, (a, b) -> (Integer) a + (Integer) b);
            return Xml.ok("p_msg_click").info("count", String.valueOf(clicks.get(key))).reply();
        });
    }
}
