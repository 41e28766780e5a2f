/*
 * Drives the circle screens end to end under Robolectric. Each test registers a fresh user, seeds
 * circles, posts, comments and likes directly through HStickAction, opens an activity with a
 * Driver, and acts on views by resource name. It then checks both what the screen shows and what
 * the server reports back through HStickAction queries. Login state is shared: the user that
 * register or login touched last authors every later post and comment, and tests switch users that
 * way. The helpers at the end build each screen's Driver, wait for text, and prepare media files
 * and network state.
 */
package com.ixnefen.h3y.jobs;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.db.eo.CircleDetailsCommentEO;
import com.ixnefen.h3y.data.db.eo.TieBaPublishDTO;
import com.ixnefen.h3y.data.web.action.HStickAction;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.data.web.models.response.QueryCircleDetailsCommentRes;
import com.ixnefen.h3y.run.Driver;
import com.ixnefen.h3y.run.MediaStoreProvider;
import com.ixnefen.h3y.run.TestServer;
import com.ixnefen.h3y.view.activity.AlbumSelecterActivity;
import com.ixnefen.h3y.view.activity.CircleActivity;
import com.ixnefen.h3y.view.activity.CircleDetailActivity;
import com.ixnefen.h3y.view.activity.H3yNewPublishNoteActivity;
import com.ixnefen.h3y.view.activity.MainActivity;
import com.ixnefen.h3y.view.activity.MoreActivity;
import com.ixnefen.h3y.view.activity.ProfilesActivity;
import com.ixnefen.h3y.view.activity.RankingChartsActivity;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Circle jobs: categories and circles on the main page 0, a circle's page, publishing,
 * a post's page with likes and comments, and a profile's circle lists, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CircleJobsTest.SharedContent.class)
public class CircleJobsTest {
    /** What the app hands the share stand-in (which keeps nothing): the title and link of the last share. */
    @Implements(BaseShareContent.class)
    public static class SharedContent {
        /**
         * Static so the test can read the value after the app's own share object has been built
         * and used; the last share to run overwrites it.
         */
        static String title;
        static String link;

        /**
         * Replaces the real setter for every BaseShareContent while this class is in the test
         * config, so the title the app sets lands in the static field.
         */
        @Implementation
        protected void setTitle(String t) {
            title = t;
        }

        /**
         * Captures the link the app attaches to a share; shareACircle compares it with the
         * expected circle URL after tapping a share target.
         */
        @Implementation
        protected void setTargetUrl(String url) {
            link = url;
        }
    }

    /**
     * One password for every user the tests register, so postPageChecks can log an earlier user
     * back in after switching.
     */
    private static final String PASS = "abc123";
    /**
     * A plain client used only outside the UI: it seeds data before a screen opens and reads the
     * server's state afterwards to confirm what the UI did.
     */
    private final HStickAction stick = new HStickAction();

    /**
     * Runs before every test, so each test starts with the property set and TestServer started
     * before any activity or action is built.
     */
    @Before
    public void setUp() {
        // Set before the server starts, so anything that reads this property during startup
        // already sees the loopback address.
        System.setProperty("h3y.xmpp", "127.0.0.1");
        TestServer.start();
    }

    // ------------------------------------------------------------------ main page 0

    @Test
    public void browseCategoriesAndOpenACircle() {
        register();
        Driver d = mainPage0();
        assertTrue(d.texts().containsAll(Arrays.asList("学习", "兴趣", "生活", "数学", "英语", "编程")));
        ListView types = (ListView) d.view("lv_fragment_discovery_classification");
        // Position 1 selects the second category, whose circle list must show the expected entry;
        // position 0 then returns to the first category before its first circle is opened.
        types.performItemClick(null, 1, 1);
        assertTrue(see(d, "动漫"));
        types.performItemClick(null, 0, 0);
        d.settle(300);
        d.tapRow("ptrlv_fragment_classify_content", 0);
        assertTrue(d.top() instanceof CircleActivity);
        assertTrue(see(d, "一起刷题, 一起讨论难题"));
    }

    @Test
    public void joinACircleFromTheCategoryList() {
        register();
        Driver d = mainPage0();
        // The view is fetched before the click so the visibility check below is made on the same
        // join button the click hit.
        View join = d.view("iv_item_right_join");
        d.click("iv_item_right_join");
        assertTrue(see(d, "加入成功"));
        assertEquals(View.GONE, join.getVisibility());
        // Across these tests focus reads 0 after leaving, 1 after joining and 2 after today's
        // sign-in, as the assertions here and in joinThenSignInForToday and leaveACircle show.
        assertEquals(1, stick.queryCircleList("1").getData().home.getFocus());
    }

