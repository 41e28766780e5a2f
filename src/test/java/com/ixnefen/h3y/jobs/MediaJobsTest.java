/*
 * Drives the app's media screens end to end under Robolectric through the shared Driver. setUp
 * starts the test server, installs the test media store, makes every player report a 12-second
 * clip and creates a fresh Driver for each test. Each test builds its own input: files through
 * addMedia, uploads through IMAction, or camera and recorder setups through the shadows. It then
 * plays the system's part where a shadow stays silent, such as surface creation, player callbacks
 * and download delivery. Results are checked on views, toasts, files on external storage and saved
 * preferences. The waitFor and waitUntil helpers poll the app for background loads.
 */
package com.ixnefen.h3y.jobs;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixnefen.SessionDTO;
import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.skinchange.ResourceManager;
import com.ixnefen.h3y.core.skinchange.SkinType;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.data.web.action.IMAction;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.run.Driver;
import com.ixnefen.h3y.run.Host;
import com.ixnefen.h3y.run.MediaStoreProvider;
import com.ixnefen.h3y.run.TestServer;
import com.ixnefen.h3y.view.activity.H3yNewPublishNoteActivity;
import com.ixnefen.h3y.view.activity.ImgCheckActivity;
import com.ixnefen.h3y.view.activity.MainActivity;
import com.ixnefen.h3y.view.activity.PhotoPickerActivity;
import com.ixnefen.h3y.view.activity.PhotoPreviewActivity;
import com.ixnefen.h3y.view.activity.PlayerActivity;
import com.ixnefen.h3y.view.activity.SessionActivity;
import com.ixnefen.h3y.view.activity.SkinActivity;
import com.ixnefen.h3y.view.activity.StickerSelecterActivity;
import com.ixnefen.h3y.view.activity.TakePhotoActivity;
import com.ixnefen.h3y.view.activity.TakeShootActivity;
import com.ixnefen.h3y.view.activity.VideoPickerActivity;
import com.ixnefen.h3y.view.compont.gif.SingleTouchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Media jobs: pickers, previews, camera, recorder, player, image saving, stickers, skins.
 * The media store (run.MediaStoreProvider) holds files the test made; camera, recorder, player and the
 * download service are Robolectric's shadows (the test plays the download service and the preview surface).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * The application under test, used as the context for intents and for reading preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Driver d;

    @Before
    public void setUp() {
        // Sets the h3y.xmpp property to the loopback address before the server starts and before
        // the Driver exists.
        System.setProperty("h3y.xmpp", "127.0.0.1");
        TestServer.start();
        MediaStoreProvider.install();
        // MediaInfo takes the duration in ms and the preparation delay, so every data source is
        // 12000 ms long and ready at once. The video picker's "0:12" check follows from this:
        // 12000 ms is 12 s.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        d = new Driver();
    }

    @Test
    public void pickPhotosPreviewThemAndDropFromDraft() throws Exception {
        // Ten PNGs in DCIM/Camera with added values 0 to 9, plus one more in Pictures/Shots. The
        // album list shows each folder as name(count), hence "Camera(10)" and "Shots(1)".
        for (int i = 0; i < 10; i++) {
            addMedia("DCIM/Camera/p" + i + ".png", 40, i);
        }
        addMedia("Pictures/Shots/s.png", 40, 20);
        openPublish();
        d.click("img_act_note_publish_add_photograph");
        d.clickText("从相册选择");
        waitFor("Camera(10)");
        assertTrue(d.texts().contains("Shots(1)"));
        // Opens the first album row; the checks that follow expect the ten Camera photos there.
        d.tapRow("listActAlbumSelecter", 0);
        // nothing ticked: preview does nothing
        d.click("btn_activity_photo_picker_preview");
        assertTrue(d.top() instanceof PhotoPickerActivity);
        ViewGroup grid = (ViewGroup) d.view("grid_activity_photo_picker");
        // Ticks all ten grid cells in turn. The checks below show the tenth tick is refused: the
        // count stays at 9 and cell 9 gets no check mark.
        for (int i = 0; i < 10; i++) {
            grid.getChildAt(i).findViewById(R.id.img_item_activity_photo_picker).performClick();
        }
        // the tenth tap is past the cap of 9
        assertEquals("完成  9/9", text("btn_activity_photo_picke_has_checked_count"));
        assertEquals(View.GONE, grid.getChildAt(9).findViewById(R.id.img_item_activity_photo_picker_is_checked).getVisibility());
        // Unticks cells 2 to 8, seven in all, so only cells 0 and 1 stay ticked: 9 - 7 = 2, shown
        // as "2/9".
        for (int i = 2; i < 9; i++) {
            grid.getChildAt(i).findViewById(R.id.img_item_activity_photo_picker).performClick();
        }
        assertEquals("完成  2/9", text("btn_activity_photo_picke_has_checked_count"));
        d.click("btn_activity_photo_picker_preview");
        // The preview pager gets one page per ticked photo, so two.
        assertEquals(2, ((ViewGroup) d.view("hvp_activity_img_check_content")).getChildCount());
        d.back();
        // Confirms the pick. The draft grid then reports 3 items for the 2 photos.
        d.click("btn_activity_photo_picke_has_checked_count");
        AdapterView<?> draft = (AdapterView<?>) d.view("grid_act_note_publish");
        assertEquals(3, draft.getAdapter().getCount());
        // Row 1 is the second photo, so the preview title reads "2/2". Each tap on the right
        // top-bar button drops the current photo, giving "1/1". The second tap empties the preview
        // and returns to the publish screen with one item and the operate row visible.
        d.tapRow("grid_act_note_publish", 1);
        assertTrue(d.top() instanceof PhotoPreviewActivity);
        assertEquals("2/2", text("tv_v_topbar_title"));
        d.click("llyt_v_topbar_right");
        assertEquals("1/1", text("tv_v_topbar_title"));
        d.click("llyt_v_topbar_right");
        assertTrue(d.top() instanceof H3yNewPublishNoteActivity);
        assertEquals(1, draft.getAdapter().getCount());
        assertEquals(View.VISIBLE, d.view("lin_act_note_publish_operate").getVisibility());
    }

    @Test
    public void pickVideoFromAlbum() throws Exception {
        // 2048 bytes is above the 1024-byte floor named below. The 500-byte file sits alone in its
        // folder, so that folder must not be listed.
        String video = addMedia("Movies/Trip/a.mp4", 2048, 1);
        addMedia("Movies/Tiny/b.mp4", 500, 2);
        openPublish();
        d.click("img_act_note_publish_add_rec");
        d.clickText("从相册选择");
        // the folder with only a file under 1024 bytes is not listed
        waitFor("Trip(1)");
        assertFalse(d.texts().contains("Tiny(1)"));
        d.tapRow("listActAlbumSelecter", 0);
        assertTrue(d.top() instanceof VideoPickerActivity);
        assertTrue(d.texts().contains("0:12"));
        d.tapRow("gv_activity_video_picker_content", 0);
        assertTrue(d.top() instanceof H3yNewPublishNoteActivity);
        AdapterView<?> draft = (AdapterView<?>) d.view("grid_act_note_publish");
        assertEquals(1, draft.getAdapter().getCount());
        // The draft item is the very path addMedia returned.
        assertEquals(video, draft.getAdapter().getItem(0));
    }

    @Test
    public void takePhotoForPost() {
        // Registers a back-facing camera at index 0 with orientation 90, through cameraInfo.
        ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK));
        openPublish();
        d.click("img_act_note_publish_add_photograph");
        d.clickText("拍照");
        assertTrue(d.top() instanceof TakePhotoActivity);
        // the preview surface is not there yet: no camera
        d.click("iv_act_take_photo_shoot");
        assertEquals("无法连接至相机，请检查权限！", ShadowToast.getTextOfLatestToast());
        // Fires the preview surface's callbacks as the system would. After this the same shoot
        // button captures a photo and returns to the publish screen.
        surfaceCreated((SurfaceView) d.view("sv_act_take_photo_preview"));
        d.click("iv_act_take_photo_shoot");
        assertTrue(d.top() instanceof H3yNewPublishNoteActivity);
        String photo = (String) ((AdapterView<?>) d.view("grid_act_note_publish")).getAdapter().getItem(0);
        // The captured photo is written under the public DCIM directory and exists as a file.
        assertTrue(photo.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()));
        assertTrue(new File(photo).isFile());
        // cancelling a second shot leaves the draft as it was
        d.tapRow("grid_act_note_publish", 1);
        d.click("iv_act_take_photo_cancel");
        // Still two items, the one photo plus the extra cell, as after the first shot.
        assertEquals(2, ((AdapterView<?>) d.view("grid_act_note_publish")).getAdapter().getCount());
    }

    @Test
    public void shootVideoForPost() {
        ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK));
        // createProfile takes duration, quality, file format, video codec, video bit rate
        // (1,000,000), frame rate (30), width and height (320×240), audio codec, audio bit rate
        // (64000), sample rate (44100) and channels (1). It is registered as the low-quality
        // profile of camera 0.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
                ShadowCamcorderProfile.createProfile(10, 2, 3, 2, 1000000, 30, 320, 240, 3, 64000, 44100, 1));
        openPublish();
        d.click("img_act_note_publish_add_rec");
        d.clickText("拍摄视频");
        assertTrue(d.top() instanceof TakeShootActivity);
        // The recorder's SurfaceView has no id of its own; it is taken as the first child of its
        // parent layout.
        surfaceCreated((SurfaceView) ((ViewGroup) d.view("rlyt_activity_recorder_surface_parent")).getChildAt(0));
        // The first tap starts recording and shows a toast. The second tap stops recording and
        // returns the clip to the draft.
        d.click("iv_activity_recorder_bottom_center");
        assertEquals("开始摄像", ShadowToast.getTextOfLatestToast());
        d.click("iv_activity_recorder_bottom_center");
        assertTrue(d.top() instanceof H3yNewPublishNoteActivity);
        String video = (String) ((AdapterView<?>) d.view("grid_act_note_publish")).getAdapter().getItem(0);
        // The clip is an .mp4 kept under H3Y/Recorder.
        assertTrue(video.endsWith(".mp4") && video.contains("/H3Y/Recorder/"));
    }

    @Test
    public void viewFullImagesAndSaveOne() throws Exception {
        login();
        File local = new File(addMedia("DCIM/Camera/up.png", 40, 1));
        // Uploads the image with no video; getData() is the server address of the stored file.
        String url = new IMAction().fileTransfer(local.getPath(), null).getData();
        // Inserts "ls_" before the file name, e.g. ".../f/x.png" becomes ".../f/ls_x.png". The
        // viewer gets the full address at index 0 and this one at index 1, and opens on index 1.
        String thumb = url.substring(0, url.lastIndexOf('/') + 1) + "ls_" + url.substring(url.lastIndexOf('/') + 1);
        Intent i = new Intent(app, ImgCheckActivity.class)
                .putStringArrayListExtra("images_path", new ArrayList<>(List.of(url, thumb)))
                .putExtra("image_position", 1);
        d.start(ImgCheckActivity.class, i);
        ViewPager pager = (ViewPager) d.view("hvp_activity_img_check_content");
        assertEquals(1, pager.getCurrentItem());
        // With two pages the page indicator is shown.
        assertEquals(View.VISIBLE, d.view("fpi_activity_lookover_indicator").getVisibility());
        ImageView page = (ImageView) pager.getChildAt(1);
        // Image loading is asynchronous, so the test polls until the page has a drawable.
        waitUntil(() -> page.getDrawable() != null);
        assertNotNull(page.getDrawable());
        // long press → "保存到手机" downloads the ls_-stripped address
        touch(page, MotionEvent.ACTION_DOWN);
        // Holding the press for 800 ms lets it count as a long press. CANCEL then ends the gesture
        // without a tap.
        d.settle(800);
        touch(page, MotionEvent.ACTION_CANCEL);
        d.clickText("保存到手机");
        waitUntil(() -> "已保存到系统相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已保存到系统相册", ShadowToast.getTextOfLatestToast());
        // The download keeps the last path segment of the full address, without "ls_", and must
        // match the uploaded bytes exactly.
        File saved = new File(Environment.getExternalStorageDirectory(), "H3Y/FileRecv/" + url.substring(url.lastIndexOf('/') + 1));
        assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(saved.toPath()));
        // a tap closes the viewer
        touch(page, MotionEvent.ACTION_DOWN);
        touch(page, MotionEvent.ACTION_UP);
        d.settle(600);
        // With the viewer finished, the Driver has no activity on top.
        assertNull(d.top());
    }

    @Test
    public void playPostVideo() throws Exception {
        login();
        File local = new File(addMedia("Movies/Trip/v.mp4", 2048, 1));
        // Uploads a video with no image this time.
        String url = new IMAction().fileTransfer(null, local.getPath()).getData();
        String video = url.substring(0, url.lastIndexOf('/') + 1) + url.substring(url.indexOf('*') + 1);
        Intent i = new Intent(app, PlayerActivity.class).putExtra("video_path", video).putExtra("video_title", "周末球赛");
        d.start(PlayerActivity.class, i);
        ShadowVideoView player = shadowOf((VideoView) d.view("vv_act_player_video"));
        assertEquals(video, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals("周末球赛", text("tv_act_player_title"));
        assertEquals(View.VISIBLE, d.view("pb_act_player_load").getVisibility());
        // The shadow never prepares on its own; calling the listener stands in for the player and
        // hides the loading spinner.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, d.view("pb_act_player_load").getVisibility());
        // An error callback makes the screen show the failure toast.
        player.getOnErrorListener().onError(null, 1, 0);
        assertEquals("视频播放失败", ShadowToast.getTextOfLatestToast());
        d.click("iv_act_player_back");
        assertNull(d.top());
        // no address: nothing to play
        d.start(PlayerActivity.class, new Intent(app, PlayerActivity.class));
        assertEquals("视频地址无效", ShadowToast.getTextOfLatestToast());
        assertNull(d.top());
    }

    @Test
    public void stickersOnChatPhoto() throws Exception {
        login();
        // A friend with a nanoTime-based account, so repeated runs don't collide.
        UserEO friend = new UserEO();
        friend.setUid("f1");
        friend.setAccount("friend" + System.nanoTime());
        String photo = addMedia("DCIM/Camera/chat.jpg", 40, 1);
        Intent i = new Intent(app, SessionActivity.class)
                .putExtra("TRANSLATE_SESSION_KEY", new SessionDTO(friend, true, photo).setPngOrtation(90));
        d.start(SessionActivity.class, i);
        ViewGroup bg = (ViewGroup) d.view("rel_act_session_bg");
        // The background's child count before any sticker, used to check that the picker adds
        // nothing and that rollback removes the sticker.
        int before = bg.getChildCount();
        d.click("img_act_session_menu");
        d.click("img_act_session_sticker");
        assertTrue(d.top() instanceof StickerSelecterActivity);
        // closing the picker adds nothing
        d.click("img_act_sticker_selecter_finish");
        assertEquals(before, bg.getChildCount());
        d.click("img_act_session_sticker");
        // the first sticker is an animated GIF
        d.tapRow("list_act_sticker_selecter", 0);
        assertTrue(d.top() instanceof SessionActivity);
        View sticker = bg.getChildAt(bg.getChildCount() - 1);
        assertTrue(sticker instanceof SingleTouchView);
        // A chosen sticker is added as the last child of the background, 400 px wide.
        assertEquals(400, sticker.getLayoutParams().width);
        // Rollback removes the sticker that was just added.
        d.click("img_act_session_rollback");
        assertEquals(before, bg.getChildCount());
    }

    @Test
    public void downloadAndApplySkin() throws Exception {
        // the skin package served: target/skins/skin_grass.apk, built from stubs/server/skins by the build
        String skins = System.getProperty("h3y.api").replaceFirst("index\\.php.*", "skin/");
        // first from an address that has no skins: the failed download can be started again
        System.setProperty("h3y.skin", skins.replace("/skin/", "/noskin/"));
        String uid = login();
        d.start(MainActivity.class, null);
        d.settle(1000);
        d.click("img_activity_chatting_pull_down");
        d.click("img_layout_chatting_menu_skin_change");
        assertTrue(d.top() instanceof SkinActivity);
        // The skin cell at grid position 1 and its download button, whose label shows each step.
        TextView grass = (TextView) ((ViewGroup) d.view("grid_act_skin")).getChildAt(1).findViewById(R.id.tvItemListSkinDownLoad);
        assertEquals("开始下载", grass.getText().toString());
        // Served from the "noskin" address, the download fails, and the button goes back to its
        // first label.
        grass.performClick();
        d.settle(300);
        serveDownloads();
        assertEquals("开始下载", grass.getText().toString());
        // Points downloads at the real skin folder. The button then goes through these labels:
        // started, paused, resumed, done, then applied after a tap.
        System.setProperty("h3y.skin", skins);
        grass.performClick();
        d.settle(300);
        assertEquals("取消", grass.getText().toString());
        grass.performClick();
        assertEquals("继续下载", grass.getText().toString());
        grass.performClick();
        d.settle(300);
        serveDownloads();
        assertEquals("使用", grass.getText().toString());
        grass.performClick();
        d.settle(300);
        assertEquals("换肤成功", ShadowToast.getTextOfLatestToast());
        assertEquals("使用中", grass.getText().toString());
        assertEquals(SkinType.GRASS, ResourceManager.getInstance().getCurSkinType());
        // The chosen skin is saved per user in preferences as a JSON-style map from uid to skin
        // name.
        String saved = (String) SPUtils.get(app, "SKIN_TYPE_MAP_KEY", "");
        assertTrue(saved.contains("\"" + uid + "\":\"GRASS\""));
        // ResourceManager is a singleton, so the default skin is put back here so that the chosen
        // skin does not carry into later tests.
        ResourceManager.getInstance().setSkinPath(SkinType.DEFAULT);
    }

    /** Plays the system download service as the start command's host does. */
    private void serveDownloads() {
        // Hands queued download requests to the host, then lets the app process the results for
        // 500 ms.
        Host.serveDownloads(app);
        d.settle(500);
    }

    /** Signs up and in (a unique account); returns the uid. */
    private String login() {
        // nanoTime mod 10^9 gives at most nine digits, e.g. "m123456789". The two register calls
        // are steps 1 and 2 of the app's sign-up flow.
        String name = "m" + System.nanoTime() % 1000000000L;
        UserAction a = new UserAction();
        a.register(1, name + "@m.example", "abc123", null, null, null);
        a.register(2, name + "@m.example", "abc123", name, null, null);
        return AuthCore.getAuthCore().getAuthinfo().getUser().getUid();
    }

    private void openPublish() {
        // The publish screen is opened with a note key of "1".
        Intent i = new Intent(app, H3yNewPublishNoteActivity.class).putExtra(H3yNewPublishNoteActivity.PUBLISH_NOTE_LID_KEY, "1");
        d.start(H3yNewPublishNoteActivity.class, i);
    }

    /** A file on external storage, listed in the media store; images are real PNG/JPEG pictures, videos filler bytes. */
    private String addMedia(String path, int size, long added) throws Exception {
        // The path is relative to external storage, and missing folders are created. Videos are
        // size zero bytes. Images are size × size·3/4 pixels, so 40 gives 40×30. The format is PNG
        // for ".png" and JPEG otherwise.
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        boolean video = path.endsWith(".mp4");
        if (video) {
            Files.write(f.toPath(), new byte[size]);
        } else {
            ImageIO.write(new BufferedImage(size, size * 3 / 4, BufferedImage.TYPE_INT_RGB), path.endsWith(".png") ? "png" : "jpg", f);
        }
        MediaStoreProvider.add(f, added);
        return f.getPath();
    }

    /**
     * Builds a CameraInfo for the given facing with orientation fixed at 90.
     */
    private static Camera.CameraInfo cameraInfo(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        return info;
    }

    /** The shadow surface never reports itself; the test does, as the system would. */
    private void surfaceCreated(SurfaceView view) {
        // Every registered callback gets surfaceCreated, and then the app runs briefly to react.
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        d.settle(100);
    }

    private void touch(View v, int action) {
        // The down and event times are the same; the touch lands at the view's centre with no meta
        // state.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /** Runs the app until the screen shows the text (background loads), at most 10 s. */
    private void waitFor(String text) {
        waitUntil(() -> d.texts().contains(text));
        // Asserts after the wait, since waitUntil itself returns silently on timeout; the message
        // lists the texts on screen.
        assertTrue(text + " not in " + d.texts(), d.texts().contains(text));
    }

    private void waitUntil(BooleanSupplier done) {
        // At most 100 rounds of 100 ms, about 10 s. It stops as soon as the condition holds and
        // never fails on its own.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            d.settle(100);
        }
    }

    private String text(String id) {
        // Reads the text of a TextView found through the Driver.
        return ((TextView) d.view(id)).getText().toString();
    }
}
