/*
 * A response model whose data is a list of PushData items, one per post record. Each item has the
 * keys described in the block comment below. getData returns the list as stored.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.io.Serializable;
import java.util.List;

public class CirclePushDataRes extends AbstractServiceResponse {

    private List<PushData> data;

    public List<PushData> getData() {
        return data;
    }

    /**
     "data": [{'指定',
     'Logo': '圈主头像',
     'Time':'该条信息发布时间',
     'Info':'帖子信息',
     'Comment':'评论',
     'CommentName':'评论名字',
     'Image':'图片',
     'CID': '圈子ID',
     'PID':'帖子ID',
     "Video":"图片"
     }]
     */

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return CirclePushDataRes.class;
    }

    /**
     * This class is Serializable, so a whole item can be passed along as one object. Its field
     * names keep the exact capitalised keys. Time is held as a long.
     */
    public static class PushData implements Serializable {
        public String Logo;
        public long Time;
        public String Info;
        public String Comment;
        public String CommentName;
        public String Image;
        public String CID;
        public String PID;
        public String Video;
    }
}
