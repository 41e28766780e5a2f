/*
 * Keeps a post, comment id, reply text and count in private fields.
 */
package com.ixnefen.h3y.data.db.eo;

public class PostsCommentEO {

    private PostsEO mPosts;
    private long mCommentId;
    private String mReply;
    private long mPoint;
}
