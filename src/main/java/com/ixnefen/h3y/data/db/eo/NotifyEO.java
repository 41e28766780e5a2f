/*
 * Maps one row of the tb_notify table through ORMLite annotations, linking it to a user and
 * holding a creation time, two back strings and an unread count. ORMLite uses the no-argument
 * constructor to build instances when it reads rows.
 */
package com.ixnefen.h3y.data.db.eo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixnefen.h3y.data.db.eo.Base.BaseEO;

/**
 * 消息提醒
 */
@DatabaseTable(tableName = "tb_notify")
public class NotifyEO extends BaseEO {

    /**
     * The database assigns this value when the row is created, and ORMLite writes it back into
     * this field.
     */
    @DatabaseField(columnName = "notify_id", generatedId = true)
    private long notifyId;

    /**
     * Only the user's id is stored, in user_id, and it must be set before insert. A loaded
     * entity's user carries just that id until it is refreshed.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "user_id")
    private UserEO user;

    @DatabaseField(columnName = "create_time")
    private String createTime;

    @DatabaseField(columnName = "back_url")
    private String backUrl;

    @DatabaseField(columnName = "back_path")
    private String backPath;

    @DatabaseField(columnName = "unread_count")
    private long unread;

    public NotifyEO() {
    }

    public long getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(long notifyId) {
        this.notifyId = notifyId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getBackPath() {
        return backPath;
    }

    public void setBackPath(String backPath) {
        this.backPath = backPath;
    }

    public long getUnread() {
        return unread;
    }

    public void setUnread(long unread) {
        this.unread = unread;
    }

    public UserEO getUser() {
        return user;
    }

    public void setUser(UserEO user) {
        this.user = user;
    }
}
