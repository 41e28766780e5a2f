/*
 * Keeps one XMPP connection for the app through Smack and links it to the local database and the
 * EventBus. login opens the connection on demand, fetches and stores offline messages, then
 * registers listeners. Those listeners route friend presence to handlePresence, chat bodies to
 * handleTextMsg or handleUrlMsg, and file offers to handleFileMsg; the save helpers write MsgEO
 * rows and post receive events. The static conn and the mNeedReconnect flag are shared by every
 * path: closeConnection clears conn so the next getConnection builds a fresh one, and the flag
 * decides whether a dropped connection schedules reconnect. The send methods write their own rows
 * and post MsgSendEvent.
 */
package com.ixnefen.h3y.core.xmpp;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.application.manager.AppManager;
import com.ixnefen.h3y.application.manager.ThreadManager;
import com.ixnefen.h3y.common.enums.FriendsStatus;
import com.ixnefen.h3y.common.enums.MsgType;
import com.ixnefen.h3y.common.enums.RelationType;
import com.ixnefen.h3y.common.utils.FileUtils;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.T;
import com.ixnefen.h3y.core.audio.AudioCore;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.core.event.FriendRemoveEvent;
import com.ixnefen.h3y.core.event.FriendRequestEvent;
import com.ixnefen.h3y.core.event.MsgRecvEvent;
import com.ixnefen.h3y.core.event.MsgSendEvent;
import com.ixnefen.h3y.core.event.SubscribedEvent;
import com.ixnefen.h3y.data.db.dao.MsgDAO;
import com.ixnefen.h3y.data.db.dao.UserDAO;
import com.ixnefen.h3y.data.db.eo.MsgEO;
import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.data.web.action.IMAction;
import com.ixnefen.h3y.data.web.dto.UserDTO;
import com.ixnefen.h3y.data.web.models.response.QueryIMUserInfoRes;
import com.ixnefen.h3y.data.web.utils.FileDownloadHelper;
import com.ixnefen.h3y.data.web.utils.HttpUtils;
import com.ixnefen.h3y.view.activity.WelcomeActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

/**
 * XMPP
 */

public class XmppCore {

    public static final String TAG = XmppCore.class.getSimpleName();

    // 请求响应超时
    private static final int PACKAGE_REPLY_TIMEOUT = 20000;

    /**
     * 当前XMPP服务器的主机地址
     */

    private static final String XMPP_SERVER_HOST = System.getProperty("h3y.xmpp", "203.0.113.10");

    /**
     * 当前XMPP服务器的端口地址 = 默认端口号
     */
    private static final int XMPP_SERVER_PORT = 5222;

    /**
     * 资源
     */
    private static final String XMPP_RESOURCE = "h3y";

    /**
     * 接收的文件在本机的存储位置
     */

    private static final String XMPP_FILE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/H3Y/FileRecv";

