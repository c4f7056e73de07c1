// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

/** Server modules of the area: user account, login, profile, favourites. Each is added here with s.module("m", req -> ...). */
final class UserModules {

    private UserModules() {
    }

    static void register(StubServer s) {
    }
}
