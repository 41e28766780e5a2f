/*
 * Checks the settings screens against TestServer. setUp signs up a new account through UserAction
 * before creating the Driver, so each test starts logged in as a unique user. Tests drive the
 * screens and then compare two things: server(), a raw login request that returns the server's
 * current User object, and AuthCore's cached user. The name and pwd fields must always hold the
 * credentials the server accepts. Tests that sign up again or change the password update them
 * before calling server().
 */
package com.ixnefen.h3y.jobs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.run.Driver;
import com.ixnefen.h3y.run.MediaStoreProvider;
import com.ixnefen.h3y.run.TestServer;
import com.ixnefen.h3y.view.activity.AgeShowModeActivity;
import com.ixnefen.h3y.view.activity.EditInfoActivity;
import com.ixnefen.h3y.view.activity.FillAgeActivity;
import com.ixnefen.h3y.view.activity.MainActivity;
import com.ixnefen.h3y.view.activity.MyReleaseSettingActivity;
import com.ixnefen.h3y.view.activity.ProfilesActivity;
import com.ixnefen.h3y.view.activity.ShowActivity;
import com.ixnefen.h3y.view.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Scanner;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings jobs: Menu → MyReleaseSettingActivity and the screens it
 * opens, the birth date on the own profile and the older editor EditInfoActivity, against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The password of every account made here.
     */
    private static final String PWD = "abc123";
    private Driver d;
    /**
     * The login number server() uses; reassigned whenever a test signs up as a new user.
     */
    private String name;
    /**
     * Follows password changes so that server() can still log in after changePassword.
     */
    private String pwd = PWD;

    @Before
    public void setUp() {
        System.setProperty("h3y.xmpp", "127.0.0.1");
        TestServer.start();
        // Sign-up runs before the Driver is created, so the first screen already sees a logged-in
        // user.
        name = signUp(null);
        d = new Driver();
    }

    /** A new account made and logged in through the app's own UserAction: by e-mail, or by the given phone. */
    private String signUp(String phone) {
        // The account is an e-mail built from the name, or the given phone. A phone account must
        // be verified between the two register steps with the code TestServer issued for it. Login
        // is then by the generated name, not the account.
        String n = "s" + System.nanoTime() % 1000000000L;
        String account = phone == null ? n + "@m.example" : phone;
        UserAction a = new UserAction();
        a.register(1, account, PWD, null, null, null);
        if (phone != null) {
            a.verifyRegisterMobile(phone, TestServer.code(phone));
        }
        a.register(2, account, PWD, n, null, null);
        a.login(n, PWD);
        return n;
    }

    private static String phone() {
        // "13" plus nine zero-padded digits makes eleven digits, e.g. 42 gives "13000000042".
        return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    /** The user as the server holds it now (its login answer). */
    private JsonObject server() {
        try {
            // Posts Number and a URL-encoded Password as a form to the User/Login endpoint under
            // h3y.api.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("h3y.api") + "User/Login").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("Number=" + name + "&Password=" + URLEncoder.encode(pwd, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                // The \A delimiter makes the Scanner return the whole body as one token.
                JsonObject r = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
                // Returns data.User when data is an object, else null. An IOException is rethrown
                // unchecked so that tests need no throws clause.
                return r.get("data").isJsonObject() ? r.getAsJsonObject("data").getAsJsonObject("User") : null;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void settings() {
        d.start(MyReleaseSettingActivity.class, null);
        // Gives the settings screen 300 ms to load the user's details.
        d.settle(300);
    }

    private void save() {
        d.click("llyt_v_topbar_right");
        // The top-bar right button submits; 1200 ms covers the server round trip.
        d.settle(1200);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean shown(String text) {
        return d.texts().contains(text);
    }

    @Test
    public void summaryFromMenu() {
        d.start(MainActivity.class, null);
        d.settle(1000);
        d.click("img_activity_chatting_pull_down");
        d.click("img_layout_chatting_menu_setting");
        assertTrue(d.top() instanceof MyReleaseSettingActivity);
        // The summary shows the name, the unset-gender text "你猜", a "!" marker and the sign-up
        // e-mail.
        assertTrue(d.texts().containsAll(Arrays.asList(name, "你猜", "!", name + "@m.example")));
        assertEquals(View.INVISIBLE, d.view("tvIsNeedUpdateTips").getVisibility());
    }

    private String photo() throws Exception {
        // A 4×3 PNG under the app's external files directory. The avatar tests look for those
        // dimensions as "4_3" in the server's Logo. The media store is installed here because
        // setUp does not install it.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/p" + System.nanoTime() + ".png");
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", f);
        MediaStoreProvider.install();
        MediaStoreProvider.add(f, 1);
        return f.getPath();
    }

    /** In the album: the first folder, its first photo when tap, then "完成". */
    private void pick(boolean tap) {
        // Waits for the album list to load, opens the first folder and confirms. With tap=false
        // nothing is ticked. The final wait covers the upload after confirming.
        d.settle(800);
        d.tapRow("listActAlbumSelecter", 0);
        if (tap) {
            d.click(d.row("grid_activity_photo_picker", 0).findViewById(R.id.img_item_activity_photo_picker));
        }
        d.click("btn_activity_photo_picke_has_checked_count");
        d.settle(1500);
    }

    @Test
    public void avatar() throws Exception {
        photo();
        settings();
        d.click("rel_activity_myrelease_setting_head");
        pick(true);
        assertTrue(d.top() instanceof MyReleaseSettingActivity);
        // The server's Logo and AuthCore's avatar must agree.
        String logo = server().get("Logo").getAsString();
        assertTrue(logo, logo.contains("4_3"));
        assertEquals(logo, AuthCore.getAuthCore().getAuthinfo().getUser().getAvatar());
    }

    @Test
    public void avatarFromMenu() throws Exception {
        photo();
        d.start(MainActivity.class, null);
        d.settle(1000);
        d.click("img_activity_chatting_pull_down");
        d.click("img_layout_chatting_head");
        pick(true);
        assertTrue(d.top() instanceof MainActivity);
        String logo = server().get("Logo").getAsString();
        assertTrue(logo, logo.contains("4_3"));
        assertEquals(logo, AuthCore.getAuthCore().getAuthinfo().getUser().getAvatar());
    }

    @Test
    public void nickname() {
        settings();
        d.click("rel_activity_myrelease_setting_name");
        // Types a new nickname and submits it; both the screen and the server then hold it.
        d.type("edt_activity_setting_name", "新名字");
        save();
        assertTrue(d.top() instanceof MyReleaseSettingActivity);
        assertTrue(shown("新名字"));
        assertEquals("新名字", server().get("Name").getAsString());
    }

    @Test
    public void gender() {
        settings();
        d.click("rel_act_myrelease_setting_gender");
        d.click("view_gender_man");
        d.settle(800);
        // Choosing a gender shows its check mark; leaving by the top-bar left button saves it, and
        // "男" maps to Sex 1 on the server.
        assertEquals(View.VISIBLE, d.view("view_gender_man").findViewById(R.id.img_view_gender_select_isSelect).getVisibility());
        d.click("llyt_v_topbar_left");
        assertTrue(shown("男"));
        assertEquals(1, server().get("Sex").getAsInt());
    }

    @Test
    public void signature() {
        settings();
        d.click("rel_act_myrelease_setting_sign");
        // The line break is stored and shown as two spaces.
        d.type("view_edit_name", "好好学习\n天天向上");
        save();
        assertTrue(d.top() instanceof MyReleaseSettingActivity);
        assertTrue(shown("好好学习  天天向上"));
        assertEquals("好好学习  天天向上", server().get("Autograph").getAsString());
    }

    @Test
    public void bindPhone() {
        String phone = phone();
        settings();
        d.click("rel_act_myrelease_setting_phone");
        d.type("edtVerifyPhone", phone);
        d.click("tvSendIdentifyCode");
        d.settle(1000);
        // After sending, the button shows a countdown ending in "s"; the message lists the
        // screen's texts if not.
        assertTrue(d.texts().toString(), ((TextView) d.view("tvSendIdentifyCode")).getText().toString().endsWith("s"));
        // The real code is read from TestServer for this phone.
        d.type("edtIdentifyCode", TestServer.code(phone));
        d.click("tvIdentifyPhone");
        d.settle(1000);
        assertTrue(d.top() instanceof MyReleaseSettingActivity);
        assertTrue(shown(phone));
        assertEquals(phone, server().get("Phone").getAsString());
    }

    @Test
    public void bindEmail() {
        // Signs up again by phone, so the account starts with no e-mail.
        name = signUp(phone());
        settings();
        assertTrue(shown("!"));
        d.click("rel_act_myrelease_setting_email");
        String mail = name + "@mail.example";
        d.type("edtIdentifyEmailAccount", mail);
        d.click("tvVerifyEmailSend");
        d.settle(1000);
        assertTrue(shown("我们已经向你发送了一封邮件，请打开邮箱完成验证。"));
        // Leaving by the top-bar left button returns to settings, where the bound address is shown
        // and saved on the server.
        d.click("llyt_v_topbar_left");
        assertTrue(d.top() instanceof MyReleaseSettingActivity);
        assertTrue(shown(mail));
        assertEquals(mail, server().get("Email").getAsString());
    }

    @Test
    public void changePassword() {
        settings();
        d.click("txtChangePassWord");
        // The password screen shows the account name.
        assertTrue(shown(name));
        d.type("edtPassWordOld", PWD);
        d.type("edtPassWordNew", "new456");
        d.type("edtPassWordNewAgain", "new456");
        save();
        assertTrue(d.top() instanceof MyReleaseSettingActivity);
        // AuthCore keeps the new password; pwd is switched so that server() logs in with it.
        assertEquals("new456", AuthCore.getAuthCore().getAuthinfo().getPassword());
        pwd = "new456";
        assertEquals(name, server().get("Account").getAsString());
    }

    @Test
    public void ageShowMode() {
        settings();
        d.click("txtActivityMyreleaseSettingAgeShowMode");
        // The age screen starts by showing "0.0 岁+".
        assertTrue(shown("0.0 岁+"));
        d.click("relActShowAgeModeUnEnable");
        d.settle(1000);
        assertEquals(View.VISIBLE, ((ViewGroup) d.view("relActShowAgeModeUnEnable")).getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, ((ViewGroup) d.view("relActShowAgeModeEnable")).getChildAt(0).getVisibility());
        // Choosing the hidden option sets the server's To field to 1 and is saved in the cached
        // login user as isShown false.
        assertEquals(1, server().get("To").getAsInt());
        String saved = (String) SPUtils.get(RuntimeEnvironment.getApplication(), "auth_login_user", "");
        assertTrue(saved, saved.contains("\"isShown\":false"));
    }

    @Test
    public void birthDate() {
        String uid = AuthCore.getAuthCore().getAuthinfo().getUser().getUid();
        Intent own = new Intent(RuntimeEnvironment.getApplication(), ProfilesActivity.class);
        own.putExtra(ProfilesActivity.S_BUNDLE_PROFILE, uid);
        // Opens the user's own profile by passing their uid.
        d.start(ProfilesActivity.class, own);
        d.settle(1500);
        d.click("relDialogFroceChangeAgeBottom");
        assertTrue(d.top() instanceof FillAgeActivity);
        d.back();
        // Back on the age form does not leave it.
        assertTrue(d.top() instanceof FillAgeActivity);
        d.click("tv_activity_fill_age_chose");
        Calendar max = Calendar.getInstance();
        max.add(Calendar.YEAR, -6);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker's latest allowed year is six years before now.
        assertEquals(max.get(Calendar.YEAR), year(picker.getDatePicker().getMaxDate()));
        picker.updateDate(2005, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.settle(1500);
        assertTrue(d.top() instanceof ProfilesActivity);
        // The server keeps the birth time in seconds; ×1000 turns it into ms for year(), and
        // AuthCore's bornTime holds the same seconds.
        long born = Long.parseLong(server().get("Age").getAsString());
        assertEquals(2005, year(born * 1000L));
        assertEquals(born, AuthCore.getAuthCore().getAuthinfo().getUser().getBornTime());
        d.start(AgeShowModeActivity.class, null);
        // Once a birth date is set, the "0.0 岁+" text no longer appears.
        assertFalse(shown("0.0 岁+"));
    }

    private static int year(long ms) {
        // Year of a ms timestamp in the default time zone.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c.get(Calendar.YEAR);
    }

    @Test
    public void subscriptions() {
        // The setUp account becomes the target. A second sign-up makes a new current user, who is
        // then bound to it, so the subscription list has one row.
        String other = AuthCore.getAuthCore().getAuthinfo().getUser().getUid();
        name = signUp(null);
        new UserAction().bindSubscription(AuthCore.getAuthCore().getAuthinfo().getUser().getUid(), Collections.singletonList(other));
        settings();
        d.click("txt_activity_myrelease_setting_rss");
        d.settle(1000);
        assertEquals(1, ((ListView) d.view("list_act_setting_rss")).getAdapter().getCount());
    }

    @Test
    public void parentInfo() {
        settings();
        d.click("txt_activity_myrelease_setting_parent_desc");
        // A phone number and password for parent info; the only check is that saving returns to
        // settings.
        d.type("edt_activity_setting_parent_desc_phone", "13800138000");
        d.type("edt_activity_setting_parent_desc_password", "pp1234");
        save();
        assertTrue(d.top() instanceof MyReleaseSettingActivity);
    }

    @Test
    public void about() {
        settings();
        d.click("txt_activity_my_release_setting_about");
        assertTrue(d.top() instanceof ShowActivity);
        assertTrue(shown("关于我们"));
        assertEquals(View.VISIBLE, d.view("include_about").getVisibility());
    }

    @Test
    public void clearCache() throws Exception {
        // A file in the external cache, which clearing must delete. External storage is marked
        // mounted first.
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "c.tmp");
        assertTrue(cached.createNewFile());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        settings();
        d.click("txt_activity_my_release_setting_clear_cache");
        assertFalse(cached.exists());
        assertEquals("缓存已清除", toast());
    }

    @Test
    public void feedback() {
        settings();
        d.click("rel_activity_my_release_setting_tickling");
        d.type("edt_activity_tickling_content", "很好用");
        save();
        assertEquals("谢谢你的反馈，我们会不断改进完善哒", toast());
        assertTrue(d.top() instanceof MyReleaseSettingActivity);
    }

    @Test
    public void updateCheck() {
        settings();
        d.click("rel_activity_my_release_setting_version_update");
        assertEquals("当前版本已是最新！", toast());
    }

    @Test
    public void logout() {
        settings();
        d.click("tv_activity_my_release_setting_exit");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the user logged in; only the positive one logs out and opens
        // the welcome screen.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        d.settle(300);
        assertTrue(AuthCore.getAuthCore().isLogin());
        d.click("tv_activity_my_release_setting_exit");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.settle(800);
        assertTrue(d.top() instanceof WelcomeActivity);
        assertFalse(AuthCore.getAuthCore().isLogin());
    }

    @Test
    public void editInfo() {
        // Unlike birthDate, where the own profile shows the age prompt, a birth time is set on the
        // server first.
        new UserAction().settingAge(AuthCore.getAuthCore().getAuthinfo().getUser().getUid(), 946684800L);
        Intent own = new Intent(RuntimeEnvironment.getApplication(), ProfilesActivity.class);
        own.putExtra(ProfilesActivity.S_BUNDLE_PROFILE, AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        d.start(ProfilesActivity.class, own);
        d.settle(1500);
        d.click("tv_activity_profiles_nick");
        assertTrue(d.top() instanceof EditInfoActivity);
        assertTrue(d.texts().containsAll(Arrays.asList(name, "你猜")));
        d.click("rel_act_edit_info_gender");
        d.click("view_gender_women");
        d.settle(800);
        d.click("llyt_v_topbar_left");
        assertTrue(d.top() instanceof EditInfoActivity);
        assertTrue(shown("女"));
        // "女" maps to Sex 2 on the server.
        assertEquals(2, server().get("Sex").getAsInt());
    }

    /** Nickname and password input checks, and a wrong old password from the server. */
    @Test
    public void nameAndPasswordChecks() {
        settings();
        d.click("rel_activity_myrelease_setting_name");
        // Whitespace only counts as empty, and the current name is refused too.
        d.type("edt_activity_setting_name", " \n ");
        save();
        assertEquals("名字不允许为空", toast());
        d.type("edt_activity_setting_name", name);
        save();
        assertEquals("不可与原用户名一致", toast());
        d.back();
        d.click("txtChangePassWord");
        // Each row is old, new, repeat and the expected toast. The first five fail on screen
        // checks: empty fields, a 3-character password, a space, and a mismatch. The last fails
        // only at the server, on the wrong old password.
        String[][] cases = {{"", "", "", "请输入原始密码"}, {PWD, "", "", "请输入新密码"}, {PWD, "ab1", "ab1", "4-20位数字或字母组合哟"},
                {PWD, "ab c1", "ab c1", "密码不支持空格、特殊字符喔"}, {PWD, "new456", "new457", "两次密码输入不一致"}, {"wrong1", "new456", "new456", "旧密码错误"}};
        for (String[] c : cases) {
            d.type("edtPassWordOld", c[0]);
            d.type("edtPassWordNew", c[1]);
            d.type("edtPassWordNewAgain", c[2]);
            save();
            assertEquals(c[3], toast());
        }
        // After all refusals the account still logs in with the old password.
        assertEquals(name, server().get("Account").getAsString());
    }

    /** Phone and e-mail binding: the checks on the screen and the server's refusals. */
    @Test
    public void bindingChecks() {
        // taken is registered by another account. takenMail is the e-mail of the setUp account.
        // The test then continues as a fresh e-mail account.
        String taken = phone();
        String takenMail = name + "@m.example";
        signUp(taken);
        name = signUp(null);
        settings();
        d.click("rel_act_myrelease_setting_phone");
        d.type("edtVerifyPhone", "12345");
        d.click("tvSendIdentifyCode");
        assertEquals("这个手机小hey不认识呢！请输入正确的号码", toast());
        d.click("tvIdentifyPhone");
        assertEquals("请检查手机号合法性", toast());
        d.type("edtVerifyPhone", "");
        d.click("tvIdentifyPhone");
        assertEquals("手机号不允许为空", toast());
        d.type("edtVerifyPhone", taken);
        d.click("tvSendIdentifyCode");
        d.settle(800);
        assertEquals("该手机号已被绑定", toast());
        String mine = phone();
        d.type("edtVerifyPhone", mine);
        d.click("tvIdentifyPhone");
        assertEquals("验证码不允许为空", toast());
        d.click("tvSendIdentifyCode");
        d.settle(800);
        // Picks a code that differs from the real one: "111111" if the server issued "000000",
        // else "000000".
        d.type("edtIdentifyCode", "000000".equals(TestServer.code(mine)) ? "111111" : "000000");
        d.click("tvIdentifyPhone");
        d.settle(800);
        assertEquals("验证码错误", toast());
        d.back();
        // A phone account has no e-mail, so e-mail binding can be tried; the taken address is
        // refused and the server's Email stays "".
        name = signUp(phone());
        settings();
        d.click("rel_act_myrelease_setting_email");
        d.type("edtIdentifyEmailAccount", "not-a-mail");
        d.click("tvVerifyEmailSend");
        assertEquals("这个邮箱小hey不认识呢！请输入正确的邮箱", toast());
        d.type("edtIdentifyEmailAccount", takenMail);
        d.click("tvVerifyEmailSend");
        d.settle(800);
        assertEquals("邮箱已被绑定", toast());
        assertEquals("", server().get("Email").getAsString());
    }

    /** Blank feedback, empty parent info (refused), and "完成" in the album with nothing picked. */
    @Test
    public void feedbackParentAndEmptyPickChecks() throws Exception {
        // A photo exists but pick(false) ticks nothing, so confirming leaves the server's Logo as
        // "".
        photo();
        settings();
        d.click("rel_activity_my_release_setting_tickling");
        save();
        assertEquals("请输入你的意见或建议哦", toast());
        d.back();
        d.click("txt_activity_myrelease_setting_parent_desc");
        save();
        assertEquals("更新信息失败", toast());
        d.back();
        d.click("rel_activity_myrelease_setting_head");
        pick(false);
        assertTrue(d.top() instanceof MyReleaseSettingActivity);
        assertEquals("", server().get("Logo").getAsString());
    }

    /** The Menu's "修改名字" dialog: nothing is sent offline; online the name is cut to 12 characters. */
    @Test
    public void menuNicknameDialogOfflineAndOnline() {
        d.start(MainActivity.class, null);
        d.settle(1000);
        d.click("img_activity_chatting_pull_down");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so that the connection can be restored after the offline
        // attempt.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app sends nothing, so the server keeps the old name.
        shadowOf(cm).setActiveNetworkInfo(null);
        d.click("lin_layout_chatting_menu_nickname");
        d.type("et_comm_dialog_input", "离线");
        d.click("rlyt_comm_dialog_positive");
        d.settle(800);
        assertEquals(name, server().get("Name").getAsString());
        shadowOf(cm).setActiveNetworkInfo(online);
        d.click("lin_layout_chatting_menu_nickname");
        d.view("et_comm_dialog_input").requestFocus();
        // Thirteen characters typed; the server and the screen keep the first twelve.
        d.type("et_comm_dialog_input", "一二三四五六七八九十壹贰叁");
        d.click("rlyt_comm_dialog_positive");
        d.settle(1000);
        assertEquals("一二三四五六七八九十壹贰", server().get("Name").getAsString());
        assertTrue(shown("一二三四五六七八九十壹贰"));
    }
}
