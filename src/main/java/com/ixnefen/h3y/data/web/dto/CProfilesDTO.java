/*
 * Bundles a user's profile page from the web API: a nested ProfileUser, the circles joined, and
 * two lists of CCircleDTO posts, released and participated in. Only getters are declared here and
 * in ProfileUser, so fields are filled without setters, and any field never filled stays null. The
 * lists are returned as stored, not copied.
 */
package com.ixnefen.h3y.data.web.dto;

import java.util.List;

/**
 * 用户主页: 用户信息, 加入的圈子, 发布和参与的帖子
 */
public class CProfilesDTO {

    private ProfileUser user;
    private List<CCircleClassficationDTO> joinCircle;
    private List<CCircleDTO> release;
    private List<CCircleDTO> participate;

    public ProfileUser getUser() {
        return user;
    }

    public List<CCircleClassficationDTO> getJoinCircle() {
        return joinCircle;
    }

    public List<CCircleDTO> getRelease() {
        return release;
    }

    public List<CCircleDTO> getParticipate() {
        return participate;
    }

    /**
     * Static nested class, so it needs no CProfilesDTO instance. It does not extend BaseEntity, so
     * age stays a raw string of seconds with no formatted age computed here.
     */
    public static class ProfileUser {
        private String id;
        private String account;
        private String name;
        private String logo;
        /** 个性签名 */
        private String introduce;
        /** 出生时间（秒） */
        private String age;
        /** 年龄描述 */
        private String story;
        private int sex;
        /** RosterStatus 0 非好友 1 好友 */
        private int roster;
        /** 金币 */
        private long money;

        public String getId() {
            return id;
        }

        public String getAccount() {
            return account;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getAge() {
            return age;
        }

        public String getStory() {
            return story;
        }

        public int getSex() {
            return sex;
        }

        /**
         * Holds a 0 or 1 code from the server rather than a RelationType code, so it is not
         * interchangeable with UserEO's relation type.
         */
        public int getRoster() {
            return roster;
        }

        public long getMoney() {
            return money;
        }
    }
}
