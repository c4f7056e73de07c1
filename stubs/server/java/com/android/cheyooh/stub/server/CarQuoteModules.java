// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

/** Server modules of the area: car quotes (brands, models, prices, dealers, pictures). Each is added here with s.module("m", req -> ...). */
final class CarQuoteModules {

    private CarQuoteModules() {
    }

    static void register(StubServer s) {
    }
}
