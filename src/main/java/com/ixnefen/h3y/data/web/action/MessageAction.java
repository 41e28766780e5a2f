/*
 * Sends message-list queries and deletions to the server, each through a new HttpEngine, and
 * returns the response without checks; the class holds no state apart from its tag.
 */
package com.ixnefen.h3y.data.web.action;

import com.ixnefen.h3y.common.enums.DeleteMsgType;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.HttpEngine;
import com.ixnefen.h3y.data.web.models.request.DeleteMessageReq;
import com.ixnefen.h3y.data.web.models.request.NewsListReq;
import com.ixnefen.h3y.data.web.models.response.DeleteMessageRes;
import com.ixnefen.h3y.data.web.models.response.NewsListRes;

/**
 * 消息动作
 * */
public class MessageAction {

    public static final String TAG = MessageAction.class.getSimpleName();

    public NewsListRes queryAuthNews() {
        HttpEngine<NewsListReq, NewsListRes> httpEngine = new HttpEngine<>();
        NewsListReq request = new NewsListReq();
        // The list is requested for the current user's uid, read from AuthCore without an isLogin
        // check.
        request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        return httpEngine.syncRequest(request, NewsListRes.class);
    }
    /**
     * 单个删除
     *
     * @param id   需删除的消息ID
     * @param type 类型
     */
    public DeleteMessageRes deleteMessage(String id, int type) {
        HttpEngine<DeleteMessageReq, DeleteMessageRes> httpEngine = new HttpEngine<>();
        DeleteMessageReq request = new DeleteMessageReq();
        // A single deletion names the message by id and type only; no uid is attached.
        request.setId(id);
        request.setType(type);

        return httpEngine.syncRequest(request, DeleteMessageRes.class);
    }

    /**
     * 全部删除
     *
     * @param delAll 类型
     */
    public DeleteMessageRes deleteAllMessage(int delAll) {
        HttpEngine<DeleteMessageReq, DeleteMessageRes> httpEngine = new HttpEngine<>();
        DeleteMessageReq request = new DeleteMessageReq();
        request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        // The type is always DelAll's code, and the delAll argument goes into status instead, so
        // deleteAllMessage(2) sends type DelAll and status 2.
        request.setType(DeleteMsgType.DelAll.getCode());
        request.setStatus(delAll);

        return httpEngine.syncRequest(request, DeleteMessageRes.class);

    }
}
