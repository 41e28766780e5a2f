package com.ixnefen.h3y.core.auth;

import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.data.db.eo.UserEO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * AuthCore keeps the login through AuthInfo (JSON in SharedPreferences) across a cold start
 */
@RunWith(RobolectricTestRunner.class)
public class AuthCoreTest {

    /**
     * A cold start: the next getAuthCore() builds a new instance from the saved preferences
     */
    private static void coldStart() throws Exception {
        Field instance = AuthCore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        coldStart();
    }

    @Test
    public void loginIsRestoredOnColdStart() throws Exception {
        coldStart();
        assertFalse(AuthCore.getAuthCore().isLogin());

        UserEO user = new UserEO();
        user.setUid("42");
        user.setAccount("alice");
        user.setNickName("爱丽丝");
        user.setBornTime(946684800L);
        user.setIsShown(true);
        AuthInfo info = new AuthInfo();
        info.setUser(user);
        info.setPassword("secret1");
        info.setChatSubscribe(3);
        AuthCore.getAuthCore().login(info);

        coldStart();
        AuthCore restored = AuthCore.getAuthCore();
        assertTrue(restored.isLogin());
        AuthInfo back = restored.getAuthinfo();
        assertEquals(user, back.getUser());
        assertEquals("alice", back.getUser().getAccount());
        assertEquals("爱丽丝", back.getUser().getNickName());
        assertEquals(946684800L, back.getUser().getBornTime());
        assertTrue(back.getUser().isShown());
        assertEquals("secret1", back.getPassword());
        assertEquals(3, back.getChatSubscribe());
    }

    @Test
    public void nullLoginKeepsCurrentUser() throws Exception {
        coldStart();
        AuthInfo info = new AuthInfo();
        info.setUser(new UserEO());
        AuthCore.getAuthCore().login(info);
        AuthCore.getAuthCore().login(null);
        assertTrue(AuthCore.getAuthCore().isLogin());
    }
}
