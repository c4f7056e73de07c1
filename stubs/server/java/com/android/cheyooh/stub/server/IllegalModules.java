// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

/** Server modules of the area: places with many violations. Each is added here with s.module("m", req -> ...). */
final class IllegalModules {

    private IllegalModules() {
    }

    static void register(StubServer s) {
    }
}
