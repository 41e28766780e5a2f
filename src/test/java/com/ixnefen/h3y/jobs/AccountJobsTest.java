/*
 * Drives the app's screens through Driver against TestServer, one job per test: start-up, login,
 * sign-up by phone or mail, agreement, tags and friends, password reset, staying logged in and
 * leaving. Accounts are made beforehand with the app's own HTTP requests, so each test only walks
 * its own screens. Each test starts the server and drops the AuthCore singleton, so the stored
 * login is read afresh. Afterwards every activity is finished and any XmppCore connection is
 * closed and cleared, so no state reaches the next test. until() polls the app up to 10 s for
 * results that need the server.
 */
package com.ixnefen.h3y.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.application.manager.AppManager;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.core.xmpp.XmppCore;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.data.web.HttpEngine;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.dto.RecommendDTO;
import com.ixnefen.h3y.data.web.models.request.LoginReq;
import com.ixnefen.h3y.data.web.models.request.RegisterReq;
import com.ixnefen.h3y.data.web.models.response.LoginRes;
import com.ixnefen.h3y.data.web.models.response.RegisterRes;
import com.ixnefen.h3y.run.Driver;
import com.ixnefen.h3y.run.TestServer;
import com.ixnefen.h3y.view.activity.FillAccountActivity;
import com.ixnefen.h3y.view.activity.ForgetPasswordActivity;
import com.ixnefen.h3y.view.activity.LoginActivity;
import com.ixnefen.h3y.view.activity.MainActivity;
import com.ixnefen.h3y.view.activity.ReFriendsActivity;
import com.ixnefen.h3y.view.activity.RecommendActivity;
import com.ixnefen.h3y.view.activity.RegisterActivity;
import com.ixnefen.h3y.view.activity.ResetPasswordActivity;
import com.ixnefen.h3y.view.activity.RetrieveByMailActivity;
import com.ixnefen.h3y.view.activity.RetrieveByMobileActivity;
import com.ixnefen.h3y.view.activity.ShowActivity;
import com.ixnefen.h3y.view.activity.StartPageActivity;
import com.ixnefen.h3y.view.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up and account jobs, run from the launcher against the replacement server; a login elsewhere is in
 * ChatJobsTest, which runs the chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    static {
        // XMPP logins go to this machine (refused when no chat server runs), never to the app's own address
        System.setProperty("h3y.xmpp", "127.0.0.1");
    }

    /**
     * One password for every account the tests create or type in. Its six letters and digits pass
     * the 4–20 character rule checked in signUpChecks.
     */
    private static final String PWD = "abc123";
    /**
     * JUnit builds a new instance per test, so each test has its own Driver and its own name, mail
     * and phone.
     */
    private final Driver d = new Driver();
    /**
     * "a" plus nanoTime mod 10^9, e.g. "a123456789", so accounts from separate runs do not collide
     * on the server.
     */
    private final String name = "a" + System.nanoTime() % 1000000000L;
    private final String mail = name + "@mail.example";
    /**
     * "13" plus nine zero-padded digits makes 11 digits, e.g. remainder 42 gives 13000000042.
     * nanoTime is read again here, so the digits need not match name's.
     */
    private final String phone = "13" + String.format("%09d", System.nanoTime() % 1000000000L);

    @Before
    public void setUp() throws Exception {
        // The server runs before any screen starts, and the AuthCore singleton is dropped so the
        // login stored on the device is loaded again.
        TestServer.start();
        coldStart();
    }

    @After
    public void tearDown() throws Exception {
        // Finishes every activity, so no screen from this test is on top in the next one.
        AppManager.getAppManager().finishAllActivity();
        // The XMPP singleton is reached through reflection. If a test created it, its connection
        // is closed and the field cleared, so the next test starts without it.
        Field f = XmppCore.class.getDeclaredField("singleInstance");
        f.setAccessible(true);
        if (f.get(null) != null) {
            ((XmppCore) f.get(null)).closeConnection(false);
            f.set(null, null);
        }
    }

    @Test
    public void startThenChooseLogInOrSignUp() {
        // With no stored login, the start page leads to the welcome screen.
        d.start(StartPageActivity.class, null);
        until(() -> d.top() instanceof WelcomeActivity);
        Activity welcome = d.top();
        d.click("btn_activity_welcome_login");
        assertTrue(d.top() instanceof LoginActivity);
        // back on the welcome screen (it stays below), the other button
        welcome.findViewById(R.id.btn_activity_welcome_register).performClick();
        d.settle(300);
        assertTrue(d.top() instanceof RegisterActivity);
    }

    @Test
    public void logIn() {
        // The account is made on the server first, so the screen only has to log in.
        account(mail, name);
        toLogin();
        d.type("et_activity_login_name", mail);
        d.type("et_activity_login_psd", PWD);
        d.click("rlyt_activity_login_next");
        until(() -> d.top() instanceof MainActivity);
        // The stored user's account is the user name given at sign-up, not the mail typed into the
        // form.
        assertEquals(name, AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
    }

    @Test
    public void showPassword() {
        // A password field shows its text when the variation flips to VISIBLE_PASSWORD. Each tap
        // on the eye icon toggles between the two.
        int shown = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        toLogin();
        d.click("iv_activity_login_password");
        assertEquals(shown, ((EditText) d.view("et_activity_login_psd")).getInputType());
        d.click("iv_activity_login_password");
        assertEquals(hidden, ((EditText) d.view("et_activity_login_psd")).getInputType());
        // The register screen has two separate toggles, one for the password and one for the
        // parent's password.
        d.start(RegisterActivity.class, null);
        d.click("iv_activity_register_password");
        d.click("iv_activity_register_parent_password");
        assertEquals(shown, ((EditText) d.view("et_activity_register_psd")).getInputType());
        assertEquals(shown, ((EditText) d.view("et_activity_register_parent_psd")).getInputType());
    }

    @Test
    public void signUpByPhoneWithSmsCode() {
        // A phone number as account leads to the SMS code screen.
        toRegister(phone);
        assertTrue(d.top() instanceof RetrieveByMobileActivity);
        assertTrue(d.texts().contains(phone));
        TextView obtain = (TextView) d.view("tv_activity_mobile_retrieve_obtain");
        // Right after the code is sent, the button is disabled and counts down, e.g. "59S".
        assertFalse(obtain.isEnabled());
        assertTrue(obtain.getText().toString().matches("\\d+S"));
        // TestServer.code gives the code the server issued for this number.
        d.type("et_activity_mobile_retrieve_verification", TestServer.code(phone));
        d.click("rlyt_activity_mobile_retrieve_next");
        until(() -> d.top() instanceof FillAccountActivity);
    }

    @Test
    public void resendCodeAfterCooldown() {
        toRegister(phone);
        String first = TestServer.code(phone);
        // Moves the main looper 61 s ahead, past the countdown, so the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView obtain = (TextView) d.view("tv_activity_mobile_retrieve_obtain");
        assertTrue(obtain.isEnabled());
        assertEquals("获取验证码", obtain.getText().toString());
        d.click("tv_activity_mobile_retrieve_obtain");
        d.settle(500);
        // A second tap made the server issue a different code and restarted the countdown.
        assertNotEquals(first, TestServer.code(phone));
        assertFalse(obtain.isEnabled());
    }

    @Test
    public void signUpByMailChooseNameAndFriends() {
        account("x" + mail, "x" + name);
        toRegister(mail);
        Activity fill = d.top();
        assertTrue(fill instanceof FillAccountActivity);
        // Back on the fill-account screen leaves the same activity on top.
        d.back();
        assertSame(fill, d.top());
        d.type("et_activity_fill_account_name", name);
        d.click("rlyt_activity_fill_account_next");
        until(() -> d.top() instanceof ReFriendsActivity);
        assertEquals(name, AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
        GridView grid = (GridView) d.view("gv_activity_refriends_content");
        // The recommended friends the screen was started with, in grid order.
        List<RecommendDTO> tj = (List<RecommendDTO>) d.top().getIntent().getSerializableExtra("friends");
        // Grid items start chosen, so tapping the first unchooses it. The server then holds every
        // recommendation but that one, i.e. tj.size() - 1 subscriptions.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        d.click("rlyt_activity_refriends_next");
        until(() -> d.top() instanceof MainActivity);
        List<String> subscribed = new ArrayList<>();
        // The subscriptions are read back through subscribe(null), and its list's IDs are compared
        // below.
        for (RecommendDTO r : new UserAction().subscribe(null).getRecommendDTOList()) {
            subscribed.add(r.getID());
        }
        assertEquals(tj.size() - 1, subscribed.size());
        assertFalse(subscribed.contains(tj.get(0).getID()));
    }

    @Test
    public void readAgreement() {
        d.start(RegisterActivity.class, null);
        TextView protocol = (TextView) d.view("tv_activity_register_protocol");
        Spanned text = (Spanned) protocol.getText();
        // The first clickable span in the agreement line opens ShowActivity with the agreement
        // text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(protocol);
        d.settle(300);
        assertTrue(d.top() instanceof ShowActivity);
        assertTrue(d.texts().contains("用户协议"));
    }

    @Test
    public void pickInterestTags() {
        // Three real accounts whose UIDs act as IDs of two tags and one friend. The JSON keys "ID"
        // and "NAME" are read by Gson into RecommendDTO.
        String t1 = account("x" + mail, "x" + name), t2 = account("y" + mail, "y" + name), friend = account("z" + mail, "z" + name);
        // Registers this test's own account with request type 2, the same final step account()
        // uses.
        new UserAction().register(2, mail, PWD, name, null, null);
        List<RecommendDTO> tags = new Gson().fromJson("[{\"ID\":\"" + t1 + "\",\"NAME\":\"数学\"},{\"ID\":\"" + t2 + "\",\"NAME\":\"篮球\"}]",
                new TypeToken<List<RecommendDTO>>() {}.getType());
        List<RecommendDTO> friends = new Gson().fromJson("[{\"ID\":\"" + friend + "\",\"NAME\":\"美术\"}]",
                new TypeToken<List<RecommendDTO>>() {}.getType());
        Bundle b = new Bundle();
        b.putString("UID", "1");
        b.putSerializable("recommends", (Serializable) tags);
        b.putSerializable("friends", (Serializable) friends);
        d.start(RecommendActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class).putExtras(b));
        assertTrue(d.texts().contains("篮球"));
        // Back on the recommendation screen does not leave it.
        d.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.settle(100);
        assertTrue(d.top() instanceof RecommendActivity);
        GridView grid = (GridView) d.view("gv_activity_recommend_content");
        // Tapping the second tag hides its check mark, so that tag is unchosen.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.iv_item_activity_refriends_chose).getVisibility());
        // The bottom button moves on to the friend screen, which shows the friend passed in
        // "friends".
        d.click("rlyt_activity_recommend_bottom");
        assertTrue(d.top() instanceof ReFriendsActivity);
        assertTrue(d.texts().contains("美术"));
        // the tag still chosen is bound with the friends, the one unchosen is not
        d.click("rlyt_activity_refriends_next");
        until(() -> d.top() instanceof MainActivity);
        List<String> subscribed = new ArrayList<>();
        for (RecommendDTO r : new UserAction().subscribe(null).getRecommendDTOList()) {
            subscribed.add(r.getID());
        }
        // The chosen tag and the friend are subscribed, and the unchosen tag is not.
        assertTrue(subscribed.contains(t1) && subscribed.contains(friend));
        assertFalse(subscribed.contains(t2));
    }

    @Test
    public void resetPasswordByPhone() {
        // A phone account, including its SMS step, so the reset can go through SMS.
        account(phone, name);
        toLogin();
        d.click("tv_activity_login_forget");
        d.type("et_activity_forget_password_mobile", phone);
        d.click("rlyt_activity_forget_password_next");
        // A phone number on the forgot screen leads to the SMS code screen.
        until(() -> d.top() instanceof RetrieveByMobileActivity);
        d.type("et_activity_mobile_retrieve_verification", TestServer.code(phone));
        d.click("rlyt_activity_mobile_retrieve_next");
        until(() -> d.top() instanceof ResetPasswordActivity);
        d.type("et_activity_reset_pwd_new", "new456");
        d.type("et_activity_reset_pwd_confirm", "new456");
        d.click("rlyt_activity_reset_pwd_next");
        until(() -> d.top() instanceof LoginActivity);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A direct login with the new password returns code "200".
        assertEquals("200", login(phone, "new456"));
    }

    @Test
    public void resetPasswordByMail() {
        account(mail, name);
        toLogin();
        d.click("tv_activity_login_forget");
        d.type("et_activity_forget_password_mobile", mail);
        // Kept to check its button after the next screen opens.
        Activity forget = d.top();
        d.click("rlyt_activity_forget_password_next");
        until(() -> d.top() instanceof RetrieveByMailActivity);
        // the form below is ready again, not left spinning
        assertTrue(forget.findViewById(R.id.rlyt_activity_forget_password_next).isEnabled());
        assertTrue(d.texts().contains(mail));
        assertTrue(TestServer.code(mail) != null);
        // The mail screen's next button starts an ACTION_VIEW intent with an http URI.
        d.view("rlyt_activity_mail_retrieve_next").performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http", browser.getData().getScheme());
    }

    @Test
    public void stayLoggedIn() throws Exception {
        String uid = account(mail, name);
        // Stores a login as a finished session would, then drops AuthCore so start-up reads it
        // back.
        savedLogin(mail);
        d.start(StartPageActivity.class, null);
        // synchronizeAccount logs in again over HTTP and stores the server's user
        until(() -> uid.equals(AuthCore.getAuthCore().getAuthinfo().getUser().getUid()));
        assertTrue(d.top() instanceof MainActivity);
        // the camera home (page 1 of 3) opens first
        assertEquals(1, ((MainActivity) d.top()).getContentVp().getCurrentItem());
        assertEquals(name, AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
    }

    @Test
    public void leaveApp() throws Exception {
        savedLogin(mail);
        d.start(StartPageActivity.class, null);
        until(() -> d.top() instanceof MainActivity);
        // The first back press only shows the toast. The second kills the process and leaves no
        // activity on top.
        pressBack();
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertTrue(d.top() instanceof MainActivity);
        pressBack();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(d.top() == null);
    }

    @Test
    public void loginChecksAndFailures() {
        account(mail, name);
        d.start(LoginActivity.class, null);
        d.type("et_activity_login_name", mail);
        // With the password still empty, the next button is disabled.
        assertFalse(d.view("rlyt_activity_login_next").isEnabled());
        d.type("et_activity_login_psd", "wrong1");
        d.click("rlyt_activity_login_next");
        // A wrong password shows "请求失败" and stays on the login screen.
        until(() -> "请求失败".equals(text("tv_activity_login_point")));
        assertTrue(d.top() instanceof LoginActivity);
        // With no active network, the disconnected message appears at once, with no wait for a
        // server reply.
        offline();
        d.type("et_activity_login_psd", PWD);
        d.click("rlyt_activity_login_next");
        assertEquals("网络连接已断开", text("tv_activity_login_point"));
    }

    @Test
    public void signUpChecks() {
        d.start(RegisterActivity.class, null);
        // An empty form reports through a toast, not the point text.
        d.click("rlyt_activity_register_next");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        // Each row is account, password, parent phone, parent password and the expected message.
        // The rows are: not a phone or mail, 3 characters, 21 characters, underscore, 7-digit
        // parent phone, parent phone without its password, parent password without a phone.
        String[][] cases = {
                {"abc", PWD, "", "", "账号需为手机号/邮箱"},
                {mail, "abc", "", "", "呀，这么短，不怕被盗？⊙﹏⊙(密码需要4~20位字符)"},
                {mail, "abcdefghij0123456789x", "", "", "额，这么长，万一忘了呢？╯﹏╰(密码需要4~20位字符)"},
                {mail, "ab_cd", "", "", "密码为4-20位数字或字母组合呦"},
                {mail, PWD, "1380000", "1234", "需正确填写父母手机号呦"},
                {mail, PWD, "13800000000", "", "请输入密码"},
                {mail, PWD, "", "1234", "需正确填写父母手机号呦"},
        };
        String[] ids = {"et_activity_register_name", "et_activity_register_psd", "et_activity_register_parent_name",
                "et_activity_register_parent_psd"};
        for (String[] c : cases) {
            for (int i = 0; i < ids.length; i++) {
                // Only fields that differ from the row are retyped, so values carried over from
                // the previous case stay.
                if (!text(ids[i]).equals(c[i])) {
                    d.type(ids[i], c[i]);
                }
            }
            d.click("rlyt_activity_register_next");
            // The failure message names the account and password of the failing row.
            assertEquals(c[0] + "/" + c[1], c[4], text("tv_activity_register_point"));
        }
        account(mail, name);
        // RegisterActivity is still on top, so toRegister reuses it. The mail already exists, so
        // the server's refusal shows "请求失败".
        toRegister(mail);
        assertEquals("请求失败", text("tv_activity_register_point"));
        // The same register screen with the phone moves on to the SMS screen.
        toRegister(phone);
        // Next with no code asks for the code before any request is sent.
        d.click("rlyt_activity_mobile_retrieve_next");
        assertEquals("请先填写验证码", text("tv_activity_mobile_retrieve_point"));
        d.type("et_activity_mobile_retrieve_verification", "000000x");
        d.click("rlyt_activity_mobile_retrieve_next");
        // A wrong code is only known after the server answers, hence until().
        until(() -> text("tv_activity_mobile_retrieve_point").equals("验证码错误"));
        // The fill-account screen is started directly with the account and password it expects as
        // extras.
        Bundle b = new Bundle();
        b.putString("account", "y" + mail);
        b.putString("password", PWD);
        d.start(FillAccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), FillAccountActivity.class).putExtras(b));
        // An underscore breaks the letters-and-digits rule for the user name.
        d.type("et_activity_fill_account_name", "a_b");
        d.click("rlyt_activity_fill_account_next");
        assertEquals("4~20位数字或字母组合呦", text("tv_activity_fill_account_point"));
        d.type("et_activity_fill_account_name", "");
        d.click("rlyt_activity_fill_account_next");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetChecks() {
        d.start(ForgetPasswordActivity.class, null);
        // An empty input, a malformed one, and a phone and a mail that were never registered in
        // this test.
        String[][] cases = {
                {"", "请输入手机号/邮箱"},
                {"12345", "正确填写手机号/邮箱哦 (\u0e51\u2022\u0e31\u0e47\u03c9\u2022\u0e47\u0e31\u0e51)"},
                {phone, "这个账号小hey不认识呢！请输入注册时使用的手机或邮箱"},
                {mail, "这个账号小hey不认识呢！请输入注册时使用的手机或邮箱"},
        };
        for (String[] c : cases) {
            d.type("et_activity_forget_password_mobile", c[0]);
            d.click("rlyt_activity_forget_password_next");
            // The unknown-account answers need the server, so each case waits.
            until(() -> text("tv_activity_forget_password_point").equals(c[1]));
        }
        d.start(ResetPasswordActivity.class, null);
        // An empty password, two different passwords, and an underscore.
        String[][] pairs = {{"", "", "请填写密码"}, {"abc123", "abc124", "两次输入密码不一样哦"}, {"ab_", "ab_", "密码为4-20位数字或字母组合呦"}};
        for (String[] p : pairs) {
            d.type("et_activity_reset_pwd_new", p[0]);
            d.type("et_activity_reset_pwd_confirm", p[1]);
            d.click("rlyt_activity_reset_pwd_next");
            assertEquals(p[2], text("tv_activity_reset_pwd_point"));
        }
        offline();
        d.type("et_activity_reset_pwd_new", PWD);
        d.type("et_activity_reset_pwd_confirm", PWD);
        d.click("rlyt_activity_reset_pwd_next");
        // The reset screen's offline message is worded differently from the login screen's.
        assertEquals("网络不可用，请检查网络设置", text("tv_activity_reset_pwd_point"));
    }

    /**
     * From a cold start with no login, through the welcome screen to LoginActivity.
     */
    private void toLogin() {
        d.start(StartPageActivity.class, null);
        until(() -> d.top() instanceof WelcomeActivity);
        d.click("btn_activity_welcome_login");
    }

    /** Welcome → RegisterActivity, step 1 with this account. */
    private void toRegister(String account) {
        // Reuses the register screen when it is on top, so a later call keeps the same activity.
        if (!(d.top() instanceof RegisterActivity)) {
            d.start(WelcomeActivity.class, null);
            d.click("btn_activity_welcome_register");
        }
        d.type("et_activity_register_name", account);
        d.type("et_activity_register_psd", PWD);
        // The parent fields are cleared, so values left from an earlier case do not trip the
        // parent-phone checks.
        d.type("et_activity_register_parent_name", "");
        d.type("et_activity_register_parent_psd", "");
        d.click("rlyt_activity_register_next");
        d.settle(500);
    }

    /** Runs the app until the condition holds; fails after 10 s. */
    private void until(BooleanSupplier condition) {
        // At most 50 rounds of 200 ms is the 10 s limit. The condition is tested before each
        // round, so one that already holds costs no waiting.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            d.settle(200);
        }
        // On failure, the message lists the texts on screen at that moment.
        assertTrue(d.texts().toString(), condition.getAsBoolean());
    }

    private String text(String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    private void pressBack() {
        // Sends both key down and key up, as a real back press does.
        d.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        d.settle(300);
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active NetworkInfo, the app's network check sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** A login as a previous run saved it (account and password), then a cold start. */
    private void savedLogin(String account) throws Exception {
        // Only the account and password are set, as a previous session would have stored them.
        UserEO user = new UserEO();
        user.setAccount(account);
        AuthInfo info = new AuthInfo();
        info.setUser(user);
        info.setPassword(PWD);
        // Stores the login, then dropping the singleton makes the next getAuthCore() build a new
        // instance, as after a process restart.
        AuthCore.getAuthCore().login(info);
        coldStart();
    }

    private static void coldStart() throws Exception {
        // The static instance field is cleared through reflection. The next getAuthCore() builds a
        // new AuthCore.
        Field f = AuthCore.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The account "user" on the server for this phone or e-mail (phone verified by SMS), made with the app's requests. */
    private String account(String phoneOrMail, String user) {
        RegisterReq r;
        // No "@" means a phone: type 1 sends the account and password, and type 3 confirms the
        // number with the SMS code from TestServer. A mail goes straight to type 2.
        if (!phoneOrMail.contains("@")) {
            r = new RegisterReq();
            r.setType(1);
            r.setAccount(phoneOrMail);
            r.setPassword(PWD);
            new HttpEngine<RegisterReq, RegisterRes>().syncRequest(r, RegisterRes.class);
            r = new RegisterReq();
            r.setType(3);
            r.setMobile(phoneOrMail);
            r.setCode(TestServer.code(phoneOrMail));
            new HttpEngine<RegisterReq, RegisterRes>().syncRequest(r, RegisterRes.class);
        }
        // Type 2 sets the user name and completes the account.
        r = new RegisterReq();
        r.setType(2);
        r.setAccount(phoneOrMail);
        r.setPassword(PWD);
        r.setUserName(user);
        RegisterRes res = new HttpEngine<RegisterReq, RegisterRes>().syncRequest(r, RegisterRes.class);
        // Only a "200" reply counts. The UID in its data is returned for tests that compare it.
        assertEquals("200", res.getCode());
        return res.getData().UID;
    }

    private static String login(String number, String password) {
        LoginReq r = new LoginReq();
        r.setNumber(number);
        r.setPassword(password);
        // Returns the server's code string, e.g. "200" after a successful login.
        return new HttpEngine<LoginReq, LoginRes>().syncRequest(r, LoginRes.class).getCode();
    }
}
