// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

/** Net core: device registration (the app's AutoRegister before its first request). */
final class CoreModules {

    private CoreModules() {
    }

    static void register(StubServer s) {
        // GET ?m=register&imei&ver&channel&key&tagversion -> <register uid/>; same imei, same uid.
        s.module("register", req -> {
            String imei = req.param("imei");
            if (imei == null || imei.isEmpty()) {
                return Xml.error("register", "缺少设备号").reply();
            }
            return Xml.ok("register").el("register", "uid", req.state().register(imei)).reply();
        });
    }
}
