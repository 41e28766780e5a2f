/*
 * Runs UserDAO and MsgDAO against Robolectric's SQLite. It checks that syncing friend requests
 * keeps existing friends, which message types may set a chat background, and that clearAll empties
 * both users and messages.
 */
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * UserDAO / MsgDAO against Robolectric's SQLite: friend requests, chat backgrounds, clearing
 */
@RunWith(RobolectricTestRunner.class)
public class UserDAOTest {

    private UserDAO mUserDao;
    private MsgDAO mMsgDao;

    @Before
    public void setUp() {
        // Both DAOs are built from the application context, on the database that
        // DatabaseHelper.getHelper opens for it.
        mUserDao = new UserDAO(H3yApp.getContext());
        mMsgDao = new MsgDAO(H3yApp.getContext());
    }

    /**
     * Every test has its own application and database file, so the helper singleton is dropped
     */
    @After
    public void tearDown() throws Exception {
        // Closes the database first. Then the static instance field is set to null through
        // reflection, so the next getHelper builds a new helper for the next test's database file.
        DatabaseHelper.getHelper(H3yApp.getContext()).close();
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Builds a user with uid, account, a nickname derived from the account, and the relation
     * stored as its code.
     */
    private static UserEO user(String uid, String account, RelationType relation) {
        UserEO u = new UserEO();
        u.setUid(uid);
        u.setAccount(account);
        u.setNickName("nick_" + account);
        u.setRelationType(relation.getCode());
        return u;
    }

    /**
     * Builds a text message between two account names at the given time.
     */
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
    public void friendRequestsKeepExistingFriends() {
        mUserDao.saveUser(user("1", "alice", RelationType.Friendship));
        // uid 1 is already a friend and comes in again as Subscribe, next to the new request with
        // uid 4.
        mUserDao.synRequestFriends(Arrays.asList(user("1", "alice", RelationType.Subscribe),
                user("4", "dave", RelationType.Subscribe)));
        List<UserEO> requests = mUserDao.queryAllWithSubscribe();
        // Only the new account is a pending request, and the friend count stays at one, so the
        // sync did not turn the friend back into a request.
        assertEquals(1, requests.size());
        assertEquals("dave", requests.get(0).getAccount());
        assertEquals(1, mUserDao.queryAllFriendShip().size());
    }

    @Test
    public void backgroundOnlyFromImageOrVideo() {
        mUserDao.saveUser(user("1", "alice", RelationType.Friendship));
        // An image sets the background file path. No thumbnail is passed.
        mUserDao.updateBackground("alice", "/sdcard/a.jpg", null, MsgType.Image.getCode());
        assertEquals("/sdcard/a.jpg", mUserDao.queryUserByAccount("alice").getBackFilePath());
        // A video sets both the file path and the thumbnail URL.
        mUserDao.updateBackground("alice", "http://x/v.mp4", "http://x/v.jpg", MsgType.Video.getCode());
        assertEquals("http://x/v.jpg", mUserDao.queryUserByAccount("alice").getBackThumbUrl());
        mUserDao.updateBackground("alice", "http://x/a.amr", null, MsgType.Audio.getCode());
        // An audio update is ignored, so the path is still the video's.
        assertEquals("http://x/v.mp4", mUserDao.queryUserByAccount("alice").getBackFilePath());
    }

    @Test
    public void clearedDatabaseIsEmpty() {
        mUserDao.saveUser(user("1", "alice", RelationType.Friendship));
        mMsgDao.saveMsg(txt("alice", "me", 1000L, "hi"));
        // Saves one user and one message, then clears the whole database.
        DatabaseHelper.getHelper(H3yApp.getContext()).clearAll();
        assertTrue(mUserDao.queryAll().isEmpty());
        assertTrue(mMsgDao.queryAllMsg().isEmpty());
        // With no messages, queryLatestMsg returns null rather than throwing.
        assertNull(mMsgDao.queryLatestMsg());
    }
}
