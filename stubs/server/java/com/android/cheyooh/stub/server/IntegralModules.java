// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

/** Server modules of the area: integral points and the Duiba mall. Each is added here with s.module("m", req -> ...). */
final class IntegralModules {

    private IntegralModules() {
    }

    static void register(StubServer s) {
    }
}
