package com.ixnefen.h3y.jobs;

import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.run.Driver;
import com.ixnefen.h3y.run.TestServer;
import com.ixnefen.h3y.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
    @Before
    public void setUp() {
        System.setProperty("h3y.xmpp", "127.0.0.1");
        TestServer.start();
    }

    private String register() {
        String name = "c" + (System.nanoTime() % 100000000L);
        UserAction a = new UserAction();
        a.register(1, name + "@mail.example", "abc123", null, null, null);
        a.register(2, name + "@mail.example", "abc123", name, null, null);
        return name;
    }

    @Test
    public void explore() {
        register();
        Driver d = new Driver();
        d.start(MainActivity.class, null);
        ((MainActivity) d.top()).getContentVp().setCurrentItem(0, false);
        d.settle(2000);
        System.out.println("TEXTS " + d.texts());
    }
}
