// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

/** Server modules of the area: news list, articles, comments. Each is added here with s.module("m", req -> ...). */
final class NewsModules {

    private NewsModules() {
    }

    static void register(StubServer s) {
    }
}
