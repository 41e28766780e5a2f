/*
 * A response model for one post's details. data holds Circle, the post as a PostsDTO, and Info, a
 * list of PushDataDetailsInfo rows. Both nested classes are static, so they can be created without
 * an outer response.
 */
package com.ixnefen.h3y.data.web.models.response;

import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;

import java.util.List;

public class CirclePushDetailsRes  extends AbstractServiceResponse {
    private PushDataDetails data;

    public PushDataDetails getData() {
        return data;
    }

    @Override
    public Class<? extends AbstractServiceResponse> getParseClz() {
        return CirclePushDetailsRes.class;
    }


    /**
     * Info is private and read through getInfo(); Circle is read directly.
     */
    public static class PushDataDetails {
        private List<PushDataDetailsInfo> Info;
        public PostsDTO Circle;

        public List<PushDataDetailsInfo> getInfo() {
            return Info;
        }
    }

    /**
     * One row of Info. Here Image is a list of strings, Time and Point are longs, and dz is an
     * int, so numeric values must fit those types.
     */
    public static class PushDataDetailsInfo {
        public long Time;
        public String PID;
        public String Comment;
        public String ID;
        public String reply;
        public String LOGO;
        public long Point;
        public String FullName;
        public String CID;
        public int dz;
        public List<String> Image;
    }

}
