// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

/** Server modules of the area: the mall (categories, products, orders). Each is added here with s.module("m", req -> ...). */
final class MallModules {

    private MallModules() {
    }

    static void register(StubServer s) {
    }
}
