/*
 * A response model for one post with its comments, its like state and its details. All three sit
 * in the package-private wrapper data. The getters each unwrap one part, so every one of them
 * needs data to be set first.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.db.eo.CircleDetailsCommentEO;
import com.ixnefen.h3y.data.web.dto.CVideoDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class QueryCircleDetailsCommentRes extends AbstractServiceResponse{
    private CircleDetailsComment data;

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return this.getClass();
    }

    /**
     * Returns data.comment. It throws a NullPointerException while data is null, and the same
     * holds for getPointState and getPostDetails.
     */
    public List<CircleDetailsCommentEO> getData() {
        return data.comment;
    }

    /**
     * The parameter type is package-private, so only code in this package can build a wrapper to
     * pass in here.
     */
    public void setData(CircleDetailsComment data) {
        this.data = data;
    }

    public PointState getPointState() {
        return data.point;
    }

    public PostDetails getPostDetails() {
        return data.post;
    }

    /**
     * The fields have default access and are reached only through the outer class's getters.
     */
    class CircleDetailsComment {
        List<CircleDetailsCommentEO> comment;
        PointState point;
        PostDetails post;
    }

    /**
     * Holds the like flag and the list of avatars of users who liked the post. Callers must
     * compare whetherPoint with 1, because only that value means liked.
     */
    public class PointState {
        public int whetherPoint;//是否点赞的字段，等于1就是点赞了，其他数字代表没点赞
        public List<CircleDetailPointDTO> logo;//点赞头像
    }

    /**
     * One avatar entry in PointState.logo, pairing an image value with a user id.
     */
    public class CircleDetailPointDTO {
        public String LOGO;
        public String UID;
    }
    /**
     * Inner non-static class with the post's fields. The counts are ints, time is a long, and type
     * takes 1, 2 or 3 as noted below.
     */
    public class PostDetails {
        public int comment_number;//评论数量
        public CVideoDTO video;//视频
        public String content;//内容
        public int point_number;//点赞数
        public int preview_number;//观看
        public String logo;//logo
        public List<String> image;//图片
        public String title;//标题
        public String uid;//圈主id
        public String id;//帖子id
        public String lid;//圈子id点赞按钮的接口id
        public long time;//时间
        public String name;//昵称
        public int top;//是否置顶
        //type=1:图文帖,type=2:资讯贴,type=3:视频帖
        public int type;

    }
}
