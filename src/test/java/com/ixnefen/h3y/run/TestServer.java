package com.ixnefen.h3y.run;

import stubserver.StubServer;

/**
 * Starts the replacement backend once per test class loader and points the app's address setting at it.
 * Call start() before the app's web classes are first used (e.g. in @Before).
 */
public final class TestServer {
    private static StubServer.Running running;

    private TestServer() {
    }

    public static synchronized void start() {
        if (running == null) {
            running = StubServer.start(0);
            System.setProperty("h3y.api", "http://127.0.0.1:" + running.port() + "/CfApi/index.php?r=");
        }
    }

    /** The last SMS or e-mail code the server sent to that phone or address. */
    public static String code(String target) {
        return StubServer.sentCode(target);
    }
}
