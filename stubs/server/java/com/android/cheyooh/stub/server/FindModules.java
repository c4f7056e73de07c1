// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

/** Server modules of the area: the find tab and its ads. Each is added here with s.module("m", req -> ...). */
final class FindModules {

    private FindModules() {
    }

    static void register(StubServer s) {
    }
}
