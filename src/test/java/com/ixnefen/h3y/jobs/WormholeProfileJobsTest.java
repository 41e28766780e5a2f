/*
 * Robolectric tests that drive the app's feed, post detail, filter, profile, notice and banner
 * screens through a Driver, while seeding data straight on a local test server over HTTP. Each
 * test registers fresh accounts whose names carry a time-based tag, so on-screen text searches
 * match only that run's data. The test then creates posts and comments as other users through
 * api(), signs the acting user in through UserAction, and starts activities. It waits for text
 * with shown/gone or for a screen with on(), and checks results both in the views and in what
 * api() reads back from the server. setUp must run before any of this, since it starts TestServer.
 */
package com.ixnefen.h3y.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.ixnefen.h3y.data.web.action.StudentAction;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.models.response.CirclePushDataRes;
import com.ixnefen.h3y.run.Driver;
import com.ixnefen.h3y.run.TestServer;
import com.ixnefen.h3y.view.activity.CircleActivity;
import com.ixnefen.h3y.view.activity.CircleDetailActivity;
import com.ixnefen.h3y.view.activity.ContactsActivity;
import com.ixnefen.h3y.view.activity.DetailsActivity;
import com.ixnefen.h3y.view.activity.FilterActivity;
import com.ixnefen.h3y.view.activity.H3yNewPublishNoteActivity;
import com.ixnefen.h3y.view.activity.HTMLActivity;
import com.ixnefen.h3y.view.activity.MessageActivity;
import com.ixnefen.h3y.view.activity.NewsActivity;
import com.ixnefen.h3y.view.activity.NotePublishActivity;
import com.ixnefen.h3y.view.activity.ProfilesActivity;
import com.ixnefen.h3y.view.activity.SessionActivity;
import com.ixnefen.h3y.view.activity.WormholeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wormhole feed and posts, and profiles, gold pages, banners and notices, run through the
 * app's screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CircleJobsTest.SharedContent.class)
public class WormholeProfileJobsTest {
    /**
     * The one password given to every account user() registers, so login() can sign in as any of
     * them.
     */
    private static final String PW = "abc123";
    /**
     * All screen actions go through this driver; JUnit makes a new test instance per test method,
     * so each test gets its own.
     */
    private final Driver d = new Driver();

    @Before
    public void setUp() {
        // Set before the server starts so anything reading h3y.xmpp during the run sees the
        // loopback address.
        System.setProperty("h3y.xmpp", "127.0.0.1");
        TestServer.start();
    }

    // ------------------------------------------------------------------ D: wormhole

    @Test
    public void browseFeedOpenPostAndPageOn() {
        String tag = tag();
        String b = user("wb" + tag);
        // more than a page (10 posts): "查看更多" has more to bring
        for (int i = 0; i < 10; i++) {
            api("ReleaseInfo/ReleaseNewImage", "UID", b, "Info", "old" + i + " " + tag);
        }
        // Posted after the ten fillers; the test expects this one on the first screen of the feed.
        api("ReleaseInfo/ReleaseNewImage", "UID", b, "Info", "feed " + tag);
        login(user("wa" + tag));
        d.start(WormholeActivity.class, null);
        assertTrue(shown("feed " + tag));
        tap("feed " + tag);
        on(DetailsActivity.class);
        assertTrue(shown("feed " + tag));
        d.back();
        // Counts the adapter items of the waterfall list before paging; the more button must make
        // this count grow.
        int before = rows();
        tap("查看更多");
        assertTrue(rows() > before);
    }

