package com.ixnefen;

import com.ixnefen.h3y.data.db.eo.UserEO;

import java.io.Serializable;

/**
 * 会话界面的描述: the chat partner, whether a new session is being created and its background
 * file. Passed to SessionActivity under "TRANSLATE_SESSION_KEY".
 */
public class SessionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    // 会话对象
    private UserEO sessionUserInfo;
    // true: 新建会话(拍照后发送), false: 查看已有会话
    private boolean createSession;
    // 背景文件, 本地路径或 http 地址, 可为 null
    private String bgFileName;
    // 视频背景的缩略图地址
    private String bgVideoCacheFileName;
    // 拍照图片需旋转的角度 (90 / 270), 0 为不旋转
    private int pngOrtation;

    public SessionDTO(UserEO user, boolean createSession, String bgFilePath) {
        this.sessionUserInfo = user;
        this.createSession = createSession;
        this.bgFileName = bgFilePath;
    }

    public UserEO getSessionUserInfo() {
        return sessionUserInfo;
    }

    public boolean isCreateSession() {
        return createSession;
    }

    public String getBgFileName() {
        return bgFileName;
    }

    public String getBgVideoCacheFileName() {
        return bgVideoCacheFileName;
    }

    public SessionDTO setBgVideoCacheFileName(String bgVideoCacheFileName) {
        this.bgVideoCacheFileName = bgVideoCacheFileName;
        return this;
    }

    public int getPngOrtation() {
        return pngOrtation;
    }

    public SessionDTO setPngOrtation(int pngOrtation) {
        this.pngOrtation = pngOrtation;
        return this;
    }

    /**
     * A session needs its partner; the background may be absent (a session opened from a profile
     * before any message has none).
     */
    public boolean isResourceLegal() {
        return sessionUserInfo != null;
    }
}
