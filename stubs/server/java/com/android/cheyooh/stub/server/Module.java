// Part of the stand-in for the app's own server, which can't be had.
package com.android.cheyooh.stub.server;

/** One server module: answers the requests whose {@code m} (or path) it is registered under. */
public interface Module {
    Reply handle(Request req) throws Exception;
}