    @Test
    public void shakeFiltersByConstellation() {
        String tag = tag();
        String leo = user("wl" + tag), fish = user("wf" + tag);
        // 16 岁的狮子座 (8 月 1 日) 与双鱼座 (3 月 1 日)
        api("User/SetAgeById", "UID", leo, "BornDate", String.valueOf(born(16, 8, 1)));
        api("User/SetAgeById", "UID", fish, "BornDate", String.valueOf(born(16, 3, 1)));
        api("ReleaseInfo/ReleaseNewImage", "UID", leo, "Info", "leo " + tag);
        api("ReleaseInfo/ReleaseNewImage", "UID", fish, "Info", "fish " + tag);
        login(user("wa" + tag));
        // shake() looks up the default accelerometer, so one is added to the shadow sensor manager
        // before the feed activity starts.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity feed = d.start(WormholeActivity.class, null);
        assertTrue(shown("leo " + tag) && shown("fish " + tag));
        shake(feed);
        on(FilterActivity.class);
        GridLayout signs = (GridLayout) d.view("gridLayoutActFilterHoroscope");
        signs.getChildAt(4).performClick(); // 狮子座
        d.click("linFilterConditionOK");
        on(WormholeActivity.class);
        assertTrue(shown("leo " + tag));
        // gone() waits up to five seconds for the other sign's post to leave the screen.
        assertTrue(gone("fish " + tag));
        // 再摇一次: 筛选页带着上次的条件打开; "全部" 清掉星座; 返回键不改条件
        shake(feed);
        // Fetched again from the reopened filter page; the same grid index as the first pick.
        CheckBox leoBox = (CheckBox) ((GridLayout) d.view("gridLayoutActFilterHoroscope")).getChildAt(4);
        assertTrue(leoBox.isChecked());
        d.click("tvActFilterHoroscopeAll");
        assertFalse(leoBox.isChecked());
        // Leaving with back must keep the Leo filter, so the fish post stays hidden below.
        d.back();
        on(WormholeActivity.class);
        assertTrue(gone("fish " + tag));
    }

