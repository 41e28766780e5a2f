package com.ixnefen.h3y.jobs;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;
import com.ixnefen.h3y.common.enums.MsgType;
import com.ixnefen.h3y.common.enums.RelationType;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.event.MsgRecvEvent;
import com.ixnefen.h3y.core.xmpp.XmppCore;
import com.ixnefen.h3y.data.db.dao.MsgDAO;
import com.ixnefen.h3y.data.db.dao.UserDAO;
import com.ixnefen.h3y.data.db.eo.MsgEO;
import com.ixnefen.h3y.data.web.action.IMAction;
import com.ixnefen.h3y.data.web.action.UserAction;
import com.ixnefen.h3y.run.Driver;
import com.ixnefen.h3y.run.TestServer;
import com.ixnefen.h3y.view.activity.AddFriendsActivity;
import com.ixnefen.h3y.view.activity.ContactsActivity;
import com.ixnefen.h3y.view.activity.LoginActivity;
import com.ixnefen.h3y.view.activity.MainActivity;
import com.ixnefen.h3y.view.activity.ProfilesActivity;
import com.ixnefen.h3y.view.activity.SearchFriendsActivity;
import com.ixnefen.h3y.view.activity.SessionActivity;
import com.ixnefen.h3y.view.activity.StartPageActivity;
import com.ixnefen.h3y.view.activity.WelcomeActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Chat, friends and notifications, and a login elsewhere, over the project's ejabberd
 * (stubs/xmpp). The other side of each chat is a second user registered through the replacement server and
 * connected with Smack from here.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static final String PASS = "abc123";
    private Driver d;
    private final Map<String, XMPPTCPConnection> others = new HashMap<>();
    /** Chat messages the other sides got. */
    private final BlockingQueue<Message> got = new LinkedBlockingQueue<>();
    /** Messages the app announced as received (MsgRecvEvent), once registered. */
    private final BlockingQueue<MsgEO> received = new LinkedBlockingQueue<>();

    /** Starts ejabberd through stubs/xmpp/ejabberd.sh unless it runs, and points the app and the server at it. */
    private static synchronized void xmppServer() throws Exception {
        System.setProperty("h3y.xmpp", "127.0.0.1");
        System.setProperty("h3y.xmpp.api", "http://127.0.0.1:5280/api");
        try (Socket s = new Socket("127.0.0.1", 5222)) {
            return;
        } catch (java.io.IOException notRunning) {
            Process p = new ProcessBuilder("bash", "stubs/xmpp/ejabberd.sh", "start").inheritIO().start();
            assertEquals("ejabberd start", 0, p.waitFor());
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    new ProcessBuilder("bash", "stubs/xmpp/ejabberd.sh", "stop").inheritIO().start().waitFor();
                } catch (Exception ignored) {
                }
            }));
        }
    }

    @Before
    public void setUp() throws Exception {
        xmppServer();
        TestServer.start();
        if (AuthCore.getAuthCore().isLogin()) {
            AuthCore.getAuthCore().logout();
        }
        d = new Driver();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        for (XMPPTCPConnection c : others.values()) {
            c.disconnect();
        }
        if (AuthCore.getAuthCore().isLogin()) {
            AuthCore.getAuthCore().logout();
        }
    }

    /** One route of the replacement server, called as the app calls it; returns the JSON answer. */
    private static String api(String route, String... kv) throws Exception {
        StringBuilder url = new StringBuilder(System.getProperty("h3y.api")).append(route);
        for (int i = 0; i < kv.length; i += 2) {
            url.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        try (InputStream in = new URL(url.toString()).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** A command of ejabberd's HTTP API. */
    private static void xmppApi(String command, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("h3y.xmpp.api") + "/" + command).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static String name(String prefix) {
        return prefix + System.nanoTime() % 1000000000L;
    }

    /** The logged-in user of the app, registered through its own UserAction (which also logs into XMPP). */
    private String me() {
        String name = name("a");
        UserAction a = new UserAction();
        a.register(1, name + "@m.example", PASS, null, null, null);
        a.register(2, name + "@m.example", PASS, name, null, null);
        return name;
    }

    /** Another user: registered through the server, connected with Smack, the chats it gets kept in got. */
    private String other() throws Exception {
        String name = name("b");
        api("User/Register", "Type", "1", "Account", name + "@m.example", "Password", PASS);
        api("User/Register", "Type", "2", "Account", name + "@m.example", "Password", PASS, "UserName", name);
        ChatManager.getInstanceFor(login(name, "test")).addChatListener((chat, local) -> chat.addMessageListener((ch, m) -> got.add(m)));
        return name;
    }

    /** A Smack session of that user with that resource. */
    private XMPPTCPConnection login(String name, String resource) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setHost("127.0.0.1").setPort(5222)
                .setServiceName("im.example").setResource(resource).build());
        c.connect();
        c.login(name, PASS);
        others.put(name, c);
        return c;
    }

    /** Makes a and b friends on the server (request and accept) and in the app's local data. */
    private void friends(String a, String b) throws Exception {
        api("User/AddFriends", "Type", "1", "Account", b, "RefAccount", a);
        api("User/AddFriends", "Type", "2", "Account", a, "RefAccount", b);
        new UserAction().queryFriends(a);
    }

    private void send(String from, String to, String body) throws Exception {
        ChatManager.getInstanceFor(others.get(from)).createChat(to + "@im.example").sendMessage(body);
    }

    private void presence(String from, String to, Presence.Type type) throws Exception {
        Presence p = new Presence(type);
        p.setTo(to + "@im.example");
        others.get(from).sendStanza(p);
    }

    /** The app's own signal of a stored received message (EventBus), while this test is registered. */
    public void onEvent(MsgRecvEvent e) {
        received.add(e.msgEO);
    }

    private static List<MsgEO> chat(String a, String b) {
        return new MsgDAO(RuntimeEnvironment.getApplication()).queryAllMsgWithChat(a, b);
    }

    private static MsgEO latest() {
        return new MsgDAO(RuntimeEnvironment.getApplication()).queryLatestMsg();
    }

    /** A small file to upload or send: a real JPEG for .jpg, a few bytes otherwise. */
    private static String file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        if (name.endsWith(".jpg")) {
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", f);
        } else {
            java.nio.file.Files.write(f.toPath(), new byte[64]);
        }
        return f.getPath();
    }

    /** Opens the conversation list (page 2 of MainActivity, as a swipe does). */
    private void messagePage() {
        ((MainActivity) d.top()).getContentVp().setCurrentItem(2);
        d.settle(800);
    }

    /** The list of the conversation page. */
    private static final String MSGS = "ptrlv_activity_message_list_content";

    private void topBarRight() {
        d.view("itb_activity_message_list_top").findViewById(R.id.llyt_v_topbar_right).performClick();
        d.settle(500);
    }

    /** Opens the chat with a friend from the friend's profile ("发消息"). */
    private void openChat(String friend) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfilesActivity.class);
        i.putExtra("s_bundle_profile", new UserDAO(RuntimeEnvironment.getApplication()).queryUserByAccount(friend).getUid());
        d.start(ProfilesActivity.class, i);
        waitFor(() -> d.texts().contains("发消息"));
        d.click("tv_activity_profiles_friend");
        d.settle(500);
        assertTrue(d.top() instanceof SessionActivity);
    }

    /** Types text into the chat input and presses the keyboard's send key. */
    private void imeSend(String text) {
        d.type("edtActivityDetailsInput", text);
        d.ime("edtActivityDetailsInput");
        d.settle(1100);
    }

    /** Menu "我的人脉" -> ContactsActivity. */
    private void contacts() {
        d.start(MainActivity.class, null);
        d.click("rel_layout_chatting_menu_friends_my");
        d.settle(1000);
        assertTrue(d.top() instanceof ContactsActivity);
    }

    /** Long-presses the first friend row and picks an entry of the friend menu. */
    private void friendMenu(String entry) {
        d.longPressRow("lv_activity_contacts_content", 0);
        d.click(entry);
    }

    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Runs the app until the condition holds; fails after 20 s. */
    private void waitFor(java.util.function.BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            d.settle(200);
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    /**
     * messages sent while the app was closed arrive at the start; a dropped session comes back by itself; one sent
     * while logged out is listed after the next log-in, before and after the friend list comes.
     */
    @Test
    public void connectedToChat() throws Exception {
        String a = me();
        String b = other();
        friends(a, b);
        XmppCore.getInstance().closeConnection(false);
        send(b, a, "while you were away");
        d.start(StartPageActivity.class, null);
        d.settle(2500);
        messagePage();
        waitFor(() -> d.texts().contains(b) && latest() != null);
        assertEquals("while you were away", latest().getContent());
        xmppApi("kick_user", "{\"user\":\"" + a + "\",\"host\":\"im.example\"}");
        d.settle(4500);
        send(b, a, "back again");
        waitFor(() -> "back again".equals(latest().getContent()));
        AuthCore.getAuthCore().logout();
        send(b, a, "你好 jon");
        d.start(LoginActivity.class, null);
        d.type("et_activity_login_name", a);
        d.type("et_activity_login_psd", PASS);
        d.click("rlyt_activity_login_next");
        waitFor(() -> d.top() instanceof MainActivity);
        messagePage();
        assertTrue(d.texts().toString(), d.texts().contains(b) && d.texts().contains("1"));
        UserDAO users = new UserDAO(RuntimeEnvironment.getApplication());
        waitFor(() -> users.queryAllWithChats().get(0).getRelationType() == RelationType.Friendship.getCode());
        assertEquals(1, users.queryAllWithChats().get(0).getCountUnRead());
        d.tapRow(MSGS, 0);
        assertTrue(d.texts().toString(), d.top() instanceof SessionActivity && d.texts().contains("你好 jon"));
    }

    /** text, image, video and voice arrive live, sorted by their URL form; the voice is fetched and timed. */
    @Test
    public void receiveTextVoiceImageVideo() throws Exception {
        String a = me();
        String b = other();
        friends(a, b);
        IMAction im = new IMAction();
        String img = im.fileTransfer(file("p.jpg"), null).getData();
        String video = im.fileTransfer(null, file("v.mp4")).getData();
        String voice = im.audioTransfer(file("r.amr")).getData();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        d.start(MainActivity.class, null);
        messagePage();
        EventBus.getDefault().register(this);
        for (String body : new String[] {"hello", img, video, voice}) {
            send(b, a, body);
        }
        // the app announces each message once stored, the voice once its duration is
        waitFor(() -> received.size() == 4);
        Map<Integer, MsgEO> byType = new HashMap<>();
        new MsgDAO(RuntimeEnvironment.getApplication()).queryAllMsg().forEach(m -> byType.put(m.getMsgType(), m));
        assertEquals("hello", byType.get(MsgType.Txt.getCode()).getContent());
        assertEquals(img, byType.get(MsgType.Image.getCode()).getFilePath());
        MsgEO v = byType.get(MsgType.Video.getCode());
        assertTrue(v.getThumbUrl().endsWith(".jpg") && v.getFilePath().endsWith(".mp4"));
        assertEquals(3, byType.get(MsgType.Audio.getCode()).getAudioDuration());
        assertTrue(new File(byType.get(MsgType.Audio.getCode()).getFilePath()).exists());
        assertTrue(d.texts().toString(), d.texts().contains(b) && d.texts().contains("4"));
    }

    /** a second login of the account with the app's resource ends the app's session; the app logs out. */
    @Test
    public void loggedOutOnConflict() throws Exception {
        String a = me();
        d.start(MainActivity.class, null);
        login(a, "h3y");
        waitFor(() -> d.top() instanceof WelcomeActivity);
        assertEquals("您的账号已在其他设备登录, 请重新登陆", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthCore.getAuthCore().isLogin());
    }

    /** the conversation list, newest first, with unread counts; a row opens that chat. */
    @Test
    public void conversationList() throws Exception {
        String a = me();
        String b = other();
        String c = other();
        friends(a, b);
        friends(a, c);
        d.start(MainActivity.class, null);
        messagePage();
        send(b, a, "first");
        waitFor(() -> d.texts().contains(b));
        send(c, a, "second");
        waitFor(() -> d.texts().contains(c));
        List<String> t = d.texts();
        assertTrue(t.toString(), t.indexOf(c) < t.indexOf(b) && t.contains("1"));
        d.tapRow(MSGS, 0);
        assertTrue(d.top() instanceof SessionActivity);
        assertEquals(c, ((TextView) d.view("txt_activity_session_nick")).getText().toString());
    }

    /** reading a conversation shows its bubbles; back on the list its unread badge is gone. */
    @Test
    public void readConversation() throws Exception {
        String a = me();
        String b = other();
        friends(a, b);
        MainActivity main = (MainActivity) d.start(MainActivity.class, null);
        messagePage();
        send(b, a, "hi there");
        waitFor(() -> d.texts().contains(b));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlyt_item_msg_list_unread).getVisibility());
        d.tapRow(MSGS, 0);
        assertTrue(d.texts().toString(), d.texts().contains("hi there"));
        d.click("img_activity_session_close");
        d.settle(800);
        assertEquals(View.GONE, main.findViewById(R.id.rlyt_item_msg_list_unread).getVisibility());
    }

    /** a text typed in an open chat reaches the other side; blank text is refused; without a connection nothing shows as sent. */
    @Test
    public void sendText() throws Exception {
        String a = me();
        String b = other();
        friends(a, b);
        d.start(MainActivity.class, null);
        messagePage();
        send(b, a, "hi");
        waitFor(() -> d.texts().contains(b));
        d.tapRow(MSGS, 0);
        d.click("img_activity_session_doc");
        imeSend("  ");
        assertEquals("文字内容不允许为空", ShadowToast.getTextOfLatestToast());
        imeSend("hi from the app");
        Message m = got.poll(10, TimeUnit.SECONDS);
        assertEquals("hi from the app", m.getBody());
        assertTrue(d.texts().contains("hi from the app"));
        XmppCore.getInstance().closeConnection(false);
        imeSend("lost");
        assertFalse(d.texts().contains("lost"));
    }

    /** in a new chat (from the profile) a held voice button records a clip; "send" uploads it and sends its URL; under a second is refused. */
    @Test
    public void sendVoice() throws Exception {
        String a = me();
        String b = other();
        friends(a, b);
        openChat(b);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        d.press(d.view("img_activity_session_audio"), 1000);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("按键时间太短", ShadowToast.getTextOfLatestToast());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        d.press(d.view("img_activity_session_audio"), 1000);
        ListView bubbles = (ListView) d.view("list_activity_seesion");
        waitFor(() -> bubbles.getAdapter().getCount() == 1);
        // a second tap on the clip's play button stops it
        d.click("img_item_activity_session_play_conteol");
        d.click("img_item_activity_session_play_conteol");
        assertFalse(((ImageView) d.view("img_item_activity_session_play_conteol")).getDrawable() instanceof AnimationDrawable);
        d.click("img_activity_session_send");
        Message m = got.poll(10, TimeUnit.SECONDS);
        assertTrue(m.getBody(), m.getBody().matches("http://127\\.0\\.0\\.1:\\d+/files/3=.+"));
        assertEquals(2, chat(a, b).get(0).getAudioDuration());
    }

    /** a photo snapped on the home camera (Robolectric's camera shadow) is sent to a friend picked from the grid, through a new chat's "send". */
    @Test
    public void snapAndSendPhoto() throws Exception {
        String a = me();
        String b = other();
        friends(a, b);
        d.start(MainActivity.class, null);
        d.settle(1000);
        // holding the button before any camera is open records nothing
        d.press(d.view("lin_activity_chatting_get"), 1500);
        d.press(d.view("lin_activity_chatting_get"), 50);
        // no camera is open until the preview surface exists: the first tap says so and opens it
        assertEquals("无法连接至相机，请检查权限！", ShadowToast.getTextOfLatestToast());
        d.press(d.view("lin_activity_chatting_get"), 50);
        GridView friendsGrid = find(d.root(), GridView.class);
        friendsGrid.performItemClick(null, 0, 0);
        d.settle(1500);
        assertTrue(d.top() instanceof SessionActivity);
        d.click("img_activity_session_send");
        Message m = got.poll(10, TimeUnit.SECONDS);
        assertTrue(m.getBody(), m.getBody().matches("http://127\\.0\\.0\\.1:\\d+/files/1=.+"));
    }

    /** a long-pressed conversation is deleted, then the list is cleared; the messages stay; an empty list says so. */
    @Test
    public void deleteAndClearConversations() throws Exception {
        String a = me();
        String b = other();
        String c = other();
        friends(a, b);
        friends(a, c);
        d.start(MainActivity.class, null);
        messagePage();
        send(b, a, "one");
        waitFor(() -> d.texts().contains(b));
        send(c, a, "two");
        waitFor(() -> d.texts().contains(c));
        d.longPressRow(MSGS, 0);
        d.click("llyt_dialog_delete_friend_root");
        waitFor(() -> !d.texts().contains(c) && d.texts().contains(b));
        topBarRight();
        d.clickText("确定");
        assertFalse(d.texts().contains(b));
        topBarRight();
        assertTrue(d.texts().toString(), d.texts().contains("没有消息呢~ (╯‵□′)╯︵┻━┻"));
        assertEquals(1, chat(a, b).size());
    }

    /** friends A-Z from the menu (as the server lists them), filtered by name; the filtered row opens that friend's profile. */
    @Test
    public void browseAndFilterFriends() throws Exception {
        String a = me();
        String b = other();
        String c = other();
        String e = other();
        friends(a, b);
        friends(a, c);
        friends(a, e);
        // a friendship ended elsewhere: the server's list is the whole list
        api("User/AddFriends", "Type", "3", "Account", a, "RefAccount", e);
        contacts();
        List<String> t = d.texts();
        assertTrue(t.toString(), t.indexOf(b) >= 0 && t.indexOf(b) < t.indexOf(c) && !t.contains(e));
        d.type("et_activity_contacts_key", "zzz");
        assertFalse(d.texts().contains(b) || d.texts().contains(c));
        d.type("et_activity_contacts_key", c);
        assertTrue(d.texts().contains(c) && !d.texts().contains(b));
        d.tapRow("lv_activity_contacts_content", 0);
        waitFor(() -> d.top() instanceof ProfilesActivity && d.texts().contains(c));
        assertEquals(c, ((TextView) d.view("tv_activity_profiles_nick")).getText().toString());
    }

    /** a remark given from the friend list is cut to 12 characters, kept by the server and shown. */
    @Test
    public void remarkAFriend() throws Exception {
        String a = me();
        String b = other();
        friends(a, b);
        contacts();
        friendMenu("tv_dialog_friend_opera_edit_name");
        EditText name = (EditText) d.view("et_edit_name");
        name.requestFocus();
        name.setText("Klassenkamerad1");
        d.clickText("保存");
        d.settle(1000);
        assertTrue(d.texts().toString(), d.texts().contains("Klassenkamer"));
        assertTrue(api("User/FriendsList", "Account", a).contains("\"NickName\":\"Klassenkamer\""));
    }

    /** removing a friend after the confirm question: the server drops the friendship and the row goes. */
    @Test
    public void removeAFriend() throws Exception {
        String a = me();
        String b = other();
        friends(a, b);
        contacts();
        friendMenu("tv_dialog_friend_opera_remove_friend");
        d.clickText("确定");
        d.settle(1000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.has_delete), ShadowToast.getTextOfLatestToast());
        assertFalse(d.texts().contains(b));
        assertFalse(api("User/FriendsList", "Account", a).contains(b));
    }

    /** searching users from the menu and sending a request; an empty keyword sends nothing. */
    @Test
    public void searchAndRequest() throws Exception {
        String a = me();
        String b = other();
        d.start(MainActivity.class, null);
        d.click("rel_layout_chatting_menu_friends_add");
        d.click("iv_activity_search_friends_sear");
        assertTrue(d.top() instanceof SearchFriendsActivity);
        d.type("et_activity_search_friends_key", b);
        d.click("iv_activity_search_friends_sear");
        d.settle(1000);
        assertTrue(d.top() instanceof AddFriendsActivity);
        assertTrue(d.texts().contains(b));
        d.click("iv_item_add_friends_add");
        d.settle(1000);
        assertFalse(d.view("iv_item_add_friends_add").isEnabled());
        assertTrue(api("User/FriendRequest", "Account", b).contains(a));
    }

    /** a received request is listed under "new friends" and accepted there: both are friends. */
    @Test
    public void acceptRequest() throws Exception {
        String a = me();
        String b = other();
        api("User/AddFriends", "Type", "1", "Account", b, "RefAccount", a);
        d.start(MainActivity.class, null);
        d.settle(1500);
        d.click("rel_layout_chatting_menu_friends_add");
        d.click("rlyt_activity_search_friends_new");
        assertTrue(d.top() instanceof AddFriendsActivity);
        assertTrue(d.texts().toString(), d.texts().contains(b));
        d.click("iv_item_add_friends_add");
        d.settle(1000);
        assertFalse(d.view("iv_item_add_friends_add").isEnabled());
        assertTrue(api("User/FriendsList", "Account", a).contains(b));
        assertEquals(RelationType.Friendship.getCode(), new UserDAO(RuntimeEnvironment.getApplication()).queryUserByAccount(b).getRelationType());
    }

    /** a subscribe presence becomes a listed request; a friend's subscribe is answered; an unsubscribe ends the friendship. */
    @Test
    public void requestsAndRemovalsOverPresence() throws Exception {
        String a = me();
        String b = other();
        String c = other();
        friends(a, c);
        BlockingQueue<Presence> answers = new LinkedBlockingQueue<>();
        others.get(c).addAsyncStanzaListener(p -> answers.add((Presence) p), new StanzaTypeFilter(Presence.class));
        d.start(MainActivity.class, null);
        d.click("rel_layout_chatting_menu_friends_add");
        d.click("rlyt_activity_search_friends_new");
        presence(b, a, Presence.Type.subscribe);
        waitFor(() -> d.texts().contains(b));
        presence(c, a, Presence.Type.subscribe);
        Presence p = answers.poll(10, TimeUnit.SECONDS);
        while (p != null && p.getType() != Presence.Type.subscribed) {
            p = answers.poll(10, TimeUnit.SECONDS);
        }
        assertTrue(p != null);
        UserDAO users = new UserDAO(RuntimeEnvironment.getApplication());
        assertEquals(RelationType.Friendship.getCode(), users.queryUserByAccount(c).getRelationType());
        presence(c, a, Presence.Type.unsubscribe);
        waitFor(() -> users.queryUserByAccount(c).getRelationType() != RelationType.Friendship.getCode());
        assertEquals(RelationType.NoRelationship.getCode(), users.queryUserByAccount(c).getRelationType());
    }

    /** a file sent over XMPP file transfer is saved under H3Y/FileRecv on external storage. */
    @Test
    public void receiveAFile() throws Exception {
        String a = me();
        String b = other();
        File f = new File(file("notes.txt"));
        java.nio.file.Files.write(f.toPath(), "class notes".getBytes("UTF-8"));
        FileTransferManager.getInstanceFor(others.get(b)).createOutgoingFileTransfer(a + "@im.example/h3y").sendFile(f, "notes");
        java.lang.reflect.Field dir = XmppCore.class.getDeclaredField("XMPP_FILE_DIR");
        dir.setAccessible(true);
        File saved = new File((String) dir.get(null), "notes.txt");
        waitFor(() -> saved.length() == 11);
        assertEquals("class notes", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
    }
}