    @Test
    public void feedOfJoinedCirclesOpensAPost() {
        register();
        Driver d = mainPage0();
        d.click("tv_fragment_classfication_my_circle");
        // The feed is checked empty first, before the user joins anything.
        assertTrue(see(d, "还没有加入圈圈"));
        stick.joinClassfication("5");
        post("5", "晚霞", "傍晚的操场");
        // Switching to the other tab and back makes the feed load again, so it picks up the circle
        // joined and the post made through the API after the page first loaded.
        d.click("tv_fragment_classfication_discovery");
        d.click("tv_fragment_classfication_my_circle");
        assertTrue(see(d, "晚霞"));
        d.tapRow("ptrlv_fragment_my_circle_content", 0);
        assertTrue(d.top() instanceof CircleDetailActivity);
        assertTrue(see(d, "傍晚的操场"));
    }

    // ------------------------------------------------------------------ a circle's page

    @Test
    public void openACircleWithItsPosts() {
        register();
        stick.joinClassfication("4");
        post("4", "新番推荐", "这一季的好看");
        Driver d = circle("4");
        assertTrue(d.texts().containsAll(Arrays.asList("动漫", "新番与老番", "新番推荐", "这一季的好看")));
        // Loads further posts; with just the one seeded post the list reports its end.
        d.pull("ptrlv_activity_circle_posts", true);
        assertTrue(see(d, "没有更多了"));
        d.tapRow("ptrlv_activity_circle_posts", 0);
        assertTrue(d.top() instanceof CircleDetailActivity);
        assertTrue(see(d, "这一季的好看"));
    }

    @Test
    public void joinThenSignInForToday() {
        register();
        // The member count is read from the server first, so the expected label value is that
        // count plus one after joining.
        int members = stick.queryCircleList("6").getData().home.getActor();
        Driver d = circle("6");
        d.click("iv_activity_circle_registration");
        assertTrue(see(d, "加入圈圈成功"));
        assertEquals(String.valueOf(members + 1), ((TextView) d.view("iv_activity_circle_member_count")).getText().toString());
        // The same button first joins and then signs in; after the sign-in it is disabled, and
        // focus reaches 2.
        d.click("iv_activity_circle_registration");
        assertTrue(see(d, "签到成功, 金币 +1"));
        assertFalse(d.view("iv_activity_circle_registration").isEnabled());
        assertEquals(2, stick.queryCircleList("6").getData().home.getFocus());
    }

    @Test
    public void leaveACircle() {
        register();
        stick.joinClassfication("7");
        int members = stick.queryCircleList("7").getData().home.getActor();
        Driver d = circle("7");
        // The share dialog offers the exit entry only because the user joined circle 7 beforehand;
        // shareACircle opens it without joining and finds no exit entry.
        d.click("iv_activity_circle_share");
        d.click("txt_view_share_dialog_exit");
        assertTrue(d.texts().contains("确定要退出这个圈子吗？"));
        d.clickText("确定");
        // Waits for the leave request and the page refresh before the server and the member label
        // are checked.
        d.settle(500);
        assertEquals(0, stick.queryCircleList("7").getData().home.getFocus());
        assertEquals(String.valueOf(members - 1), ((TextView) d.view("iv_activity_circle_member_count")).getText().toString());
    }

    @Test
    public void shareACircle() {
        register();
        Driver d = circle("8");
        d.click("iv_activity_circle_share");
        assertTrue(d.texts().containsAll(Arrays.asList("好友", "微信", "朋友圈", "QQ空间", "微博")));
        assertFalse(d.texts().contains("退出"));
        d.click("txt_view_share_dialog_qzone");
        // Circle 8's id ends up in the query string of the shared link.
        assertEquals("http://share.example/Html/pageStart.html?id=8", SharedContent.link);
        assertEquals("H3Y", SharedContent.title);
    }

    @Test
    public void reportAPost() {
        register();
        stick.joinClassfication("3");
        // The post is made with an empty title, so only the content identifies it.
        Driver d = detail(post("3", "", "求助一道题"));
        d.click("llyt_v_topbar_right");
        d.click("txt_view_share_dialog_accusation");
        d.clickText("色情低俗");
        assertTrue(see(d, "举报成功, 等待处理"));
    }

