/*
 * Pairs a UserEO with its index letter for a sorted contact list; it holds data only, with no
 * sorting logic of its own.
 */
package com.ixnefen.h3y.data.db.eo;

/**
 * 联系人列表中的一行：用户及其拼音首字母
 */
public class SortEO {

    private UserEO user;

    /**
     * 拼音首字母（A-Z），非字母为 "#"
     */
    private String sortLetters;

    public UserEO getUser() {
        return user;
    }

    public void setUser(UserEO user) {
        this.user = user;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
