/*
 * Maps one chat message to the tb_msg table through ORMLite annotations, with a generated or
 * server-supplied id, creation time, type code, sender and receiver names, content, media
 * addresses, voice length and a read flag. UserDAO.updateUserLastMsg reads the creation time and
 * the sender or receiver name to update the counterpart's conversation row, and the type code
 * decides whether a conversation background changes.
 */
package com.ixnefen.h3y.data.db.eo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixnefen.h3y.data.db.eo.Base.BaseEO;

/**
 * 聊天消息
 */
@DatabaseTable(tableName = "tb_msg")
public class MsgEO extends BaseEO {

    /**
     * 消息 id：本地消息自动生成，服务器历史消息使用服务器 id
     */
    @DatabaseField(columnName = "msgId", generatedId = true, allowGeneratedIdInsert = true)
    private long msgId;

    /**
     * 创建时间（毫秒）
     */
    @DatabaseField(columnName = "create_time")
    private long createTime;

    /**
     * 消息类型（MsgType 的编码）
     */
    @DatabaseField(columnName = "msg_type")
    private int msgType;

    /**
     * 发送方账号
     */
    @DatabaseField(columnName = "from_name")
    private String fromName;

    @DatabaseField(columnName = "from_nick")
    private String fromNick;

    @DatabaseField(columnName = "from_remark")
    private String fromRemark;

    /**
     * 接收方账号
     */
    @DatabaseField(columnName = "to_name")
    private String toName;

    @DatabaseField(columnName = "to_nick")
    private String toNick;

    @DatabaseField(columnName = "to_remark")
    private String toRemark;

    /**
     * 文本内容
     */
    @DatabaseField(columnName = "content")
    private String content;

    /**
     * 文件的地址或本地路径
     */
    @DatabaseField(columnName = "file_path")
    private String filePath;

    /**
     * 视频缩略图地址
     */
    @DatabaseField(columnName = "thumb_url")
    private String thumbUrl;

    /**
     * 语音时长（秒）
     */
    @DatabaseField(columnName = "audio_duration")
    private long audioDuration;

    /**
     * Read flag, stored as a boolean column.
     */
    @DatabaseField(columnName = "has_read")
    private boolean hasRead;

    /**
     * ORMLite 需要无参构造
     */
    public MsgEO() {
    }

    /**
     * With allowGeneratedIdInsert, an id of 0 at create lets ORMLite generate one, while any other
     * value is inserted as given.
     */
    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * Copied into the counterpart's last_msg_time, so it must share that column's millisecond
     * unit.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Compared with MsgType codes; only the image and video codes change a conversation
     * background.
     */
    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Used as the counterpart account when the message was received.
     */
    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    public String getFromRemark() {
        return fromRemark;
    }

    public void setFromRemark(String fromRemark) {
        this.fromRemark = fromRemark;
    }

    /**
     * Used as the counterpart account when the message was sent.
     */
    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setToNick(String toNick) {
        this.toNick = toNick;
    }

    public void setToRemark(String toRemark) {
        this.toRemark = toRemark;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

}