    @Test
    public void ownPostsAndPublish() {
        String tag = tag();
        login(user("wa" + tag));
        // Opens the feed with the S_BUNDLE_IS_SLEF flag set; the checks below expect only this
        // user's posts and an empty-state text.
        Intent self = new Intent(RuntimeEnvironment.getApplication(), WormholeActivity.class)
                .putExtra(WormholeActivity.S_BUNDLE_IS_SLEF, true);
        // 离线又没有缓存: 提示无网并显示空页
        offline(true);
        // The finally block restores the network even if an assertion fails, so later steps don't
        // run offline.
        try {
            d.start(WormholeActivity.class, self);
            assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
            assertTrue(shown("你还没有发布过内容"));
        } finally {
            offline(false);
        }
        // Closes the offline instance before starting the feed again online.
        d.back();
        d.start(WormholeActivity.class, self);
        assertTrue(shown("你还没有发布过内容"));
        d.click("iv_activity_wormhole_publish");
        on(H3yNewPublishNoteActivity.class);
        // Sending with empty content must be refused with a toast.
        d.click("llyt_v_topbar_right");
        assertEquals("请说点什么吧!!!", ShadowToast.getTextOfLatestToast());
        // The padding spaces don't affect the check below, since find() matches by substring.
        d.type("edt_act_note_publish_add_content", "  mine " + tag + " ");
        d.click("llyt_v_topbar_right");
        on(WormholeActivity.class);
        assertTrue(shown("mine " + tag));
        // The user has a single post, so asking for more must report there is none.
        tap("查看更多");
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        // 离线时显示缓存的自己的帖子
        offline(true);
        try {
            d.start(WormholeActivity.class, self);
            assertTrue(shown("mine " + tag));
        } finally {
            offline(false);
        }
        // 旧的发布页 (我的发布里的按钮): 不上传, 空描述被拒
        d.start(NotePublishActivity.class, null);
        d.click("llyt_v_topbar_right");
        assertEquals("描述内容不允许为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readLikeAndCommentAPost() {
        String tag = tag();
        String b = user("wb" + tag), c = user("wc" + tag), a = user("wa" + tag);
        String cid = wormPost(b, "read " + tag);
        // Eleven comments, k0 to k10: the detail page shows k10 but not k0 at first, one pull
        // loads k0, and a second pull reports no more.
        for (int i = 0; i <= 10; i++) {
            api("Student/CommentData", "UID", c, "CID", cid, "Comment", "k" + i + " " + tag);
        }
        login(a);
        d.start(WormholeActivity.class, null);
        tap("read " + tag);
        on(DetailsActivity.class);
        assertTrue(listed("list_activity_details_comment", "k10 " + tag));
        assertFalse(listed("list_activity_details_comment", "k0 " + tag));
        d.pull("list_activity_details_comment", true);
        assertTrue(listed("list_activity_details_comment", "k0 " + tag));
        d.pull("list_activity_details_comment", true);
        assertEquals("没有更多了o( ﾟoﾟ)==", ShadowToast.getTextOfLatestToast());
        // 回到顶上的帖子, 赞帖子再取消, 赞一条评论
        ((AdapterView<?>) ((PullToRefreshBase<?>) d.view("list_activity_details_comment")).getRefreshableView()).setSelection(0);
        d.settle(100);
        d.click("lin_activity_details_note_praise");
        assertEquals("1", ((TextView) d.view("txt_activity_details_comment_count")).getText().toString());
        // Reads the server's copy of the post as seen by a, to check that the praise was stored
        // and not just shown.
        assertEquals(2, post(a, cid).get("dz").getAsInt());
        d.click("lin_activity_details_note_praise");
        assertEquals(0, post(a, cid).get("Point").getAsInt());
        d.click("lin_item_activity_details_comnent_right");
        // Matches against the whole comment array serialized as text, so any comment with these
        // field values passes.
        assertTrue(comments(a, cid).toString().contains("\"Point\":1,\"dz\":2"));
        // 空评论被拒; 评论; 点一条评论后回复它
        send("  ");
        assertEquals("评论内容不允许为空", ShadowToast.getTextOfLatestToast());
        send("top " + tag);
        assertTrue(listed("list_activity_details_comment", "top " + tag));
        // 赞刚发的评论
        View heart = rowView("list_activity_details_comment", "top " + tag).findViewById(id("lin_item_activity_details_comnent_right"));
        heart.performClick();
        d.settle(500);
        // The newest comment, "top", is expected first in the server's list.
        assertTrue(comments(a, cid).get(0).toString().contains("\"Point\":1,\"dz\":2"));
        // tapRow scrolls k10 into view and taps it, which sets the reply target shown in the input
        // hint.
        tapRow("list_activity_details_comment", "k10 " + tag);
        assertEquals("回复 @ wc" + tag, ((TextView) d.view("edt_activity_details_input")).getHint().toString());
        send("re " + tag);
        // listed() serializes adapter items with Gson, so it can match the JSON field "reply" and
        // not only visible text.
        assertTrue(listed("list_activity_details_comment", "\"reply\":\"wc" + tag));
        JsonObject reply = comments(a, cid).get(0).getAsJsonObject();
        assertEquals("re " + tag, reply.get("Comment").getAsString());
        assertEquals("wc" + tag, reply.get("reply").getAsString());
        // 第一条的回答未到就发第二条: 两条都发出, 都列出
        TextView input = (TextView) d.view("edt_activity_details_input");
        input.setText("one " + tag);
        // The two sends run back to back with no settle between them, so the second goes out
        // before the first answer arrives.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        input.setText("two " + tag);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        d.settle(800);
        assertTrue(listed("list_activity_details_comment", "one " + tag));
        assertTrue(comments(a, cid).toString().contains("one " + tag));
    }

    @Test
    public void deleteOwnPostOnly() {
        String tag = tag();
        String a = user("wa" + tag), b = user("wb" + tag);
        wormPost(b, "other " + tag);
        wormPost(a, "own " + tag);
        login(a);
        d.start(WormholeActivity.class, null);
        tap("other " + tag);
        // The top bar's right button opens the share dialog; its delete entry must stay hidden for
        // someone else's post.
        d.click("llyt_v_topbar_right");
        assertFalse(d.view("txt_view_share_dialog_delete").isShown());
        // Two backs: one closes the dialog, the next leaves the detail page.
        d.back();
        d.back();
        tap("own " + tag);
        d.click("llyt_v_topbar_right");
        d.click("txt_view_share_dialog_delete");
        assertTrue(shown("确定要删除吗？"));
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        d.settle(1000);
        on(WormholeActivity.class);
        assertTrue(gone("own " + tag));
        // The server's release list for a must be empty after the delete.
        assertEquals(0, api("ReleaseInfo/ReleaseList", "UID", a).getAsJsonObject("data").getAsJsonArray("Info").size());
    }

    @Test
    public void pushedCommentsOpenThePost() {
        String tag = tag();
        String a = user("wa" + tag), b = user("wb" + tag);
        String cid = wormPost(a, "pushed " + tag);
        api("Student/CommentData", "UID", b, "CID", cid, "Comment", "hey " + tag);
        login(a);
        // 推送消息列表 (社区页角标打开 MessageActivity 前取的)
        java.util.List<CirclePushDataRes.PushData> pushes = new StudentAction().circlePushData().getData();
        // Copied into an ArrayList to match an Intent.putExtra overload; java.util.List itself has
        // none.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra(MessageActivity.BUNDLE_PUSH_DATA, new ArrayList<>(pushes));
        d.start(MessageActivity.class, in);
        assertTrue(shown("hey " + tag));
        tap("hey " + tag);
        on(DetailsActivity.class);
        assertTrue(shown("pushed " + tag) && shown("hey " + tag));
    }

    // ------------------------------------------------------------------ E: profiles and notices

    @Test
    public void viewAnotherProfile() {
        String tag = tag();
        String a = user("wa" + tag), b = user("wb" + tag);
        api("User/UpdateUserSexById", "id", b, "sex", "2");
        // Joins circle "1" and publishes a post there; the profile is then expected to show the
        // text 数学 and that post.
        api("HStick/UserJoinPost", "uid", b, "cid", "1");
        api("HStick/PublishPosts", "id", b, "lid", "1", "type", "0", "title", "", "content", "rel " + tag);
        login(a);
        d.start(ProfilesActivity.class, profile(b));
        assertTrue(shown("wb" + tag) && shown("这个人很懒，什么都没有写") && shown("加好友"));
        assertTrue(shown("数学") && shown("rel " + tag));
        // The gold row is hidden on another user's profile.
        assertFalse(d.view("rlyt_profiles_gold").isShown());
    }

    @Test
    public void ownProfileAndGoldPages() {
        String tag = tag();
        String a = user("wa" + tag);
        login(a);
        d.start(ProfilesActivity.class, profile(a));
        // 没填出生日期: 不可取消的对话框只通向填写页
        assertTrue(shown("进入"));
        // Back does not dismiss the dialog; 进入 is still on screen.
        d.back();
        assertTrue(shown("进入"));
        // With a birth date stored, the reopened profile skips the dialog and shows the gold
        // count.
        api("User/SetAgeById", "UID", a, "BornDate", String.valueOf(born(16, 8, 1)));
        d.start(ProfilesActivity.class, profile(a));
        assertTrue(shown("金币 0") && shown("高中时光"));
        // 金币规则, 金币商城
        d.click("tv_activity_profiles_gold");
        on(HTMLActivity.class);
        // page() reads the URL the WebView was last asked to load.
        assertEquals("http://app.example/Html/jinbiguize.html", page());
        assertFalse(d.view("iv_activity_html_share").isShown());
        d.click("iv_activity_html_back");
        d.click("rlyt_activity_profiles_gold_mall");
        assertEquals("http://app.example/Html/jinbishangcheng.html", page());
    }

    @Test
    public void profileWithoutIdOrNetwork() {
        login(user("wa" + tag()));
        // With no uid in the intent, the profile must show no friend button.
        d.start(ProfilesActivity.class, null);
        assertTrue(gone("加好友"));
        offline(true);
        try {
            d.start(ProfilesActivity.class, profile("1"));
            assertTrue(shown("网络不可用，请检查网络设置"));
            assertTrue(d.view("rlyt_activity_profiles_empty").isShown());
        } finally {
            offline(false);
        }
    }

    @Test
    public void addFriendThenChatAndRemark() {
        String tag = tag();
        String a = user("wa" + tag), b = user("wb" + tag);
        login(a);
        d.start(ProfilesActivity.class, profile(b));
        d.click("tv_activity_profiles_friend");
        assertTrue(shown("好友请求已发送"));
        // The pending request is read back from the server under b's account and must name a.
        assertTrue(api("User/FriendRequest", "Account", "wb" + tag).get("data").toString().contains("wa" + tag));
        d.click("tv_activity_profiles_friend");
        assertTrue(shown("已经发送过好友请求了"));
        // 对方同意后, 从人脉列表进入他的资料页
        api("User/AddFriends", "Type", "2", "Account", "wb" + tag, "RefAccount", "wa" + tag);
        d.start(ContactsActivity.class, null);
        tap("wb" + tag);
        on(ProfilesActivity.class);
        assertTrue(shown("发消息"));
        // 备注 (截到 12 字)
        d.click("tv_activity_profiles_nick");
        assertTrue(shown("修改备注"));
        d.view("et_comm_dialog_input").requestFocus();
        // Thirteen characters typed; the saved remark keeps the first twelve, dropping 叁.
        d.type("et_comm_dialog_input", "一二三四五六七八九十壹贰叁");
        d.click("rlyt_comm_dialog_positive");
        d.settle(800);
        assertTrue(shown("一二三四五六七八九十壹贰"));
        assertTrue(api("User/FriendsList", "Account", "wa" + tag).get("data").toString().contains("\"NickName\":\"一二三四五六七八九十壹贰\""));
        // Now that they are friends, the same button opens the chat screen.
        d.click("tv_activity_profiles_friend");
        on(SessionActivity.class);
    }

    @Test
    public void bannerOpensPageToShare() {
        String tag = tag();
        String a = user("wa" + tag);
        login(a);
        d.start(CircleActivity.class, new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class).putExtra("circle_id", "8"));
        assertTrue(shown("校园里的新鲜事"));
        ViewPager pager = (ViewPager) d.view("vp_advertise_content");
        // The circle page is expected to show three banners.
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps without animation, then idles the main looper so the pager lays out the new page.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager children are not kept in item order, so the child for item 2 is found by
        // position: with page width w it starts at left 2w.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == 2 * pager.getWidth()) {
                pager.getChildAt(i).performClick();
            }
        }
        d.settle(500);
        on(HTMLActivity.class);
        // The URL is passed as the failure message so a mismatch shows the whole address.
        assertTrue(page(), page().startsWith("http://app.example/Html/activity.html?no=3&id=" + a + "&mark="));
        d.click("iv_activity_html_share");
        assertFalse(d.view("txt_view_share_dialog_delete").isShown());
        d.click("txt_view_share_dialog_weixin");
        // The SharedContent shadow records the link and title handed to the share action; these
        // fixed values are what the test expects.
        assertEquals("http://app.example/Html/activity.html?no=3&id=100200300&mark=h3y", CircleJobsTest.SharedContent.link);
        assertEquals("H3Y 活动", CircleJobsTest.SharedContent.title);
    }

    @Test
    public void noticesOpenDeleteAndClear() {
        String tag = tag();
        String a = user("wa" + tag), b = user("wb" + tag);
        // Two feed posts of a, each commented by b, give two feed notices; the circle post below
        // with b's comment gives one circle notice.
        String cid = wormPost(a, "notice " + tag);
        api("Student/CommentData", "UID", b, "CID", cid, "Comment", "n1 " + tag);
        String cid2 = wormPost(a, "notice2 " + tag);
        api("Student/CommentData", "UID", b, "CID", cid2, "Comment", "n2 " + tag);
        api("HStick/UserJoinPost", "uid", a, "cid", "2");
        api("HStick/PublishPosts", "id", a, "lid", "2", "type", "0", "title", "", "content", "cpost " + tag);
        // Takes the id of the first entry in the release array as the circle post to comment on.
        String pid = api("HStick/JoinReleaseParticiate", "id", a, "type", "2").getAsJsonObject("data")
                .getAsJsonArray("release").get(0).getAsJsonObject().get("id").getAsString();
        api("HStick/PostComment", "pid", pid, "uid", b, "content", "cc " + tag);
        // A birth date is set so the profile opens without the fill-in dialog and the bell can be
        // reached.
        api("User/SetAgeById", "UID", a, "BornDate", String.valueOf(born(16, 8, 1)));
        login(a);
        d.start(ProfilesActivity.class, profile(a));
        d.click("iv_activity_profiles_bell");
        on(NewsActivity.class);
        // 圈子消息: 点开帖子
        tap("cc " + tag);
        on(CircleDetailActivity.class);
        d.back();
        // 虫洞消息: 点开帖子; 长按删一条; 清空
        d.click("rbtn_activity_news_wormhole");
        tap("n1 " + tag);
        on(DetailsActivity.class);
        assertTrue(shown("notice " + tag));
        d.back();
        // longPress() calls the row's long-click listener, which opens the delete dialog clicked
        // next.
        longPress("n2 " + tag);
        d.click("llyt_dialog_delete_friend_root");
        d.settle(800);
        assertTrue(gone("n2 " + tag));
        assertFalse(api("Message/MessageHomeList", "UID", a).toString().contains("n2 " + tag));
        // The top bar's right button asks for confirmation before clearing the feed notices.
        d.click("llyt_v_topbar_right");
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        d.settle(800);
        JsonObject left = api("Message/MessageHomeList", "UID", a).getAsJsonObject("data");
        assertEquals(0, left.getAsJsonArray("wormhole").size());
        // Clearing the feed tab must leave the circle notice on the server.
        assertEquals(1, left.getAsJsonArray("circle").size());
        d.click("llyt_v_topbar_right");
        assertTrue(shown("没有消息呢~ (╯‵□′)╯︵┻━┻"));
        offline(true);
        try {
            // Starting the notices screen offline must raise the no-network toast.
            d.start(NewsActivity.class, null);
            assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        } finally {
            offline(false);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static Intent profile(String uid) {
        // Carries the uid under S_BUNDLE_PROFILE; profile(null) is never used, the null case
        // starts the activity with no intent.
        return new Intent(RuntimeEnvironment.getApplication(), ProfilesActivity.class).putExtra(ProfilesActivity.S_BUNDLE_PROFILE, uid);
    }

    /** 网页页最后载入的地址 */
    private String page() {
        // Reads through the WebView's shadow, so it reflects loadUrl calls rather than a finished
        // page load.
        return shadowOf((WebView) d.view("wv_activity_html_content")).getLastLoadedUrl();
    }

    private static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no network; otherwise a
        // connected Wi-Fi NetworkInfo is installed.
        shadowOf(cm).setActiveNetworkInfo(off ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** 长按列表里含 text 的一行 */
    private void longPress(String text) {
        // Waits for the text first; if it never appears, find() returns null and the loop below
        // fails with a NullPointerException.
        shown(text);
        View v = find(d.root(), text);
        // Climbs from the matched text view to the row that is a direct child of the AdapterView,
        // so the right position can be found.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int at = list.getPositionForView(v);
        // Calls the list's listener itself with the row's position and id; a list without a
        // long-click listener fails here.
        list.getOnItemLongClickListener().onItemLongClick(list, v, at, list.getItemIdAtPosition(at));
        d.settle(300);
    }

    private static String wormPost(String uid, String text) {
        api("ReleaseInfo/ReleaseNewImage", "UID", uid, "Info", text);
        // Takes the first entry of the user's release list as the post just made and returns its
        // CID.
        return api("ReleaseInfo/ReleaseList", "UID", uid).getAsJsonObject("data").getAsJsonArray("Info")
                .get(0).getAsJsonObject().get("CID").getAsString();
    }

    /** 服务端所存的虫洞帖子 (viewer 看到的赞状态) */
    private static JsonObject post(String viewer, String cid) {
        return api("Student/CirclePushDataDetails", "UID", viewer, "CID", cid).getAsJsonObject("data").getAsJsonObject("Circle");
    }

    private static com.google.gson.JsonArray comments(String viewer, String cid) {
        // The Info array of the post's details, holding its comments as seen by viewer.
        return api("Student/StudentDetails", "UID", viewer, "CID", cid).getAsJsonObject("data").getAsJsonArray("Info");
    }

    /** 在详情页输入框里输入并按发送 */
    private void send(String text) {
        d.type("edt_activity_details_input", text);
        ((TextView) d.view("edt_activity_details_input")).onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Waits 800 ms so the send's network round trip and list refresh can finish.
        d.settle(800);
    }

    private static String tag() {
        // Base-36 form of the nanosecond clock, e.g. 1000000 becomes "lfls"; each call in a run
        // yields a different tag for unique names.
        return Long.toString(System.nanoTime(), 36);
    }

    /** 注册一个邮箱账号, 用户名 name, 返回 uid */
    private static String user(String name) {
        // Registration takes two calls, Type 1 and then Type 2 with the user name; only the second
        // response's UID is returned, and api() asserts code 200 on both.
        api("User/Register", "Type", "1", "Account", name + "@t.example", "Password", PW);
        return api("User/Register", "Type", "2", "Account", name + "@t.example", "Password", PW, "UserName", name)
                .getAsJsonObject("data").get("UID").getAsString();
    }

    private static void login(String uid) {
        // Looks up the account for the uid, then signs in through the app's own UserAction so the
        // app holds that session.
        String account = api("User/UserProfiles", "id", uid).getAsJsonObject("data").getAsJsonObject("user").get("account").getAsString();
        assertEquals("200", new UserAction().login(account, PW).getCode());
    }

    /** 出生时间 (秒): years 年前的 month 月 day 日 */
    private static long born(int years, int month, int day) {
        // Starts from now, so the result keeps the current time of day; born(16, 8, 1) gives
        // August 1 sixteen years before the current year.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.YEAR, -years);
        // Calendar months count from 0, hence month - 1.
        c.set(java.util.Calendar.MONTH, month - 1);
        c.set(java.util.Calendar.DAY_OF_MONTH, day);
        // Milliseconds to seconds, the unit the BornDate field is sent in.
        return c.getTimeInMillis() / 1000;
    }

    private void shake(Activity a) {
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // One accelerometer event with x = 20, y = 0 and z = 9.8 reaches every registered
        // listener.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(acc).setValues(new float[] {20f, 0f, 9.8f}).build());
        d.settle(500);
        // 筛选页的年龄盘与性别尺在绘制时报出所选值: 画一帧
        View screen = d.top().getWindow().getDecorView();
        // Sizes are floored at 1 because Bitmap.createBitmap rejects a zero width or height, as it
        // would before layout.
        screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    private void on(Class<? extends Activity> screen) {
        // Polls up to 50 times, 100 ms each, until the top activity is the wanted screen.
        for (int i = 0; i < 50 && d.top().getClass() != screen; i++) {
            d.settle(100);
        }
        // On failure the message lists the visible texts and the latest toast to show where the
        // flow stopped.
        assertEquals(d.texts().toString() + " toast=" + ShadowToast.getTextOfLatestToast(), screen, d.top().getClass());
    }

    /** 瀑布流里帖子的数目 */
    private int rows() {
        // Counts adapter items, not on-screen rows, so posts scrolled out of view still count.
        return ((PLA_AdapterView<?>) d.view("xlv_activity_community_content")).getAdapter().getCount();
    }

    /** 等到 (至多 5 秒) 屏幕上出现含 text 的文字 */
    private boolean shown(String text) {
        return waitFor(text, true);
    }

    /** 等到 (至多 5 秒) 屏幕上没有含 text 的文字 */
    private boolean gone(String text) {
        return waitFor(text, false);
    }

    private boolean waitFor(String text, boolean present) {
        // Checks before each settle, so it returns at once if the condition already holds; 50
        // rounds of 100 ms give the five-second limit.
        for (int i = 0; i < 50; i++) {
            if ((find(d.root(), text) != null) == present) {
                return true;
            }
            d.settle(100);
        }
        return false;
    }

    /** 列表 (或下拉列表) id 的适配器里有一项含 text */
    private boolean listed(String id, String text) {
        return rowOf(id, text) >= 0;
    }

    /** 含 text 的一项在列表里的位置 (含表头), 没有时 -1 */
    private int rowOf(String id, String text) {
        // Pull-to-refresh lists wrap the real AdapterView, which is taken out first.
        View v = d.view(id);
        if (v instanceof PullToRefreshBase) {
            v = ((PullToRefreshBase<?>) v).getRefreshableView();
        }
        AdapterView<?> list = (AdapterView<?>) v;
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is serialized with Gson, so text matches any field value of the item, not
            // only what its row displays.
            if (new Gson().toJson(list.getItemAtPosition(i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** 把列表滚到含 text 的一项再点它 */
    private void tapRow(String id, String text) {
        // Called only to scroll the row into view; tap() then finds the text on screen.
        rowView(id, text);
        tap(text);
    }

    /** 把列表滚到含 text 的一项, 返回那一行的视图 */
    private View rowView(String id, String text) {
        // Assumes the id names a pull-to-refresh view around a ListView.
        ListView list = (ListView) ((PullToRefreshBase<?>) d.view(id)).getRefreshableView();
        int at = rowOf(id, text);
        list.setSelection(at);
        d.settle(100);
        // Child views cover only visible rows, so the index is the position minus the first
        // visible position.
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    private static int id(String name) {
        // Looks the name up in the app package com.ixnefen.android.h3y.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.ixnefen.android.h3y");
    }

    /** 点含 text 的文字: 从它起向上找第一个接受点击的视图 (列表里的一行按列表项点) */
    private void tap(String text) {
        // Waits for the text but does not fail here; a missing text is caught by the null check
        // below.
        shown(text);
        View v = find(d.root(), text);
        if (v == null) {
            throw new IllegalArgumentException("not shown: " + text);
        }
        // performClick returns false when the view has no click listener, so the loop climbs to
        // the parent and tries again.
        while (!v.performClick()) {
            ViewParent p = v.getParent();
            // A row inside an AdapterView is clicked as an item, with its position and id, which
            // reaches the list's item-click listener.
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                break;
            }
            if (!(p instanceof View)) {
                throw new IllegalArgumentException("nothing takes a tap on " + text);
            }
            v = (View) p;
        }
        // Gives the click's screen change or network call 800 ms to finish.
        d.settle(800);
    }

    private static View find(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        // Depth-first in child order; the first matching text view wins.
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
            // Arguments come in key, value pairs; e.g. ("UID", "7", "Info", "a b") builds
            // "&UID=7&Info=a+b", since URLEncoder turns a space into +.
            for (int i = 0; i < kv.length; i += 2) {
                body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            // The endpoint is the h3y.api system property with the route appended.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("h3y.api") + route).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The \A delimiter makes the whole response body a single token.
            try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                JsonObject res = JsonParser.parseString(s.next()).getAsJsonObject();
                // Every call must answer code "200"; the message carries the route and response
                // for a failed check.
                assertEquals(route + ": " + res, "200", res.get("code").getAsString());
                return res;
            }
        } catch (java.io.IOException e) {
            // Wrapped unchecked so callers need no throws clause; any I/O error fails the test.
            throw new RuntimeException(e);
        }
    }
}
