package com.ixnefen.h3y.jobs;

import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.run.Driver;
import com.ixnefen.h3y.run.TestServer;
import com.ixnefen.h3y.view.activity.MainActivity;
import com.ixnefen.h3y.view.activity.MyReleaseSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings jobs B1-B18 (jobs.md): Menu -> MyReleaseSettingActivity and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private Driver d;
    private String name;

    @Before
    public void setUp() {
        System.setProperty("h3y.xmpp", "127.0.0.1");
        TestServer.start();
        name = "s" + System.nanoTime() % 1000000000L;
        UserAction a = new UserAction();
        a.register(1, name + "@m.example", "abc123", null, null, null);
        a.register(2, name + "@m.example", "abc123", name, null, null);
        d = new Driver();
    }

    @Test
    public void explore() {
        d.start(MainActivity.class, null);
        d.settle(1500);
        System.out.println("TOP " + d.top() + " " + d.texts());
        d.click("img_activity_chatting_pull_down");
        d.settle(1000);
        d.click("img_layout_chatting_menu_setting");
        d.settle(1000);
        System.out.println("TOP " + d.top() + " " + d.texts());
    }
}
