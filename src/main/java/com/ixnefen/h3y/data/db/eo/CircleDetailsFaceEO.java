/*
 * Plain holder of a user id and a logo string, with no database mapping or behaviour.
 */
package com.ixnefen.h3y.data.db.eo;

/**
 * 圈圈帖子详情中点赞用户的头像
 */
public class CircleDetailsFaceEO {

    private String uid;

    private String logo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
