/*
 * Checks through the AuthCore singleton that a login(null) after a real login leaves isLogin()
 * true.
 */
package com.ixnefen.h3y.core.auth;

import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.data.db.eo.UserEO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * AuthCore keeps the login through AuthInfo (JSON in SharedPreferences)
 */
@RunWith(RobolectricTestRunner.class)
public class AuthCoreTest {

    @Test
    public void nullLoginKeepsCurrentUser() {
        AuthInfo info = new AuthInfo();
        info.setUser(new UserEO());
        AuthCore.getAuthCore().login(info);
        // Passing null must not replace or clear the stored login.
        AuthCore.getAuthCore().login(null);
        assertTrue(AuthCore.getAuthCore().isLogin());
    }
}
