/*
 * Picks the name to show for a user, falling back from the preferred field to the account whenever
 * a field is empty.
 */
package com.ixnefen.h3y.common.utils;

import com.ixnefen.h3y.data.db.eo.UserEO;
import com.ixnefen.h3y.data.web.dto.UserDTO;

import org.apache.commons.lang3.StringUtils;

/**
 * 验证身份认证的有关工具方法
 */
public class AuthUtils {


    /**
     * 根据用户信息获取用户标识
     *
     * @param user 用户信息
     * @return 用户显示名字
     */
    public static String getShowName(UserEO user) {
        // The order is remark, then nickname, then account; for example, an empty remark with
        // nickname "Tom" gives "Tom".
        return !StringUtils.isEmpty(user.getRemark()) ? user.getRemark() :
                (!StringUtils.isEmpty(user.getNickName()) ? user.getNickName() : user.getAccount());
    }

    /**
     * 根据用户信息获取用户标识
     *
     * @param user 用户信息
     * @return 用户显示名字
     */
    public static String getShowName(UserDTO user) {
        // For the DTO the order is nickname, then name, then account; no remark is checked.
        return !StringUtils.isEmpty(user.getNickName()) ? user.getNickName() : (!StringUtils.isEmpty(user.getName())
                ? user.getName()
                : user.getAccount());
    }


}
