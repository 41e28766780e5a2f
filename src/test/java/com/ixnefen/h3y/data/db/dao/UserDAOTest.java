package com.ixnefen.h3y.data.db.dao;

import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.enums.MsgType;
import com.ixnefen.h3y.common.enums.RelationType;
import com.ixnefen.h3y.data.db.DatabaseHelper;
import com.ixnefen.h3y.data.db.eo.MsgEO;
import com.ixnefen.h3y.data.db.eo.UserEO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * UserDAO / MsgDAO against Robolectric's SQLite: chats, unread counts, friends, clearing
 */
@RunWith(RobolectricTestRunner.class)
public class UserDAOTest {

    private UserDAO mUserDao;
    private MsgDAO mMsgDao;

    @Before
    public void setUp() {
        mUserDao = new UserDAO(H3yApp.getContext());
        mMsgDao = new MsgDAO(H3yApp.getContext());
    }

    /**
     * Every test has its own application and database file, so the helper singleton is dropped
     */
    @After
    public void tearDown() throws Exception {
        DatabaseHelper.getHelper(H3yApp.getContext()).close();
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static UserEO user(String uid, String account, RelationType relation) {
        UserEO u = new UserEO();
        u.setUid(uid);
        u.setAccount(account);
        u.setNickName("nick_" + account);
        u.setRelationType(relation.getCode());
        return u;
    }

    private static MsgEO txt(String from, String to, long time, String content) {
        MsgEO m = new MsgEO();
        m.setFromName(from);
        m.setToName(to);
        m.setCreateTime(time);
        m.setContent(content);
        m.setMsgType(MsgType.Txt.getCode());
        return m;
    }

    @Test
    public void receivedMessagesOpenChatAndCountUnread() {
        mUserDao.saveUser(user("1", "alice", RelationType.Friendship));
        mUserDao.saveUser(user("2", "bob", RelationType.Friendship));
        assertTrue(mUserDao.queryAllWithChats().isEmpty());

        MsgEO first = txt("alice", "me", 1000L, "hi");
        mMsgDao.saveMsg(first);
        mUserDao.updateUserLastMsg(first, true);
        MsgEO second = txt("alice", "me", 2000L, "there");
        mMsgDao.saveMsg(second);
        mUserDao.updateUserLastMsg(second, true);
        MsgEO sent = txt("me", "bob", 3000L, "yo");
        mMsgDao.saveMsg(sent);
        mUserDao.updateUserLastMsg(sent, false);

        List<UserEO> chats = mUserDao.queryAllWithChats();
        assertEquals(2, chats.size());
        // newest chat first
        assertEquals("bob", chats.get(0).getAccount());
        assertEquals(0, chats.get(0).getCountUnRead());
        assertEquals("alice", chats.get(1).getAccount());
        assertEquals(2, chats.get(1).getCountUnRead());
        assertEquals(2000L, chats.get(1).getLastMsgTime());

        List<UserEO> unread = mUserDao.queryAllWithUnRead();
        assertEquals(1, unread.size());
        assertEquals("alice", unread.get(0).getAccount());

        mUserDao.clearUnReadWithUser("alice");
        assertTrue(mUserDao.queryAllWithUnRead().isEmpty());

        // messages of a chat: generated ids, both directions, newest first
        assertTrue(first.getMsgId() > 0 && second.getMsgId() > first.getMsgId());
        assertEquals(sent.getMsgId(), mMsgDao.queryLatestMsg().getMsgId());
        List<MsgEO> withAlice = mMsgDao.queryAllMsgWithChat("me", "alice");
        assertEquals(2, withAlice.size());
        assertEquals("there", withAlice.get(0).getContent());

        // deleting a chat keeps its messages
        mUserDao.deleteChatByAccount("alice");
        assertEquals(1, mUserDao.queryAllWithChats().size());
        assertEquals(2, mMsgDao.queryAllMsgWithChat("alice", "me").size());
        mUserDao.deleteAllChat();
        assertTrue(mUserDao.queryAllWithChats().isEmpty());
        assertEquals(3, mMsgDao.queryAllMsg().size());
    }

    @Test
    public void friendsSavedAndQueried() {
        mUserDao.createOrUpdateser(user("1", "alice", RelationType.Friendship));
        mUserDao.saveUser(user("2", "bob", RelationType.Friendship));
        mUserDao.saveUser(user("3", "carol", RelationType.NoRelationship));
        assertEquals(2, mUserDao.queryAllFriendShip().size());
        assertTrue(mUserDao.isUserExists("3"));
        assertFalse(mUserDao.isUserExists("9"));
        assertEquals("carol", mUserDao.queryUserById("3").getAccount());
        assertNull(mUserDao.queryUserByAccount("nobody"));

        // the server's list is the whole friend list
        mUserDao.updateFriendship(Arrays.asList(user("2", "bob", RelationType.Friendship),
                user("3", "carol", RelationType.Friendship)));
        List<UserEO> friends = mUserDao.queryAllFriendShip();
        assertEquals(2, friends.size());
        assertFalse(friends.contains(user("1", "alice", RelationType.Friendship)));

        mUserDao.updateRemark("bob", "Bobby's");
        assertEquals("Bobby's", mUserDao.queryUserByAccount("bob").getRemark());
        assertEquals("Bobby's", mUserDao.queryUserByAccount("bob").getVisiableName());

        mUserDao.deleteFriendship("bob");
        assertEquals(1, mUserDao.queryAllFriendShip().size());
        assertNotNull(mUserDao.queryUserByAccount("bob"));
    }

    @Test
    public void friendRequestsKeepExistingFriends() {
        mUserDao.saveUser(user("1", "alice", RelationType.Friendship));
        mUserDao.synRequestFriends(Arrays.asList(user("1", "alice", RelationType.Subscribe),
                user("4", "dave", RelationType.Subscribe)));
        List<UserEO> requests = mUserDao.queryAllWithSubscribe();
        assertEquals(1, requests.size());
        assertEquals("dave", requests.get(0).getAccount());
        assertEquals(1, mUserDao.queryAllFriendShip().size());
    }

    @Test
    public void backgroundOnlyFromImageOrVideo() {
        mUserDao.saveUser(user("1", "alice", RelationType.Friendship));
        mUserDao.updateBackground("alice", "/sdcard/a.jpg", null, MsgType.Image.getCode());
        assertEquals("/sdcard/a.jpg", mUserDao.queryUserByAccount("alice").getBackFilePath());
        mUserDao.updateBackground("alice", "http://x/v.mp4", "http://x/v.jpg", MsgType.Video.getCode());
        assertEquals("http://x/v.jpg", mUserDao.queryUserByAccount("alice").getBackThumbUrl());
        mUserDao.updateBackground("alice", "http://x/a.amr", null, MsgType.Audio.getCode());
        assertEquals("http://x/v.mp4", mUserDao.queryUserByAccount("alice").getBackFilePath());
    }

    @Test
    public void clearedDatabaseIsEmpty() {
        mUserDao.saveUser(user("1", "alice", RelationType.Friendship));
        mMsgDao.saveMsg(txt("alice", "me", 1000L, "hi"));
        DatabaseHelper.getHelper(H3yApp.getContext()).clearAll();
        assertTrue(mUserDao.queryAll().isEmpty());
        assertTrue(mMsgDao.queryAllMsg().isEmpty());
        assertNull(mMsgDao.queryLatestMsg());
    }
}
