/*
 * Read-only ranking row holding a user's logo, name and coin total as a long.
 */
package com.ixnefen.h3y.data.web.dto;

/**
 * 排行榜用户
 */
public class RankingUserDTO {

    private String logo;
    private String name;
    /** 金币 */
    private long money;

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public long getMoney() {
        return money;
    }
}
