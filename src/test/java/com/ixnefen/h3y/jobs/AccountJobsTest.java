package com.ixnefen.h3y.jobs;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import com.ixnefen.h3y.application.manager.AppManager;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.xmpp.XmppCore;
import com.ixnefen.h3y.data.web.HttpEngine;
import com.ixnefen.h3y.data.web.models.request.LoginReq;
import com.ixnefen.h3y.data.web.models.request.RegisterReq;
import com.ixnefen.h3y.data.web.models.response.LoginRes;
import com.ixnefen.h3y.data.web.models.response.RegisterRes;
import com.ixnefen.h3y.run.Driver;
import com.ixnefen.h3y.run.TestServer;
import com.ixnefen.h3y.view.activity.LoginActivity;
import com.ixnefen.h3y.view.activity.MainActivity;
import com.ixnefen.h3y.view.activity.RegisterActivity;
import com.ixnefen.h3y.view.activity.StartPageActivity;
import com.ixnefen.h3y.view.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs A1–A15 (start-up and account) run from the launcher against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    static {
        // XMPP logins go to this machine (a refused connection when no chat server runs)
        System.setProperty("h3y.xmpp", "127.0.0.1");
    }

    private final Driver d = new Driver();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        set(AuthCore.class, "instance", null);
    }

    @After
    public void tearDown() throws Exception {
        AppManager.getAppManager().finishAllActivity();
        Field f = XmppCore.class.getDeclaredField("singleInstance");
        f.setAccessible(true);
        if (f.get(null) != null) {
            ((XmppCore) f.get(null)).closeConnection(false);
            f.set(null, null);
        }
    }

    @Test
    public void a1StartWithoutLoginShowsWelcome() {
        d.start(StartPageActivity.class, null);
        d.settle(2000);
        assertTrue(d.top() instanceof WelcomeActivity);
    }

    @Test
    public void a3LogIn() {
        String name = "u" + (System.nanoTime() % 1000000000L);
        account(name + "@mail.example", name, "pass1234");
        d.start(StartPageActivity.class, null);
        d.settle(2000);
        d.click("btn_activity_welcome_login");
        assertTrue(d.top() instanceof LoginActivity);
        d.type("et_activity_login_name", name + "@mail.example");
        d.type("et_activity_login_psd", "pass1234");
        d.click("rlyt_activity_login_next");
        d.settle(2000);
        assertTrue(String.valueOf(d.top()), d.top() instanceof MainActivity);
        assertEquals(name, AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
    }

    /** An account on the server made with the app's own request (e-mail or verified phone). */
    private static void account(String phoneOrMail, String name, String pass) {
        RegisterReq r = new RegisterReq();
        r.setType(1);
        r.setAccount(phoneOrMail);
        r.setPassword(pass);
        new HttpEngine<RegisterReq, RegisterRes>().syncRequest(r, RegisterRes.class);
        if (!phoneOrMail.contains("@")) {
            r = new RegisterReq();
            r.setType(3);
            r.setMobile(phoneOrMail);
            r.setCode(TestServer.code(phoneOrMail));
            new HttpEngine<RegisterReq, RegisterRes>().syncRequest(r, RegisterRes.class);
        }
        r = new RegisterReq();
        r.setType(2);
        r.setAccount(phoneOrMail);
        r.setPassword(pass);
        r.setUserName(name);
        assertEquals("200", new HttpEngine<RegisterReq, RegisterRes>().syncRequest(r, RegisterRes.class).getCode());
    }

    private static void set(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