    @Test
    public void seeACirclesRanking() {
        String me = register();
        stick.joinClassfication("2");
        // Signs in once through the API, so the ranking shows this user with one coin.
        stick.registrationClassfication("2");
        Driver d = circle("2");
        d.click("llyt_activity_circle_member");
        assertTrue(d.top() instanceof RankingChartsActivity);
        assertTrue(see(d, "金币 1"));
        assertTrue(d.texts().contains(me));
    }

    @Test
    public void publishPhotosWithATitle() throws Exception {
        register();
        stick.joinClassfication("2");
        // Both images must be in the media store before the circle page opens, because the album
        // picker reads the store when it starts.
        media(jpg("a.jpg"), jpg("b.jpg"));
        Driver d = circle("2");
        d.click("iv_activity_circle_publish");
        d.click("img_act_note_publish_add_photograph");
        d.clickText("从相册选择");
        d.tapRow("listActAlbumSelecter", 0);
        // Taps the first photo cell, which checks one photo, as the done button's counter then
        // shows.
        d.click("img_item_activity_photo_picker");
        assertTrue(d.texts().contains("完成  1/9"));
        // The counter button closes the picker and returns the checked photo to the publish page.
        d.click("btn_activity_photo_picke_has_checked_count");
        d.type("edt_act_note_publish_add_title", "随手拍");
        d.click("llyt_v_topbar_right");
        assertTrue(see(d, "发布成功"));
        assertTrue(d.top() instanceof CircleActivity);
        assertTrue(see(d, "随手拍"));
        // The newest post sits at index 0, so it is the one just published and holds the one photo
        // that was checked.
        CCircleDTO p = stick.queryCircleList("2").getData().info.get(0);
        assertEquals("随手拍", p.getTitle());
        assertEquals(1, p.getImage().size());
    }

    @Test
    public void publishAVideoFromTheAlbum() throws Exception {
        register();
        stick.joinClassfication("5");
        // jpg is called only so the DCIM folder exists and its path is known; the clip is written
        // beside it as 4096 zero bytes.
        File clip = new File(jpg("v.jpg").getParentFile(), "clip.mp4");
        Files.write(clip.toPath(), new byte[4096]);
        // ShadowMediaPlayer plays only data sources it has been given info for; this one lasts
        // 3000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        media(clip);
        Driver d = circle("5");
        d.click("iv_activity_circle_publish");
        d.click("img_act_note_publish_add_rec");
        d.clickText("从相册选择");
        // Only the clip was added to the media store, so the album list shows DCIM with one item
        // even though v.jpg is also on disk.
        assertTrue(see(d, "DCIM(1)"));
        d.tapRow("listActAlbumSelecter", 0);
        ((GridView) d.view("gv_activity_video_picker_content")).performItemClick(null, 0, 0);
        d.settle(300);
        // One item in the publish grid means the picked video was attached.
        assertEquals(1, ((GridView) d.view("grid_act_note_publish")).getAdapter().getCount());
        d.type("edt_act_note_publish_add_content", "投篮");
        d.click("llyt_v_topbar_right");
        assertTrue(see(d, "发布成功"));
        CCircleDTO p = stick.queryCircleList("5").getData().info.get(0);
        // A post published with a video is stored as type 2, while post() seeds type 0 posts.
        assertEquals(2, p.getType());
        assertTrue(p.getVideo().getVideo().endsWith(".mp4"));
    }

    @Test
    public void deleteAnOwnPostFromTheCircle() {
        register();
        stick.joinClassfication("1");
        // The id is kept so the server check below can confirm this exact post is gone, not just
        // that its text left the screen.
        String id = post("1", "", "写错了");
        Driver d = circle("1");
        // The delete control belongs to the first row, which is the user's own new post.
        d.click("tv_item_circle_delete");
        assertTrue(d.texts().contains("确定要删除吗？"));
        d.clickText("确定");
        d.settle(500);
        assertFalse(d.texts().contains("写错了"));
        assertTrue(stick.queryCircleList("1").getData().info.stream().noneMatch(x -> x.getId().equals(id)));
    }

    // ------------------------------------------------------------------ a post's page

    @Test
    public void deleteAnOwnPostFromItsPage() {
        register();
        stick.joinClassfication("3");
        String id = post("3", "", "删掉它");
        Driver d = circle("3");
        d.tapRow("ptrlv_activity_circle_posts", 0);
        d.click("llyt_v_topbar_right");
        d.click("txt_view_share_dialog_delete");
        d.clickText("确定");
        d.settle(500);
        assertTrue(d.top() instanceof CircleActivity);
        assertFalse(d.texts().contains("删掉它"));
        // A query for the deleted post answers with code -2 rather than a comment list.
        assertEquals("-2", stick.queryCircleDetailsCommentList(id).getCode());
    }

