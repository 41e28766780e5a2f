/*
 * Handles every password change through one endpoint: type selects the method and the caller fills
 * the fields that method needs. getParams sends all seven fields whatever the type, and adds the
 * logged-in user's id only for the AlterPwd type.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.common.enums.UpdatePwdType;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新用户密码请求对象, type 为 UpdatePwdType
 */
public class UpdatePasswordReq extends AbstractServiceRequest {

    /**
     * This is compared against UpdatePwdType codes, and it is 0 until setType is called.
     */
    private int type;
    private String mobile;
    private String code;
    private String password;
    private String email;
    /**
     * This is separate from password: the old and new pair goes as OldPassWord and NewPassWord,
     * while the single password goes as Password.
     */
    private String oldPassWord;
    private String newPassWord;

    public void setType(int type) {
        this.type = type;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOldPassWord(String oldPassWord) {
        this.oldPassWord = oldPassWord;
    }

    public void setNewPassWord(String newPassWord) {
        this.newPassWord = newPassWord;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_USER_UPDATEUSERPWD;
    }

    /**
     * Changing the password by the old one is done logged in, so that type also sends the current
     * user's id; the forgotten-password types run logged out and send none.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Type", String.valueOf(type));
        // Fields the chosen type does not use are still put under their keys, as null values when
        // unset.
        params.put("Mobile", mobile);
        params.put("Code", code);
        params.put("Password", password);
        params.put("Email", email);
        params.put("OldPassWord", oldPassWord);
        params.put("NewPassWord", newPassWord);
        // Only this branch reads AuthCore, so the other types never look up the current user.
        if (type == UpdatePwdType.AlterPwd.getCode()) {
            params.put("UID", AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        }
        return params;
    }
}
