/*
 * Maps one user to the tb_user table, keyed by uid, and carries both profile data and
 * per-conversation state (last message time, unread count, background) for the same person.
 * UserDAO reads and updates these columns by name, so the column names here must match the strings
 * used there. The age comes from the stored birth time through BaseEntity.ageOf. Equality and hash
 * code depend only on uid, so two objects for one user with different profile data are equal.
 */
package com.ixnefen.h3y.data.db.eo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixnefen.h3y.data.db.eo.Base.BaseEO;
import com.ixnefen.h3y.common.utils.AuthUtils;
import com.ixnefen.h3y.data.web.dto.BaseEntity;


/**
 * 本地保存的用户（好友、好友申请、会话对象）
 */
@DatabaseTable(tableName = "tb_user")
public class UserEO extends BaseEO {

    /**
     * 用户 id
     */
    @DatabaseField(columnName = "uid", id = true)
    private String uid;

    /**
     * 账号（XMPP 用户名）
     */
    @DatabaseField(columnName = "account")
    private String account;

    @DatabaseField(columnName = "nick_name")
    private String nickName;

    /**
     * 备注名
     */
    @DatabaseField(columnName = "remark")
    private String remark;

    /**
     * 头像地址
     */
    @DatabaseField(columnName = "avatar")
    private String avatar;

    /**
     * 性别（GenderType 的编码）
     */
    @DatabaseField(columnName = "sex")
    private int sex;

    /**
     * 与当前用户的关系（RelationType 的编码）
     */
    @DatabaseField(columnName = "relation_type")
    private int relationType;

    /**
     * 好友申请状态（FriendsStatus 的编码）
     */
    @DatabaseField(columnName = "status")
    private int status;

    /**
     * 最后一条消息的时间（毫秒），0 表示不在会话列表中
     */
    @DatabaseField(columnName = "last_msg_time")
    private long lastMsgTime;

    /**
     * 出生时间（秒），0 表示未设置
     */
    @DatabaseField(columnName = "born_time")
    private long bornTime;

    /**
     * 未读消息数
     */
    @DatabaseField(columnName = "count_unread")
    private int countUnRead;

    /**
     * 会话背景（最后收发的图片或视频）
     */
    @DatabaseField(columnName = "back_file_path")
    private String backFilePath;

    /**
     * 会话背景为视频时的缩略图地址
     */
    @DatabaseField(columnName = "back_thumb_url")
    private String backThumbUrl;

    @DatabaseField(columnName = "mobile")
    private String mobile;

    @DatabaseField(columnName = "email")
    private String email;

    /**
     * 个性签名
     */
    @DatabaseField(columnName = "introduce")
    private String introduce;

    /**
     * 是否显示真实年龄
     */
    @DatabaseField(columnName = "is_shown")
    private boolean isShown;

    /**
     * ORMLite 需要无参构造
     */
    public UserEO() {
    }

    /**
     * For a row created from a message before friend sync this equals the account, until saveUser
     * replaces the row.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Not unique in the schema, yet UserDAO matches most of its updates by this column.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Compared with RelationType codes by UserDAO to select friends and friend requests.
     */
    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A value above 0 keeps the row in the conversation list; updateUserLastMsg sets it and the
     * delete methods reset it to 0.
     */
    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public long getBornTime() {
        return bornTime;
    }

    public void setBornTime(long bornTime) {
        this.bornTime = bornTime;
    }

    /**
     * Raised by one per received message in updateUserLastMsg and reset to 0 by
     * clearUnReadWithUser.
     */
    public int getCountUnRead() {
        return countUnRead;
    }

    public void setCountUnRead(int countUnRead) {
        this.countUnRead = countUnRead;
    }

    public String getBackFilePath() {
        return backFilePath;
    }

    /**
     * Written together with the thumbnail in updateBackground and copied over when saveUser
     * replaces a placeholder row.
     */
    public void setBackFilePath(String backFilePath) {
        this.backFilePath = backFilePath;
    }

    public String getBackThumbUrl() {
        return backThumbUrl;
    }

    public void setBackThumbUrl(String backThumbUrl) {
        this.backThumbUrl = backThumbUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public boolean isShown() {
        return isShown;
    }

    public void setIsShown(boolean isShown) {
        this.isShown = isShown;
    }

    /**
     * 由出生时间计算的年龄（岁，按整月计算，向下保留一位小数），出生时间为 0 时为 0
     *
     * @throws IllegalArgumentException 出生时间晚于当前时间
     */
    public float getAge() {
        // bornTime is passed in seconds; ageOf converts it to milliseconds.
        return BaseEntity.ageOf(bornTime);
    }

    /**
     * 显示的名字：备注、昵称、账号
     */
    public String getVisiableName() {
        return AuthUtils.getShowName(this);
    }

    /**
     * 以用户 id 判断是否为同一用户
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance equal a UserEO with the same uid.
        if (!(o instanceof UserEO)) return false;
        UserEO other = (UserEO) o;
        // Two users whose uid is null count as equal.
        return uid != null ? uid.equals(other.uid) : other.uid == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null uid hashes to 0.
        return uid != null ? uid.hashCode() : 0;
    }

}
