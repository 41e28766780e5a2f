/*
 * Sends release requests: posting a new item, fetching the list, and paging further. Each goes
 * through a fresh HttpEngine, and the response is returned unchanged.
 */
package com.ixnefen.h3y.data.web.action;

import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.HttpEngine;
import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.data.web.models.request.PostWormNoteReq;
import com.ixnefen.h3y.data.web.models.request.QueryMoreReleaseReq;
import com.ixnefen.h3y.data.web.models.request.QueryMyReleaseListReq;
import com.ixnefen.h3y.data.web.models.response.PostWormNoteRes;
import com.ixnefen.h3y.data.web.models.response.QueryMoreReleaseRes;
import com.ixnefen.h3y.data.web.models.response.QueryMyReleaseListRes;

/**
 * 我的发布操作
 * */
public class ReleaseInfoAction {

    /**
     * 发布新虫洞
     *
     * @param postsDTO
     */
    public static PostWormNoteRes postNote(PostsDTO postsDTO) {
        // Static, like queryMyReleaseList; the PostsDTO is attached as given, without a uid.
        HttpEngine<PostWormNoteReq, PostWormNoteRes> httpEngine = new HttpEngine<>();
        PostWormNoteReq request = new PostWormNoteReq();
        request.setPostsDTO(postsDTO);

        return httpEngine.syncRequest(request, PostWormNoteRes.class);
    }

    /**
     * 查询我的信息列表
     *
     * @return
     */
    public static QueryMyReleaseListRes queryMyReleaseList() {
        HttpEngine<QueryMyReleaseListReq, QueryMyReleaseListRes> httpEngine = new HttpEngine<>();
        // The request is sent with no fields set here, so this method adds nothing from AuthCore.
        QueryMyReleaseListReq request = new QueryMyReleaseListReq();
        return httpEngine.syncRequest(request, QueryMyReleaseListRes.class);
    }

    public QueryMoreReleaseRes queryMoreReleaseAboutMe(String lastCid) {
        HttpEngine<QueryMoreReleaseReq, QueryMoreReleaseRes> httpEngine = new HttpEngine<>();
        QueryMoreReleaseReq request = new QueryMoreReleaseReq();
        // lastCid is sent as cid together with the current user's uid, read from AuthCore without
        // an isLogin check.
        request.setCid(lastCid);
        request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        return httpEngine.syncRequest(request, QueryMoreReleaseRes.class);
    }
}
