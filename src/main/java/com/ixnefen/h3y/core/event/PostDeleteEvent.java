/*
 * Carries a post-kind code with two payload slots, all set once in the constructor. Receivers
 * choose the slot by type, and the constructor accepts any combination, including both slots null.
 */
package com.ixnefen.h3y.core.event;

import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.data.web.dto.PostsDTO;

/**
 * 帖子删除事件
 * type 为 PostKind 的编码：虫洞帖子放在 delPost，圈圈帖子放在 delCircle
 */
public class PostDeleteEvent {

    private int type;
    private PostsDTO delPost;
    private CCircleDTO delCircle;

    public PostDeleteEvent(int type, PostsDTO delPost, CCircleDTO delCircle) {
        this.type = type;
        this.delPost = delPost;
        this.delCircle = delCircle;
    }

    public int getType() {
        return type;
    }

    public PostsDTO getDelPost() {
        return delPost;
    }

    public CCircleDTO getDelCircle() {
        return delCircle;
    }
}
