/*
 * Mutable, serializable pair of a praising user's ID and logo; it defines no equals, so lists
 * compare instances by identity.
 */
package com.ixnefen.h3y.data.web.dto;

import java.io.Serializable;

/**
 * 虫洞帖子点赞用户
 */
public class WormUserDTO implements Serializable {

    private String UID;
    private String LOGO;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getLOGO() {
        return LOGO;
    }

    public void setLOGO(String LOGO) {
        this.LOGO = LOGO;
    }
}
