/*
 * Contract for storing, reading and clearing the current login.
 */
package com.ixnefen.h3y.core.auth;

import com.ixnefen.h3y.core.auth.model.AuthInfo;

public interface IAuth {
    void login(AuthInfo authinfo);
    void logout();
    AuthInfo getAuthinfo();
    boolean isLogin();
}