    /**
     * url正则
     */
    public static final String REGEX_URL = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-*]*)?";

    /**
     * 锁对象
     */

    private static Object lockObject = new Object();

    /**
     * 单一实例
     */

    private static XmppCore singleInstance;

    /**
     * XMPP Connection通道
     */

    private static XMPPTCPConnection conn = null;

    /**
     * User
     */

    private UserDAO mUserDAO;

    /**
     * Msg
     */

    private MsgDAO mMsgDAO;

    /**
     * IMAction
     */

    private IMAction mIMAction;

    /**
     * 配置
     */

    private XMPPTCPConnectionConfiguration mConfig;

    private MediaPlayer mpDuration;

    /**
     * 用户名称
     */

    private String mUserName;

    /**
     * 用户密码
     */

    private String mPassword;

    /**
     * 是否需要重新连接
     */

    private boolean mNeedReconnect;

    /**
     * 功能 : 初始化工作
     */

    static {
        // Class.forName initializes the named Smack class, so any static setup it performs runs
        // before the first connection is built here. A failure is only printed, so this class
        // still loads.
        try {
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能 : 构造函数
     */

    private XmppCore() {
        // Both DAOs are built on the application context rather than an activity, so the singleton
        // can outlive any screen.
        mUserDAO = new UserDAO(H3yApp.getContext());
        mMsgDAO = new MsgDAO(H3yApp.getContext());
        mIMAction = new IMAction();

        // The credentials are read from AuthCore when the singleton is first created, so AuthCore
        // must already hold auth info with a user before the first getInstance call; a null there
        // throws inside the constructor.
        mUserName = AuthCore.getAuthCore().getAuthinfo().getUser().getAccount();
        mPassword = AuthCore.getAuthCore().getAuthinfo().getPassword();
        // Starts out true, so a connection dropped before any explicit closeConnection call is
        // retried.
        mNeedReconnect = true;
    }

    /**
     * 功能 : 获取单一实例
     *
     * @return 单一实例
     */

    public static XmppCore getInstance() {

        // Creation happens under lockObject, so two threads that call this for the first time at
        // once still share one instance.
        synchronized (lockObject) {

            if (singleInstance == null) {
                singleInstance = new XmppCore();
            }
        }
        return singleInstance;
    }

    /**
     * Only the two close callbacks act; the connect, authenticate and reconnection callbacks are
     * left empty.
     */
    private ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection connection) {

        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {

        }

        @Override
        public void connectionClosed() {
            // A normal close reconnects only while mNeedReconnect is set. closeConnection writes
            // the flag before disconnecting, so a deliberate closeConnection(false) does not start
            // a reconnect loop from this callback.
            L.e(TAG, String.format("connection was closed normally, need reconnect: %s",
                    mNeedReconnect ? "true" : "false"));

            if (mNeedReconnect) {
                reconnect();
            }
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            L.e(TAG, String.format("connection was closed on error: %s", e.getMessage()));
            // An error whose message contains "conflict" is treated as the same account logging in
            // elsewhere. That case never reconnects, which keeps the two sessions from pushing
            // each other off in turn. Every other error reconnects when the flag allows it.
            if (e.getMessage() != null && e.getMessage().contains("conflict")) {
                L.e(TAG, "logged in from other location");

                // 账号在其他设备登录, 退出并回到欢迎页
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        T.showLong("您的账号已在其他设备登录, 请重新登陆");
                        AuthCore.getAuthCore().logout();
                        Activity mCurrActivity = AppManager.getAppManager().currentActivity();
                        // The welcome screen is started from the current activity before every
                        // activity is finished, so the app keeps a screen to show.
                        mCurrActivity.startActivity(new Intent(mCurrActivity, WelcomeActivity.class));
                        AppManager.getAppManager().finishAllActivity();
                    }
                });
            } else if (mNeedReconnect) {
                reconnect();
            }
        }

        @Override
        public void reconnectionSuccessful() {

        }

        @Override
        public void reconnectingIn(int seconds) {

        }

        @Override
        public void reconnectionFailed(Exception e) {

        }
    };

    /**
     * 功能 : 获取媒体文件Url类型
     *
     * @param fileUrl 文件Url路径
     */

    public static int getFileTypeByUrl(String fileUrl) {

        // The type is the integer before the first "=" in the last path segment, and 0 is returned
        // whenever parsing fails. Example: "a/b/7=x.jpg" gives the segment "7=x.jpg", then the
        // part "7", then 7. A segment with no "=" is parsed whole, and "x.jpg" throws and yields
        // 0. A null URL also ends in the catch and yields 0.
        int type = 0;

        try {

            String[] split = fileUrl.split("/");
            String typeStr = split[split.length - 1];
            String[] typeParts = typeStr.split("=");

            if (typeParts != null && typeParts.length > 0) {
                type = Integer.valueOf(typeParts[0]);
            }
        } catch (Exception e) {
            L.e(TAG, "获取Url中文件类型异常：" + e.getMessage());
        }
        return type;
    }

    /**
     * 功能 : 获取连接
     *
     * @return 连接通道
     */

    private XMPPTCPConnection getConnection() {

        // openConnection assigns conn before it calls connect(). A failed connect therefore leaves
        // a non-null, unconnected object here, and no new connection is opened until
        // closeConnection clears conn.
        if (conn == null) {
            openConnection();
        }
        return conn;
    }

    /**
     * 功能 : 打开连接
     */

    private void openConnection() {
        try {
            // The configuration is rebuilt on every open, so each new connection uses the current
            // constants.
            initConfig();
            conn = new XMPPTCPConnection(mConfig);

            // 注册消息回执扩展
            ProviderManager.addExtensionProvider(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE, new DeliveryReceipt.Provider());
            // Both receipt element providers are registered so that incoming receipts and receipt
            // requests parse as DeliveryReceipt extensions rather than unknown elements.
            ProviderManager.addExtensionProvider(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE, new DeliveryReceiptRequest.Provider());

            // This timeout is a static Smack setting, so it applies to every connection and every
            // reply wait (20 000 ms), not only this one.
            SmackConfiguration.setDefaultPacketReplyTimeout(PACKAGE_REPLY_TIMEOUT);
            DeliveryReceiptManager dm = DeliveryReceiptManager.getInstanceFor(conn);
            // ifIsSubscribed answers receipt requests automatically, but only for senders that
            // have a presence subscription with this user.
            dm.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.ifIsSubscribed);

            // 需要这个监听,否则,掉线了,不会重新连接.
            conn.addConnectionListener(mConnectionListener);

            SASLAuthentication.unBlacklistSASLMechanism("PLAIN");
            SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");

            // The connection listener is attached before connect(), so a close that happens during
            // the first session already reaches mConnectionListener.
            conn.connect();
        } catch (SmackException | IOException | XMPPException e) {
            L.e(TAG, "XMPP 连接异常：" + e.getMessage());
        }
    }

    /**
     * 功能 : 初始化XMPP配置
     */

    private void initConfig() {

        // setSendPresence(false) keeps the login from announcing the user as available.
        // getOfflineMsg sends that presence itself, after it has counted the stored messages. The
        // fixed resource is also the one sendFile appends when it builds a full JID.
        mConfig = XMPPTCPConnectionConfiguration.builder()
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setHost(XMPP_SERVER_HOST)
                .setPort(XMPP_SERVER_PORT)
                .setServiceName("im.example")
                .setResource(XMPP_RESOURCE)
                .setSendPresence(false)
                .setDebuggerEnabled(false)
                .build();
    }

    /**
     * 功能 : 关闭连接
     *
     * @param needReconnect 是否需要重新连接
     */

    public void closeConnection(boolean needReconnect) {

        // The flag is written before disconnect() so the close callback fired by the disconnect
        // reads the new value. Setting conn to null makes the next getConnection build a fresh
        // connection.
        mNeedReconnect = needReconnect;

        if (conn != null) {
            conn.disconnect();
            conn = null;
        }
    }

    /**
     * 功能 : 登录
     *
     * @param userName 用户名称
     * @param password 用户密码
     */

    public void login(String userName, String password) {

        // Every login call sets the flag to true again, so after a closeConnection(false) a later
        // drop will once more trigger reconnect.
        mNeedReconnect = true;
        // 判断是否已经登录
        if (!isLogin()) {

            try {
                getConnection().login(userName, password);

                // The order matters. Login comes first, then getOfflineMsg, which goes available
                // and stores the stored messages, and only then initNotify attaches the live
                // listeners. Each successful login attaches listeners to the current conn, and
                // reconnect always builds a new conn, so they are added once per connection
                // object.
                L.d(TAG, "XMPP 登录用户的信息：" + getConnection().getUser());
                getOfflineMsg();
                initNotify();
            } catch (IOException | SmackException | XMPPException e) {
                L.e(TAG, "XMPP 登录异常：" + e.getMessage());

                // The "already logged in" error is excluded because the session is already
                // authenticated, and a reconnect would tear it down for nothing.
                if (mNeedReconnect && !(e.getMessage() != null && e.getMessage().contains("already logged in"))) {
                    reconnect();
                }
            }
        }
    }

    /**
     * 功能 : 是否已登录
     *
     * @return true为已经登录, 否则为未登录
     */

    public boolean isLogin() {

        XMPPTCPConnection connection = getConnection();
        // A connection counts as logged in only once getUser() returns a non-empty JID.
        // StringUtils.isEmpty also treats null as empty.
        return connection != null && !StringUtils.isEmpty(connection.getUser());
    }


    /**
     * 初始化通知器
     */
    private void initNotify() {

        try {

            if (conn == null) {
                L.e(TAG, "XMPP getOfflineMsg：未连接服务器");
                return;
            }

            // 添加监听
            Roster roster = Roster.getInstanceFor(conn);
            // Manual mode stops the Roster from accepting or rejecting subscription requests by
            // itself. Subscribe presences therefore reach handlePresence, which decides.
            roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
            // The StanzaTypeFilter lets only Presence stanzas reach this listener. Being
            // asynchronous, it runs off the connection's reader thread, so the database and
            // network work in handlePresence does not stall incoming stanzas.
            conn.addAsyncStanzaListener(new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                    if (packet instanceof Presence) {
                        Presence presence = (Presence) packet;
                        handlePresence(presence);
                    }
                }
            }, new AndFilter(new StanzaTypeFilter(Presence.class)));

            // 文本监听
            ChatManager cm = ChatManager.getInstanceFor(conn);
            // Each chat gets a message listener, whether the peer or sendMsg created it. A body
            // that matches the URL pattern is handled as a media link, and any other body as text.
            // Messages without a body, such as delivery receipts, are ignored.
            cm.addChatListener(new ChatManagerListener() {

                public void chatCreated(Chat chat, boolean createdLocally) {
                    chat.addMessageListener(new ChatMessageListener() {

                        public void processMessage(Chat chat, Message message) {
                            L.d(TAG, "监听接收到的文本消息时间：" + new SimpleDateFormat("HH:mm:ss SSS").format(new Date(System.currentTimeMillis())));
                            if (!StringUtils.isEmpty(message.getBody())) {
                                if (isMatchRegEx(message.getBody())) {
                                    handleUrlMsg(message);
                                } else {
                                    handleTextMsg(message);
                                }
                            }
                        }
                    });
                }
            });

            // 添加文件传输接听监听
            FileTransferManager ftm = FileTransferManager.getInstanceFor(conn);
            // Each incoming file offer is handed to handleFileMsg, which accepts it and writes it
            // to disk.
            ftm.addFileTransferListener(new FileTransferListener() {
                public void fileTransferRequest(FileTransferRequest request) {
                    handleFileMsg(request);
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Only subscribe and unsubscribe change local state. The other presence types fall through
     * their empty branches.
     */
    private void handlePresence(Presence presence) {
        L.d(TAG, "接收到的好友相关数据包为：" + new Gson().toJson(presence));

        Presence.Type type = presence.getType();

        if (Presence.Type.subscribe.equals(type)) {
            // 请求添加好友
            // 查询本地是否有此好友关系
            UserEO known = mUserDAO.queryUserByAccount(getAccount(presence.getFrom()));
            // A sender counts as a friend only when a local row exists and its relation code
            // equals Friendship. A missing row means the request is new.
            boolean isFriendShip = known != null && known.getRelationType() == RelationType.Friendship.getCode();
            if (isFriendShip) {
                // 有好友申请,但本地已存在,接收好友请求
                Presence p = new Presence(Presence.Type.subscribed);
                p.setTo(presence.getFrom());
                try {
                    conn.sendStanza(p);
                    EventBus.getDefault().post(new SubscribedEvent());
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            } else {
                // 无此好友 ,查询用户信息, 插入数据库
                requestFriend(presence);
                // FriendRequestEvent is posted after requestFriend returns, whatever the outcome
                // of its user-info query.
                EventBus.getDefault().post(new FriendRequestEvent());
            }

        } else if (Presence.Type.subscribed.equals(type)) {
            // 确认加为好友的回应
        } else if (Presence.Type.unsubscribe.equals(type)) {
            // 删除好友
            mUserDAO.deleteFriendship(getAccount(presence.getFrom()));
            EventBus.getDefault().post(new FriendRemoveEvent());
        } else if (Presence.Type.unsubscribed.equals(type)) {
            // 拒绝加为好友的回应
        } else if (Presence.Type.available.equals(type)) {
            // 上线
        } else if (Presence.Type.unavailable.equals(type)) {
            // 下线
        }
    }

    private void handleTextMsg(Message message) {
        L.d(TAG, "接收到的消息为：" + new Gson().toJson(message));
        // The body is checked again here, so an empty body writes no row even when a caller skips
        // its own check.
        if (!StringUtils.isEmpty(message.getBody())) {
            // 文本类型处理
            saveTxtMsg(message, false);
        }
    }

    private void handleUrlMsg(Message message) {
        handleUrlMsg(message, false);
    }

    /**
     * Links that are not audio are stored with the URL itself as their path. Audio is first
     * downloaded on a new thread, and the local path that download returns is what gets stored.
     * The network work therefore stays off the chat listener thread.
     */
    private void handleUrlMsg(Message message, boolean isOffline) {
        L.d(TAG, "接收到包含Url的文本消息：" + new Gson().toJson(message));

        String fileUrl = message.getBody();
        L.e(TAG, "解析Url信息：" + fileUrl);

        if (MsgType.Audio.getCode() != getFileTypeByUrl(message.getBody())) {
            saveUrlMsg(message, fileUrl, isOffline);
        } else {
            // 音频文件需要特殊处理
            new Thread() {

                @Override
                public void run() {
                    String filePath = (new FileDownloadHelper()).download(H3yApp.getContext(), fileUrl);
                    saveUrlMsg(message, filePath, isOffline);
                }
            }.start();
        }
    }

    private void handleFileMsg(FileTransferRequest request) {
        L.d(TAG, "XMPP 接收到的文件信息为：" + request.getFileName());

        // File.getName keeps only the last path component of the offered name, so "a/b/c.txt" is
        // stored as c.txt directly inside XMPP_FILE_DIR. An empty name, "." and ".." are refused
        // before the offer is accepted.
        String fileName = request.getFileName() == null ? "" : new File(request.getFileName()).getName();
        if (StringUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
            L.e(TAG, "XMPP 接收文件，文件名无效：" + request.getFileName());
            return;
        }

        // The request must be accepted before any data can be received. A refused name returns
        // earlier and never accepts it.
        IncomingFileTransfer accept = request.accept();

        File folder = new File(XMPP_FILE_DIR);

        if (!folder.exists()) {
            FileUtils.mkdir(folder);
        }
        File file = new File(XMPP_FILE_DIR, fileName);

        try {
            accept.recieveFile(file);

            // The loop polls every 200 ms until the transfer is done, blocking the thread that
            // called it and logging either the error or the progress on each pass. After the loop,
            // the MIME type is only derived for the log; no message row is written for a received
            // file.
            while (!accept.isDone()) {
                if (accept.getStatus().equals(FileTransfer.Status.error)) {
                    L.e(TAG, " \nXMPP 接收文件 Error：" + accept.getError());
                } else {
                    L.e(TAG, " \nXMPP 接收文件 状态：" + accept.getStatus() + "\t进度：" + accept.getProgress());
                }
                Thread.sleep(200);
            }

            String type = null;

            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
            if (extension != null) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                type = mime.getMimeTypeFromExtension(extension);
            }

            L.d(TAG, "接收的文件类型为：" + type);


        } catch (SmackException | IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能 : 请求添加好友
     *
     * @param presence 接受的包
     */

    private void requestFriend(Presence presence) {

        // The account is the local part of the sender's JID. That value, not anything in the
        // server's reply, becomes the stored account.
        String fromName = presence.getFrom();
        fromName = getAccount(fromName);

        List<String> lstNames = new ArrayList<>();
        lstNames.add(fromName);

        // The user-info query is made for this single account, and only the first returned entry
        // is used.
        final QueryIMUserInfoRes res = mIMAction.queryUserInfo(lstNames);
        final String finalFromName = fromName;
        HttpUtils.verifyRes(res, new HttpUtils.ResponseCallback() {
            @Override
            public void doHttpSuccess() {
                List<UserDTO> lstUser = res.getData();
                if (lstUser != null && lstUser.size() > 0) {
                    UserDTO user = lstUser.get(0);

                    UserEO ueo = new UserEO();
                    ueo.setAccount(finalFromName);
                    ueo.setAvatar(user.getLogo());
                    ueo.setNickName(user.getName());
                    ueo.setUid(user.getUID());
                    // The row is stored with the Subscribe relation rather than Friendship, so a
                    // later subscribe from the same user still counts as a new request until
                    // AgreeForFriend upgrades it.
                    ueo.setRelationType(RelationType.Subscribe.getCode());
                    ueo.setSex(user.getSex());

                    mUserDAO.createOrUpdateser(ueo);
                }
            }

            @Override
            public void doHttpFailed() {
                L.e(TAG, "好友请求，服务器查询用户信息失败...");
            }

            @Override
            public void doHttpError() {
                L.e(TAG, "好友请求，服务器查询用户信息异常...");
            }
        });
    }

    /**
     * 功能 : 获取离线消息
     */

    public void getOfflineMsg() {

        if (conn == null) {
            L.e(TAG, "XMPP getOfflineMsg：未连接服务器");
        } else {
            try {
                OfflineMessageManager omm = new OfflineMessageManager(conn);
                // The count is read before the available presence is sent; the existing note
                // explains why that order is needed.
                int count = omm.getMessageCount();

                // 先计数再上线: 服务器只把取回的离线消息发给已上线的会话, 计数后上线也不再另行推送
                getConnection().sendStanza(new Presence(Presence.Type.available));

                L.d(TAG, " \n离线消息数："
                        + count
                        + "\n离线消息："
                        + new Gson().toJson(omm.getMessages()));
                // Body-less entries are skipped. Links go through handleUrlMsg and text through
                // saveTxtMsg, both with isOffline set, so rows take the server's delay stamp as
                // their time instead of the current clock.
                for (Message msg : omm.getMessages()) {
                    if (!StringUtils.isEmpty(msg.getBody())) {
                        if (isMatchRegEx(msg.getBody())) {
                            handleUrlMsg(msg, true);
                            L.d(TAG, "离线接收的文件消息：" + new Gson().toJson(msg));
                        } else {
                            saveTxtMsg(msg, true);
                        }
                    }
                }
                // The stored messages are deleted only after the loop. An exception before this
                // line leaves them on the server for the next login.
                omm.deleteMessages();
            } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
                L.e(TAG, "XMPP 接收离线消息异常：" + e.getMessage());
            }
        }
    }

    /**
     * 功能 : 获取离线消息时间
     *
     * @param msg 接受到的消息
     */

    private long getOfflineMsgTime(Message msg) {

        // The time comes from the XEP-0203 delay extension. When that element is missing, or its
        // cast fails and is caught, the method returns 0. Example: a stamp of 10:00:00.000 UTC
        // returns that instant's epoch milliseconds.
        DelayInformation inf = null;
        try {
            inf = (DelayInformation) msg.getExtension("delay", "urn:xmpp:delay");
        } catch (Exception e) {
            e.printStackTrace();
        }

        long time = 0;

        if (inf != null) {
            Date date = inf.getStamp();
            time = date.getTime();
        }
        return time;
    }

    /**
     * 功能 : 发送消息
     *
     * @param user 发送的用户名称
     * @param msg  发送的消息
     */

    public void sendMsg(String user, String msg) throws SmackException.NotConnectedException {

        // A missing connection is reported to the caller as an exception, while a null user or
        // message is only logged and nothing is sent.
        if (conn == null) {
            L.e(TAG, "XMPP 发送消息：未连接服务器");
            throw new SmackException.NotConnectedException();
        } else {

            if (user == null || msg == null) {
                L.e(TAG, "XMPP 发送消息，用户或者消息为空");
            } else {

                // The chat is opened with the bare JID built from the account and the connection's
                // service name. A new Chat object is created on each call.
                String toUser = user + "@" + conn.getServiceName();
                L.d(TAG, "XMPP 发送消息 JID : " + toUser);

                Message xmppMessage = new Message();
                xmppMessage.setFrom(conn.getUser());
                xmppMessage.setTo(user);
                xmppMessage.setBody(msg);

                // A receipt request is attached so the receiving client, if it answers receipts,
                // sends one back for this message.
                DeliveryReceiptRequest.addTo(xmppMessage);

                ChatManager cm = ChatManager.getInstanceFor(conn);
                Chat chat = cm.createChat(toUser);

                chat.sendMessage(xmppMessage);

                // 存入数据库
                MsgEO message = new MsgEO();
                message.setMsgType(MsgType.Txt.getCode());
                message.setCreateTime(System.currentTimeMillis());
                message.setContent(msg);
                message.setHasRead(true);

                String toAccount = user;
                UserEO fromUser = AuthCore.getAuthCore().getAuthinfo().getUser();
                UserEO toUserEO = mUserDAO.queryUserByAccount(toAccount);

                // 接收方信息
                message.setToName(toAccount);
                if (toUserEO != null) {
                    message.setToNick(toUserEO.getNickName());
                    message.setToRemark(toUserEO.getRemark());
                }
                L.d(TAG, "发送私信，数据库查找的接收方 toUser：" + new Gson().toJson(toUserEO));

                // 发送方信息
                message.setFromName(fromUser.getAccount());
                message.setFromNick(fromUser.getNickName());
                message.setFromRemark(fromUser.getRemark());
                L.d(TAG, "发送私信，数据库查找的发送方 FromUser：" + new Gson().toJson(fromUser));

                mMsgDAO.saveMsg(message);

                // 更新用户信息(最后一条的信息)
                L.d(TAG, "发送的消息：" + new Gson().toJson(message)
                        + "数据库最新的消息：" + new Gson().toJson(mMsgDAO.queryLatestMsg()));
                mUserDAO.updateUserLastMsg(message, false);

                EventBus.getDefault().post(new MsgSendEvent());
            }
        }
    }

    /**
     * The work runs on the long-task pool, so the Smack callback thread is never blocked by the
     * 3-second wait.
     */
    private void reconnect() {

        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // Closing with false stops this deliberate disconnect from scheduling another
                // reconnect through the connection listener.
                closeConnection(false);

                try {
                    Thread.currentThread().sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // A new connection is made only while the user is still logged in to the app.
                // login sets the flag to true again, and a failing login calls reconnect, so
                // retries repeat about every 3 seconds until one succeeds or the user logs out.
                if (AuthCore.getAuthCore().isLogin()) {
                    AuthInfo info = AuthCore.getAuthCore().getAuthinfo();

                    // getConnection opens a fresh connection here, because the close above cleared
                    // conn.
                    conn = getConnection();
                    login(info.getUser().getAccount(), info.getPassword());
                }
            }
        });
    }

    /**
     * 功能 : 发送消息
     *
     * @param user          发送的用户名称
     * @param msg           发送的消息
     * @param filePath      文件路径
     * @param audioDuration 音频时长
     */

    public void sendMsg(String user, String msg, String filePath, long audioDuration) throws SmackException.NotConnectedException {

        // The row is first built with the message text as its file path, Txt type and the given
        // audio duration, and it is saved before MsgSendEvent is posted.
        if (conn == null) {
            L.e(TAG, "XMPP 发送消息：未连接服务器");
            throw new SmackException.NotConnectedException();
        }

        MsgEO message = new MsgEO();

        String toUser = user + "@" + conn.getServiceName();
        L.d(TAG, "XMPP 发送消息 JID : " + toUser);

        Message xmppMessage = new Message();
        xmppMessage.setFrom(conn.getUser());
        xmppMessage.setTo(user);
        xmppMessage.setBody(msg);

        DeliveryReceiptRequest.addTo(xmppMessage);

        ChatManager cm = ChatManager.getInstanceFor(conn);
        Chat chat = cm.createChat(toUser);

        chat.sendMessage(xmppMessage);

        // 接收方信息
        String toAccount = user;
        UserEO toUserEo = mUserDAO.queryUserByAccount(toAccount);
        message.setToName(toAccount);

        if (toUserEo != null) {
            message.setToNick(toUserEo.getNickName());
            message.setToRemark(toUserEo.getRemark());
        }
        L.d(TAG, "发送私信，数据库查找的接收方 toUser：" + new Gson().toJson(toUserEo));

        // 发送方信息
        UserEO fromUser = AuthCore.getAuthCore().getAuthinfo().getUser();
        message.setFromName(fromUser.getAccount());
        message.setFromNick(fromUser.getNickName());
        message.setFromRemark(fromUser.getRemark());
        L.d(TAG, "发送私信，数据库查找的发送方 FromUser：" + new Gson().toJson(fromUser));

        // 消息信息
        message.setCreateTime(System.currentTimeMillis());
        message.setFilePath(msg);
        message.setHasRead(true);
        message.setAudioDuration(audioDuration);
        message.setMsgType(MsgType.Txt.getCode());

        // 存数据库
        mMsgDAO.saveMsg(message);

        L.d(TAG, "发送的消息：" + new Gson().toJson(message)
                + "\n数据库最新的消息：" + new Gson().toJson(mMsgDAO.queryLatestMsg()));
        mUserDAO.updateUserLastMsg(message, false);

        EventBus.getDefault().post(new MsgSendEvent());

        // When the text is a link, the type parsed from it replaces Txt and saveMsg is called a
        // second time with that type. Audio changes no background. Image passes the local
        // filePath. Video also passes the thumbnail resolved from the link; videoUrlResolve
        // returns either null or two entries, so the length check only rules out null.
        if (isMatchRegEx(msg)) {
            int type = getFileTypeByUrl(msg);

            switch (MsgType.getMsgType(type)) {
                case Audio:
                    break;
                case Image:
                    mUserDAO.updateBackground(user, filePath, null, type);
                    break;
                case Video:
                    String[] resolve = videoUrlResolve(msg);
                    if (resolve != null && resolve.length > 1) {
                        mUserDAO.updateBackground(user, filePath, resolve[0], type);
                    }
                    break;
            }
            message.setMsgType(type);
        }

        // 存数据库
        mMsgDAO.saveMsg(message);
    }

    /**
     * matches() must cover the whole body, and case is ignored. A body with any words before or
     * after the link is therefore handled as plain text. The pattern is compiled again on every
     * call.
     */
    private boolean isMatchRegEx(String match) {
        if (StringUtils.isEmpty(match)) {
            return false;
        }

        Pattern exp = Pattern.compile(REGEX_URL, Pattern.CASE_INSENSITIVE);

        Matcher matcher = exp.matcher(match);

        return matcher.matches();
    }

    /**
     * 功能 : 发送文件
     *
     * @param user     发送的用户名称
     * @param filePath 文件路径
     */

    public void sendFile(String user, String filePath) {


        if (conn == null) {
            L.e(TAG, "XMPP 发送文件：未连接服务器");
        } else {
            if (user == null || filePath == null) {
                L.e(TAG, "XMPP 发送文件，用户或者文件为空");
            } else {

                // File transfer needs a full JID. The fixed resource is appended, so the file only
                // reaches a peer that is signed in under the same resource name this client uses.
                String fullJid = user + "@" + conn.getServiceName() + "/" + XMPP_RESOURCE;
                L.d(TAG, "XMPP 发送文件 Full JID : " + fullJid);

                try {
                    File file = new File(filePath);
                    FileTransferManager ftm = FileTransferManager.getInstanceFor(conn);
                    OutgoingFileTransfer oft = ftm.createOutgoingFileTransfer(fullJid);
                    oft.sendFile(file, file.getName());
                    // The status is read right after sendFile returns, so it shows the transfer's
                    // state at that moment, not its final outcome.
                    L.d(TAG, "XMPP 发送文件的状态：" + ((oft.getStatus()).toString()));
                } catch (SmackException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 功能 : 添加好友
     *
     * @param user  发送的用户
     * @param group 发送的群组
     */

    public void addFriend(UserEO user, String group) {

        if (conn == null) {
            L.e(TAG, "XMPP 添加好友：未连接服务器");
        } else {
            try {
                Roster roster = Roster.getInstanceFor(conn);

                // The roster entry uses the bare JID. A null group creates it with no groups, and
                // otherwise with that single group.
                String account = user.getAccount() + "@" + conn.getServiceName();
                L.d(TAG, "XMPP 添加好友 JID : " + user);

                if (group == null) {
                    roster.createEntry(account, user.getNickName(), null);
                } else {
                    roster.createEntry(account, user.getNickName(), new String[]{group});
                }

                // 本地插入数据
                user.setStatus(FriendsStatus.To.getCode());
                mUserDAO.saveUser(user);

            } catch (SmackException.NotLoggedInException e) {
                e.printStackTrace();
            } catch (SmackException.NoResponseException e) {
                e.printStackTrace();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                // Only a lost connection triggers a reconnect. The other failures are printed and
                // leave both the roster and the database unchanged.
                reconnect();
            } catch (XMPPException.XMPPErrorException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 功能 : 同意加某人为好友
     *
     * @param userName 用户名称
     */

    public void AgreeForFriend(String userName) {

        try {
            String jid = userName + "@" + conn.getServiceName();
            Presence subscribedPresence = new Presence(Presence.Type.subscribed);
            subscribedPresence.setTo(jid);
            conn.sendStanza(subscribedPresence);

            //需要主动给予 到此用户的订阅状态,仅仅选择了同意，不添加好友，不能实现双方互为好友。
            Presence subscribePresence = new Presence(Presence.Type.subscribe);
            subscribePresence.setTo(jid);
            conn.sendStanza(subscribePresence);

            // 本地插入数据
            UserEO user = mUserDAO.queryUserByAccount(userName);
            // When no local row exists, a minimal one is made from the account alone, and the
            // account also serves as its uid.
            if (user == null) {
                user = new UserEO();
                user.setAccount(userName);
                user.setUid(userName);
            }
            // Friendship is the relation handlePresence checks, so later subscribe requests from
            // this user are accepted automatically.
            user.setRelationType(RelationType.Friendship.getCode());
            L.d(TAG, "将要更新的好友信息：" + new Gson().toJson(user));
            mUserDAO.saveUser(user);

            L.d(TAG, "同意好友后, 更新的用户信息：" + new Gson().toJson(mUserDAO.queryUserByAccount(user.getAccount()))
                    + "\n本地所有用户数据：" + new Gson().toJson(mUserDAO.queryAll()));

            EventBus.getDefault().post(new SubscribedEvent());
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能 : 删除好友
     *
     * @param user 删除的好友
     */

    public void removeFriend(String user) {

        if (conn == null) {
            L.e(TAG, "XMPP 删除一个好友：未连接服务器");
        } else {
            try {
                Roster roster = Roster.getInstanceFor(conn);

                // getJid returns null for an empty name, in which case the roster lookup finds no
                // entry.
                String account = getJid(user);
                L.d(TAG, "XMPP 删除一个好友 JID : " + account);

                // The local friendship row is deleted only when the roster removal succeeds. Any
                // exception here, a missing entry included, skips the delete and is only logged.
                roster.removeEntry(roster.getEntry(account));

                // 本地删除好友
                mUserDAO.deleteFriendship(user);

            } catch (Exception e) {
                L.e(TAG, "XMPP 删除好友异常：" + e.getMessage());
            }
        }
    }

    /**
     * 功能 : 获取JID 信息
     *
     * @param user 用户
     * @return JID 信息
     */

    private String getJid(String user) {

        return StringUtils.isEmpty(user) ? null : (user + "@" + conn.getServiceName());
    }

    /**
     * 功能 : 查询好友
     */

    public void queryFriends() {

        // Only logs the roster entries; nothing is written to the database.
        if (conn == null) {
            L.e(TAG, "XMPP 查询好友：未连接服务器");
        } else {
            Roster roster = Roster.getInstanceFor(conn);
            Collection<RosterEntry> collRosters = roster.getEntries();

            for (RosterEntry entry : collRosters) {
                L.d(TAG, "XMPP 好友信息："
                        + "\nName: " + entry.getName()
                        + "\nUser: " + entry.getUser()
                        + "\nGroups: " + new Gson().toJson(entry.getGroups())
                        + "\nType: " + entry.getType()
                        + "\nStatus: " + entry.getStatus());
            }
        }
    }

    /**
     * 功能 : 更新备注信息
     *
     * @param user   需要备注的用户
     * @param remark 备注的名称
     */

    public void updateRemark(String user, String remark) {

        if (conn == null) {
            L.e(TAG, "XMPP 修改备注信息：未连接服务器");
        } else {
            try {
                Roster roster = Roster.getInstanceFor(conn);
                RosterEntry entry = roster.getEntry(getJid(user));
                // setName sends the new name to the server as a roster update.
                entry.setName(new String(remark.getBytes(), Charset.forName("utf-8")));
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (SmackException.NoResponseException e) {
                e.printStackTrace();
            } catch (XMPPException.XMPPErrorException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 功能 : 保存文本消息
     *
     * @param msg       消息
     * @param isOffline 是否离线消息
     */

    private void saveTxtMsg(Message msg, boolean isOffline) {

        // The receiver is the logged-in user, with the account taken from the connection's JID and
        // the nickname and remark from AuthCore. The sender's nickname and remark are filled only
        // when a local row exists for the sender's account.
        MsgEO m = new MsgEO();

        // 接收方信息
        String toAccount = getAccount(conn.getUser());
        UserEO toUser = AuthCore.getAuthCore().getAuthinfo().getUser();

        m.setToName(toAccount);
        m.setToNick(toUser.getNickName());
        m.setToRemark(toUser.getRemark());

        // 发送方信息
        String fromAccount = getAccount(msg.getFrom());
        UserEO fromUser = mUserDAO.queryUserByAccount(fromAccount);

        m.setFromName(fromAccount);
        if (fromUser != null) {
            m.setFromNick(fromUser.getNickName());
            m.setFromRemark(fromUser.getRemark());
        }

        m.setContent(msg.getBody());
        m.setMsgType(MsgType.Txt.getCode());

        // 创建时间
        if (isOffline) {
            m.setCreateTime(getOfflineMsgTime(msg));
        } else {
            m.setCreateTime(System.currentTimeMillis());
        }

        // 更新数据
        mMsgDAO.saveMsg(m);
        // The conversation's last message is updated with true, and then MsgRecvEvent carries the
        // saved row to listeners.
        mUserDAO.updateUserLastMsg(m, true);

        EventBus.getDefault().post(new MsgRecvEvent(m));
    }

    /**
     * 功能 : 保存文本消息(包含Url)
     *
     * @param msg       消息
     * @param isOffline 是否离线消息
     */

    private void saveUrlMsg(Message msg, String filtPath, boolean isOffline) {

        MsgEO m = new MsgEO();

        // 接收方信息
        String toAccount = getAccount(conn.getUser());
        UserEO toUser = AuthCore.getAuthCore().getAuthinfo().getUser();

        m.setToName(toAccount);
        m.setToNick(toUser.getNickName());
        m.setToRemark(toUser.getRemark());

        // 发送方信息
        String fromAccount = getAccount(msg.getFrom());
        UserEO fromUser = mUserDAO.queryUserByAccount(fromAccount);

        m.setFromName(fromAccount);
        if (fromUser != null) {
            m.setFromNick(fromUser.getNickName());
            m.setFromRemark(fromUser.getRemark());
        }

        // The type is read from the message body, not from filtPath, because for audio filtPath is
        // the downloaded local path.
        int type = getFileTypeByUrl(msg.getBody());

        m.setMsgType(type);
        // Video rows store the parsed thumbnail and the bare video link. When parsing yields null,
        // the file path stays unset. Every other type stores filtPath as it came.
        if (MsgType.Video.getCode() == type) {
            String[] resolveArr = videoUrlResolve(filtPath);
            if (resolveArr != null) {
                // 包含缩略图和视频文件地址
                m.setThumbUrl(resolveArr[0]);
                m.setFilePath(resolveArr[1]);
            }
        } else {
            // 存入URl 或者本地文件地址
            m.setFilePath(filtPath);
        }

        // 创建时间
        if (isOffline) {
            m.setCreateTime(getOfflineMsgTime(msg));
        } else {
            m.setCreateTime(System.currentTimeMillis());
        }

        // 更新数据
        mMsgDAO.saveMsg(m);
        mUserDAO.updateUserLastMsg(m, true);

        // Image and video messages also update the sender's background through updateBackground,
        // using the stored path and thumbnail.
        if (MsgType.Image.getCode() == type || MsgType.Video.getCode() == type) {
            mUserDAO.updateBackground(getAccount(msg.getFrom()), m.getFilePath(), m.getThumbUrl(), type);
        }

        if (MsgType.Audio.getCode() == type) {

            // The audio row is looked up again by its stored path. No receive event is posted for
            // audio until the duration callback runs, and none at all if no row is found.
            final MsgEO audioMsg = mMsgDAO.queryByAudioUrl(m.getFilePath());

            if (audioMsg != null) {

                AudioCore.getInstance().updateDuration(audioMsg.getFilePath(), new AudioCore.OnAudioCallBack() {
                    @Override
                    public void playCompletion() {

                    }

                    @Override
                    public void durationGeted(long duration) {
                        // The duration arrives in milliseconds and is stored in whole seconds,
                        // capped at 60. Example: 12 900 ms gives 12, and 75 400 ms gives 75, which
                        // is capped to 60.
                        audioMsg.setAudioDuration(Math.min(duration / 1000, 60));
                        mMsgDAO.saveMsg(audioMsg);

                        EventBus.getDefault().post(new MsgRecvEvent(audioMsg));
                    }
                });
            }
        } else {
            EventBus.getDefault().post(new MsgRecvEvent(m));
        }
    }

    /**
     * 功能 : 视频文件解析 , 所请缩略图地址和视频原地址
     *
     * @param contentUrl 待解析的接收文件地址
     * @return [ 缩略图, 视频文件原始地址 ]
     */

    private String[] videoUrlResolve(String contentUrl) {

        // The last segment must contain a "*", with any "=" before it. The thumbnail name lies
        // between the first "=" and the first "*", and substring throws when "*" is missing.
        // Example: with K as the Video code, "p/q/K=t.jpg*v.mp4" gives the thumbnail "p/q/t.jpg"
        // and the video "p/q/v.mp4". An empty or null URL returns null.
        String[] resolve = null;

        if (!StringUtils.isEmpty(contentUrl)) {

            String[] parts = contentUrl.split("/");

            if (parts != null && parts.length > 0) {

                resolve = new String[2];

                String hasThumbUrl = parts[parts.length - 1];
                String thumb = hasThumbUrl.substring(hasThumbUrl.indexOf("=") + 1, hasThumbUrl.indexOf("*"));

                StringBuffer thumbUrl = new StringBuffer();
                for (int i = 0; i < parts.length - 1; i++) {
                    thumbUrl.append(parts[i]).append("/");
                }
                thumbUrl.append(thumb);

                // The prefix is removed only when the segment starts with the Video code. With any
                // other number before "=", the video link keeps the prefix.
                String videoUrl = contentUrl.replace(MsgType.Video.getCode() + "=" + thumb + "*", "");

                L.d(TAG, " \n含有缩略图的地址：" + hasThumbUrl + "\n解析的缩略图部分：" + thumb + "\n缩略图地址：" + thumbUrl.toString() + "\n解析后的视频地址：" + videoUrl);

                resolve[0] = thumbUrl.toString();
                resolve[1] = videoUrl;
            }
        }
        return resolve;
    }

    /**
     * 功能 : 获取账号
     *
     * @param xmppName 帐户名称
     * @return 帐户信息
     */

    private String getAccount(String xmppName) {

        // Returns the part before the first "@". "user1@server/res" gives "user1", a name without
        // "@" is returned whole, and null gives null.
        String account = null;

        if (xmppName != null) {
            String[] parts = xmppName.split("@");

            if (parts != null && parts.length > 0) {
                account = parts[0];
            }
        }
        return account;
    }
}
