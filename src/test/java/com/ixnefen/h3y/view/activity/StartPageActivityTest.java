package com.ixnefen.h3y.view.activity;

import android.support.v4.view.ViewPager;

import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.run.Driver;
import com.ixnefen.h3y.run.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the launcher goes on by the saved login. */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {
    @Before
    public void setUp() {
        System.setProperty("h3y.xmpp", "127.0.0.1");
        TestServer.start();
    }

    @Test
    public void withoutSavedLoginGoesToWelcome() {
        if (AuthCore.getAuthCore().isLogin()) {
            AuthCore.getAuthCore().logout();
        }
        Driver d = new Driver();
        d.start(StartPageActivity.class, null);
        d.settle(2000);
        assertTrue(d.top() instanceof WelcomeActivity);
    }

    @Test
    public void withSavedLoginOpensMainWithThreePages() {
        UserEO user = new UserEO();
        user.setUid("start-" + System.nanoTime());
        user.setAccount("start" + System.nanoTime());
        AuthInfo info = new AuthInfo();
        info.setUser(user);
        info.setPassword("abc123");
        AuthCore.getAuthCore().login(info);
        Driver d = new Driver();
        d.start(StartPageActivity.class, null);
        d.settle(2000);
        assertTrue(d.top() instanceof MainActivity);
        ViewPager pager = ((MainActivity) d.top()).getContentVp();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
