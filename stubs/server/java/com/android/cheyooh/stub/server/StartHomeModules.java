// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

/** Server modules of the area: start-up and home screen (launch switch, start-up and home ads, weather, red points, city list). Each is added here with s.module("m", req -> ...). */
final class StartHomeModules {

    private StartHomeModules() {
    }

    static void register(StubServer s) {
    }
}
