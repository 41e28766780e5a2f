/*
 * Carries one updated PostsDTO, set in the constructor and exposed only through a getter.
 */
package com.ixnefen.h3y.core.event;

import com.ixnefen.h3y.data.web.dto.PostsDTO;

/**
 * 虫洞帖子点赞或评论事件：携带更新后的帖子
 */
public class LikeOrCommentEvent {

    private PostsDTO posts;

    public LikeOrCommentEvent(PostsDTO posts) {
        this.posts = posts;
    }

    public PostsDTO getPosts() {
        return posts;
    }
}
