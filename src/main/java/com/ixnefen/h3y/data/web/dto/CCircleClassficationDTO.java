/*
 * Describes one circle as returned by the web API: ids, name, intro, cover and logo, member and
 * post counts, and the current user's focus state. Besides id, only the member count, post count
 * and focus state have setters. Equality and hash code use only id, so a refreshed copy of the
 * same circle matches the old one in lists and sets.
 */
package com.ixnefen.h3y.data.web.dto;

import java.io.Serializable;

/**
 * 圈子, 以 id 判断相等
 */
public class CCircleClassficationDTO implements Serializable {

    private String id;
    /** 加入记录ID */
    private String jid;
    private String name;
    private String introduce;
    /** 封面 */
    private String image;
    private String logo;
    /** 成员数 */
    private int actor;
    /** 帖子数 */
    private int number;
    /** CircleStatus 0 未加入 1 已加入 2 已签到 */
    private int focus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getImage() {
        return image;
    }

    public String getLogo() {
        return logo;
    }

    public int getActor() {
        return actor;
    }

    public void setActor(int actor) {
        this.actor = actor;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison, so a subclass instance never equals this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CCircleClassficationDTO that = (CCircleClassficationDTO) o;
        // Two circles whose id is null count as equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
