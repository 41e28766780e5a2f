package com.ixnefen.h3y.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.run.Driver;
import com.ixnefen.h3y.run.TestServer;
import com.ixnefen.h3y.view.activity.DetailsActivity;
import com.ixnefen.h3y.view.activity.FilterActivity;
import com.ixnefen.h3y.view.activity.H3yNewPublishNoteActivity;
import com.ixnefen.h3y.view.activity.WormholeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs D1–D9 (wormhole feed and posts) and E1–E6 (profiles, gold pages, banners, notices), run through the
 * app's screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class WormholeProfileJobsTest {
    private static final String PW = "abc123";
    private final Driver d = new Driver();

    @Before
    public void setUp() {
        System.setProperty("h3y.xmpp", "127.0.0.1");
        TestServer.start();
    }

    // ------------------------------------------------------------------ D: wormhole

    @Test
    public void d1BrowseFeedOpenPostAndPageOn() {
        String tag = tag();
        String b = user("wb" + tag);
        api("ReleaseInfo/ReleaseNewImage", "UID", b, "Info", "feed " + tag);
        login(user("wa" + tag));
        d.start(WormholeActivity.class, null);
        assertTrue(shown("feed " + tag));
        tap("feed " + tag);
        assertTrue(d.top() instanceof DetailsActivity);
        assertTrue(shown("feed " + tag));
        d.back();
        tap("查看更多");
        assertTrue(d.top() instanceof WormholeActivity);
    }

    @Test
    public void d2ShakeFiltersByConstellation() {
        String tag = tag();
        String leo = user("wl" + tag), fish = user("wf" + tag);
        // 16 岁的狮子座 (8 月 1 日) 与双鱼座 (3 月 1 日)
        api("User/SetAgeById", "UID", leo, "BornDate", String.valueOf(born(16, 8, 1)));
        api("User/SetAgeById", "UID", fish, "BornDate", String.valueOf(born(16, 3, 1)));
        api("ReleaseInfo/ReleaseNewImage", "UID", leo, "Info", "leo " + tag);
        api("ReleaseInfo/ReleaseNewImage", "UID", fish, "Info", "fish " + tag);
        login(user("wa" + tag));
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity feed = d.start(WormholeActivity.class, null);
        assertTrue(shown("leo " + tag) && shown("fish " + tag));
        shake(feed);
        assertTrue(d.top() instanceof FilterActivity);
        GridLayout signs = (GridLayout) d.view("gridLayoutActFilterHoroscope");
        signs.getChildAt(4).performClick(); // 狮子座
        d.click("linFilterConditionOK");
        assertTrue(d.top() instanceof WormholeActivity);
        assertTrue(shown("leo " + tag));
        assertFalse(shown("fish " + tag));
        // 再摇一次: 筛选页带着上次的条件打开; 返回键不改条件
        shake(feed);
        assertTrue(((android.widget.CheckBox) ((GridLayout) d.view("gridLayoutActFilterHoroscope")).getChildAt(4)).isChecked());
        d.back();
        assertTrue(d.top() instanceof WormholeActivity);
        assertFalse(shown("fish " + tag));
    }

    @Test
    public void d3d4OwnPostsAndPublish() {
        String tag = tag();
        login(user("wa" + tag));
        Intent self = new Intent(RuntimeEnvironment.getApplication(), WormholeActivity.class)
                .putExtra(WormholeActivity.S_BUNDLE_IS_SLEF, true);
        d.start(WormholeActivity.class, self);
        assertTrue(shown("你还没有发布过内容"));
        d.click("iv_activity_wormhole_publish");
        assertTrue(d.top() instanceof H3yNewPublishNoteActivity);
        d.click("llyt_v_topbar_right");
        assertEquals("请说点什么吧!!!", ShadowToast.getTextOfLatestToast());
        d.type("edt_act_note_publish_add_content", "  mine " + tag + " ");
        d.click("llyt_v_topbar_right");
        d.settle(1000);
        assertTrue(d.top() instanceof WormholeActivity);
        assertTrue(shown("mine " + tag));
    }

    // ------------------------------------------------------------------ helpers

    private static String tag() {
        return Long.toString(System.nanoTime(), 36);
    }

    /** 注册一个邮箱账号, 用户名 name, 返回 uid */
    private static String user(String name) {
        api("User/Register", "Type", "1", "Account", name + "@t.example", "Password", PW);
        return api("User/Register", "Type", "2", "Account", name + "@t.example", "Password", PW, "UserName", name)
                .getAsJsonObject("data").get("UID").getAsString();
    }

    private static void login(String uid) {
        String account = api("User/UserProfiles", "id", uid).getAsJsonObject("data").getAsJsonObject("user").get("account").getAsString();
        assertEquals("200", new UserAction().login(account, PW).getCode());
    }

    /** 出生时间 (秒): years 年前的 month 月 day 日 */
    private static long born(int years, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.YEAR, -years - 1);
        c.set(java.util.Calendar.MONTH, month - 1);
        c.set(java.util.Calendar.DAY_OF_MONTH, day);
        return c.getTimeInMillis() / 1000;
    }

    private void shake(Activity a) {
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(acc).setValues(new float[] {20f, 0f, 9.8f}).build());
        d.settle(500);
    }

    private boolean shown(String text) {
        System.out.println("SHOWN? " + text + " on " + d.top().getClass().getSimpleName() + " " + d.texts() + " toast=" + ShadowToast.getTextOfLatestToast());
        for (String t : d.texts()) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** 点含 text 的文字: 从它起向上找第一个接受点击的视图 */
    private void tap(String text) {
        View v = find(d.root(), text);
        if (v == null) {
            throw new IllegalArgumentException("not shown: " + text);
        }
        while (!v.performClick()) {
            ViewParent p = v.getParent();
            if (!(p instanceof View)) {
                throw new IllegalArgumentException("nothing takes a tap on " + text);
            }
            v = (View) p;
        }
        d.settle(800);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** 直接向替代服务端发一个请求 (造别的用户的数据) */
    private static JsonObject api(String route, String... kv) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("h3y.api") + route).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                JsonObject res = JsonParser.parseString(s.next()).getAsJsonObject();
                assertEquals(route + ": " + res, "200", res.get("code").getAsString());
                return res;
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
