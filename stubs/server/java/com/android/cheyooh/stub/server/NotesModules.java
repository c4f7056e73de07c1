// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

/** Server modules of the area: notes backup. Each is added here with s.module("m", req -> ...). */
final class NotesModules {

    private NotesModules() {
    }

    static void register(StubServer s) {
    }
}
