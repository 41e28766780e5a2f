package com.ixnefen.h3y.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.StubServer;

/**
 * The start command: starts the replacement backend on a loopback port, points the app at it, and
 * runs the app from its launcher in Robolectric (see AppRun).
 */
public class AppRunner {
    public static void main(String[] args) {
        StubServer.Running server = StubServer.start(Integer.getInteger("h3y.server.port", 0));
        System.setProperty("h3y.api", "http://127.0.0.1:" + server.port() + "/CfApi/index.php?r=");
        System.setProperty("h3y.skin", "http://127.0.0.1:" + server.port() + "/CfApi/skin/");
        Result r = JUnitCore.runClasses(AppRun.class);
        for (Failure f : r.getFailures()) {
            System.out.println("FAILED: " + f.getMessage());
            f.getException().printStackTrace(System.out);
        }
        server.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
