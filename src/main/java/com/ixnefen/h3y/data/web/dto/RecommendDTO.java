/*
 * Serializable, getter-only record of a recommended user's ID, logo and name, with no setters to
 * change them after creation.
 */
package com.ixnefen.h3y.data.web.dto;

import java.io.Serializable;

/**
 * 推荐好友（订阅）
 */
public class RecommendDTO implements Serializable {

    private String ID;
    private String LOGO;
    private String NAME;

    public String getID() {
        return ID;
    }

    public String getLOGO() {
        return LOGO;
    }

    public String getNAME() {
        return NAME;
    }
}
