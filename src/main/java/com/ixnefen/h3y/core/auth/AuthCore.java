/*
 * Keeps the logged-in user as one shared instance and mirrors it as JSON in shared preferences
 * under AUTH_LOGIN_USER, so a login outlives a restart. The constructor reads that JSON back,
 * login replaces it, and logout closes the XMPP connection before clearing memory, the preference
 * and the local database. isLogin only checks the in-memory value.
 */
package com.ixnefen.h3y.core.auth;

import com.google.gson.Gson;
import com.ixnefen.h3y.application.H3yApp;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.common.utils.SPUtils;
import com.ixnefen.h3y.core.auth.model.AuthInfo;
import com.ixnefen.h3y.core.xmpp.XmppCore;
import com.ixnefen.h3y.data.db.DatabaseHelper;

import org.apache.commons.lang3.StringUtils;

public class AuthCore implements IAuth {

    public final static String AUTH_LOGIN_USER = "auth_login_user";

    private static final String     TAG            = AuthCore.class.getSimpleName();
    private AuthInfo                curAuthInfo    = null;
    /**
     * Volatile so the double-checked locking in getAuthCore never hands another thread a
     * half-built instance.
     */
    private static volatile AuthCore instance      = null;

    private AuthCore() {
        // An empty string means no saved login; logout writes exactly that, so the next start
        // stays logged out.
        String strAuth = (String) SPUtils.get(H3yApp.getContext(), AUTH_LOGIN_USER, "");
        if (StringUtils.isNotEmpty(strAuth)) {
            this.curAuthInfo = new Gson().fromJson(strAuth, AuthInfo.class);
        }
    }

    public static AuthCore getAuthCore() {
        if (AuthCore.instance == null) {
            synchronized (AuthCore.class) {
                if (AuthCore.instance == null) {
                    AuthCore.instance = new AuthCore();
                }
            }
        }
        return AuthCore.instance;
    }

    @Override
    public void login(AuthInfo authinfo) {
        // A null argument is ignored and leaves the previous login in place.
        if (authinfo != null) {
            this.curAuthInfo = authinfo;
            String strAuth = new Gson().toJson(authinfo);
            L.d(TAG, "当前登录用户信息：" + strAuth);
            SPUtils.put(H3yApp.getContext(), AUTH_LOGIN_USER, strAuth);
        }
    }

    @Override
    public void logout() {
        // XMPP is closed while the login still exists: a first XmppCore.getInstance() reads it.
        XmppCore.getInstance().closeConnection(false);
        this.curAuthInfo = null;
        // Writes an empty string rather than removing the key, which the constructor's isNotEmpty
        // check reads as logged out.
        SPUtils.put(H3yApp.getContext(), AUTH_LOGIN_USER, "");
        // 清除数据库
        DatabaseHelper.getHelper(H3yApp.getContext()).clearAll();
    }

    @Override
    public AuthInfo getAuthinfo() {
        L.d(TAG, "获取当前的用户信息：" + new Gson().toJson(this.curAuthInfo));
        return this.curAuthInfo;
    }

    @Override
    public boolean isLogin() {
        return this.curAuthInfo != null;
    }
}