    @Test
    public void readAPostWithLikersAndComments() {
        register();
        stick.joinClassfication("6");
        String id = post("6", "约球", "周六下午");
        // The comment and the like are made as the current user before the page opens, so the page
        // shows one comment and one person in the likers grid.
        stick.postComment(id, comment("我来"), null);
        stick.praiseNote(id, 2);
        Driver d = detail(id);
        assertTrue(d.texts().containsAll(Arrays.asList("约球", "周六下午", "我来", "1")));
        assertEquals(1, ((GridView) d.view("grid_activity_details_comment_people")).getAdapter().getCount());
        d.pull("list_activity_details_comment", true);
        // Pulling up with a single comment shows the end-of-list toast, whose text differs from
        // the circle list's.
        assertEquals("没有更多了o( ﾟoﾟ)==", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeAPostAndAComment() {
        register();
        stick.joinClassfication("7");
        String id = post("7", "", "好吃的");
        stick.postComment(id, comment("同意"), null);
        Driver d = detail(id);
        d.click("lin_activity_details_note_praise");
        d.click("lin_item_activity_details_comnent_right");
        d.settle(500);
        QueryCircleDetailsCommentRes res = stick.queryCircleDetailsCommentList(id);
        // whetherPoint reads 2 once liked, on the post itself through getPointState and on its
        // first comment.
        assertEquals(2, res.getPointState().whetherPoint);
        assertEquals(2, res.getData().get(0).whetherPoint);
        // Leaving and opening the page again proves the like state comes back from the server and
        // is not just set by the tap.
        d.back();
        d = detail(id);
        ImageView heart = (ImageView) d.view("img_head_view_activity_details_comment_isPraise");
        // getCreatedFromResId shows which drawable resource the heart was built from after the
        // reload.
        assertEquals(R.mipmap.details_check, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void commentWithAPhotoAndReply() throws Exception {
        String me = register();
        stick.joinClassfication("8");
        String id = post("8", "", "食堂新菜");
        // The dish image is added before the page opens; on this page the add-photo button goes
        // straight to the album list with no choice dialog.
        media(jpg("dish.jpg"));
        Driver d = detail(id);
        d.click("img_activity_details_add_photo");
        d.tapRow("listActAlbumSelecter", 0);
        d.click("img_item_activity_photo_picker");
        d.click("btn_activity_photo_picke_has_checked_count");
        assertEquals(View.VISIBLE, d.view("grid_activity_details_input_photo").getVisibility());
        send(d, "看着不错");
        assertTrue(see(d, "看着不错"));
        // Clicking the user's own comment turns the input into a reply, whose hint names the
        // author.
        d.row("list_activity_details_comment", 0).performClick();
        assertEquals("回复 @ " + me, ((EditText) d.view("edt_activity_details_input")).getHint().toString());
        send(d, "谢谢");
        d.settle(500);
        List<CircleDetailsCommentEO> comments = stick.queryCircleDetailsCommentList(id).getData();
        // Newest comment first: index 0 is the reply, which carries the replied-to user, and index
        // 1 is the first comment with its one photo.
        assertEquals(2, comments.size());
        assertEquals(me, comments.get(0).reply);
        assertEquals(1, comments.get(1).image.size());
    }

    @Test
    public void copyThenDeleteAnOwnComment() {
        register();
        stick.joinClassfication("4");
        String id = post("4", "", "推荐动画");
        stick.postComment(id, comment("看过了"), null);
        Driver d = detail(id);
        // A long press on the user's own comment opens a menu offering both delete and copy.
        d.longPressRow("list_activity_details_comment", 0);
        assertTrue(d.texts().containsAll(Arrays.asList("删除", "复制")));
        d.clickText("复制");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy action puts the comment text on the system clipboard as the first clip item.
        assertEquals("看过了", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The menu closed after the copy, so a second long press is needed to delete.
        d.longPressRow("list_activity_details_comment", 0);
        d.clickText("删除");
        d.settle(500);
        assertFalse(d.texts().contains("看过了"));
        assertTrue(stick.queryCircleDetailsCommentList(id).getData().isEmpty());
    }

    // ------------------------------------------------------------------ a profile's circle lists

    @Test
    public void aProfilesJoinedCirclesAndPosts() {
        register();
        stick.joinClassfication("1");
        String mine = post("1", "我的题", "第一题");
        // Both posts come from the first user, who also comments on the second one; that comment
        // is what puts the second post in the participate list.
        String other = post("1", "", "第二题");
        stick.postComment(other, comment("答案是 2"), null);
        // Registering again logs in a new user, so the profile opened below belongs to someone
        // else: the author of the first post.
        register();
        Driver d = detail(mine);
        d.click("img_head_view_activity_details_head_icon");
        assertTrue(d.top() instanceof ProfilesActivity);
        d.settle(500);
        d.click("rlyt_activity_profiles_join_classfication");
        assertTrue(d.top() instanceof MoreActivity);
        assertTrue(see(d, "数学"));
        d.tapRow("ptrlv_view_more_content", 0);
        assertTrue(d.top() instanceof CircleActivity);
        // Two backs leave the circle page and then the joined-circles list, returning to the
        // profile.
        d.back();
        d.back();
        d.click("rlyt_activity_profiles_release_circle");
        assertTrue(see(d, "第一题"));
        d.pull("ptrlv_view_more_content", true);
        // This list's end toast has no suffix, unlike the post page's.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        d.back();
        d.click("rlyt_activity_profiles_participate");
        assertTrue(see(d, "第二题"));
        d.tapRow("ptrlv_view_more_content", 0);
        assertTrue(d.top() instanceof CircleDetailActivity);
        assertTrue(see(d, "答案是 2"));
    }

    // ------------------------------------------------------------------ input checks and error paths

    @Test
    public void offlineCirclePages() {
        register();
        // Runs after register, so registration and login reach the server, and only the screens
        // see a lost network.
        offline();
        Driver d = mainPage0();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        d.click("tv_fragment_classfication_my_circle");
        assertEquals(View.VISIBLE, d.view("rlyt_my_circle_no_net").getVisibility());
        d = circle("1");
        d.click("iv_activity_circle_registration");
        assertTrue(see(d, "网络不可用，请检查网络设置"));
        // a circle that failed to load: its publish button does nothing
        d = circle("999");
        d.click("iv_activity_circle_publish");
        assertTrue(d.top() instanceof CircleActivity);
        d = detail("1");
        // Opening a post page offline still shows an error toast, and adding a photo still opens
        // the album picker.
        assertEquals("请求异常", ShadowToast.getTextOfLatestToast());
        d.click("img_activity_details_add_photo");
        assertTrue(d.top() instanceof AlbumSelecterActivity);
    }

    @Test
    public void signInAlreadyDoneElsewhereShowsTheReason() {
        register();
        stick.joinClassfication("3");
        Driver d = circle("3");
        // The sign-in happens through the API after the page has loaded, so the page still offers
        // sign-in and must show the server's reason when tapped.
        stick.registrationClassfication("3");
        d.click("iv_activity_circle_registration");
        assertTrue(see(d, "今天已经签到过了"));
    }

    @Test
    public void publishChecksMembershipAndText() {
        register();
        Driver d = circle("4");
        d.click("iv_activity_circle_publish");
        assertTrue(see(d, "不加入怎能愉快玩耍 (*/ω＼*)"));
        assertTrue(d.top() instanceof CircleActivity);
        // Joining through the API does not refresh an open page, so a new Driver opens the circle
        // again to load the membership.
        stick.joinClassfication("4");
        d = circle("4");
        d.click("iv_activity_circle_publish");
        // Content of only spaces is rejected and the publish page stays on top.
        d.type("edt_act_note_publish_add_content", "   ");
        d.click("llyt_v_topbar_right");
        assertEquals("请说点什么吧!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(d.top() instanceof H3yNewPublishNoteActivity);
    }

    @Test
    public void postPageChecks() {
        String me = register();
        Intent none = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class);
        // Starting the page without a post id must throw a NullPointerException with this message.
        // The AssertionError thrown in the try is not caught by the NullPointerException handler,
        // so it fails the test if no exception occurs.
        try {
            Robolectric.buildActivity(CircleDetailActivity.class, none).setup();
            throw new AssertionError("started without a post id");
        } catch (NullPointerException e) {
            assertEquals("贴子ID不允许为空", e.getMessage());
        }
        stick.joinClassfication("2");
        String id = post("2", "", "别人的评论");
        // A second user writes the comment; logging back in as the first user makes that comment
        // someone else's.
        register();
        stick.postComment(id, comment("路过"), null);
        new UserAction().login(me, PASS);
        Driver d = detail(id);
        // Two spaces count as empty, so the send is refused with a toast.
        send(d, "  ");
        assertEquals("评论内容不允许为空", ShadowToast.getTextOfLatestToast());
        d.longPressRow("list_activity_details_comment", 0);
        assertTrue(d.texts().contains("复制"));
        // On another user's comment the long-press menu offers copy but not delete.
        assertFalse(d.texts().contains("删除"));
    }

    // ------------------------------------------------------------------ helpers

    /** Registers a new user by e-mail and logs in; returns the user name. */
    private String register() {
        // The name is unique per call: a nanoTime of 12345678901234 gives 678901234 as the
        // remainder and c678901234 as the name, at most ten characters.
        String name = "c" + (System.nanoTime() % 1000000000L);
        UserAction a = new UserAction();
        // Sign-up takes two calls with the same e-mail and password: the first passes 1 and no
        // nickname, the second passes 2 with the name as nickname.
        a.register(1, name + "@mail.example", PASS, null, null, null);
        a.register(2, name + "@mail.example", PASS, name, null, null);
        // as MainActivity.synchronizeAccount does after sign-up: the login stores the nickname
        a.login(name, PASS);
        return name;
    }

    /** A post by the logged-in user; returns its id. */
    private String post(String lid, String title, String content) {
        TieBaPublishDTO p = new TieBaPublishDTO();
        p.setLid(lid);
        p.setType(0);
        p.setTitle(title);
        p.setContent(content);
        // The assert fails the test at once if the server rejects the post.
        assertEquals("200", HStickAction.postNote(p).getCode());
        // Reads the id back from the circle list, relying on the newest post being at index 0.
        return stick.queryCircleList(lid).getData().info.get(0).getId();
    }

    /**
     * The uid comes from whichever user is logged in when this runs, so comments made after a
     * register or login belong to that user.
     */
    private static CircleDetailsCommentEO comment(String text) {
        CircleDetailsCommentEO c = new CircleDetailsCommentEO();
        c.uid = AuthCore.getAuthCore().getAuthinfo().getUser().getUid();
        c.content = text;
        return c;
    }

    /**
     * Opens MainActivity and jumps its pager to page 0 without animation, then settles 1500 ms so
     * the categories and circles load.
     */
    private static Driver mainPage0() {
        Driver d = new Driver();
        d.start(MainActivity.class, null);
        ((MainActivity) d.top()).getContentVp().setCurrentItem(0, false);
        d.settle(1500);
        return d;
    }

    /**
     * The circle id travels in the circle_id extra; 700 ms of settling lets the page load its
     * data.
     */
    private static Driver circle(String id) {
        Driver d = new Driver();
        d.start(CircleActivity.class, new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class).putExtra("circle_id", id));
        d.settle(700);
        return d;
    }

    /**
     * The post id travels in the NOTE_CARD_ID_KEY extra; postPageChecks shows the page throws
     * without it.
     */
    private static Driver detail(String postId) {
        Driver d = new Driver();
        d.start(CircleDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class)
                .putExtra("NOTE_CARD_ID_KEY", postId));
        d.settle(700);
        return d;
    }

    /** Settles until the text shows on screen or as the latest toast (up to 3 s). */
    private static boolean see(Driver d, String text) {
        // 30 rounds of 100 ms cap the wait at 3 s. The check comes before each settle, so text
        // already present returns at once. Screen texts must match a whole entry, while a toast
        // must equal the text exactly.
        for (int i = 0; i < 30; i++) {
            if (d.texts().contains(text) || text.equals(ShadowToast.getTextOfLatestToast())) {
                return true;
            }
            d.settle(100);
        }
        return false;
    }

    /**
     * Types into the comment input, then fires its IME action, which is how a comment gets sent.
     */
    private static void send(Driver d, String text) {
        d.type("edt_activity_details_input", text);
        d.ime("edt_activity_details_input");
    }

    /**
     * Sets the active network to a disconnected Wi-Fi network, which makes the pages show their
     * no-network paths.
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
    }

    /** A real JPEG under the external storage's DCIM folder. */
    private static File jpg(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        // Writes a real 16 by 12 RGB JPEG. mkdirs above makes DCIM first, and it does nothing if
        // the folder exists.
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** The media store the pickers query, listing these files. */
    private static void media(File... files) {
        // install comes before the adds, and each file is added with 1.
        MediaStoreProvider.install();
        for (File f : files) {
            MediaStoreProvider.add(f, 1);
        }
    }
}
