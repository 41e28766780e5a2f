/*
 * Each method builds a new request object, fills it from its arguments and, for several of them,
 * from the current user's uid read through AuthCore. It then hands the request and the expected
 * response class to a new HttpEngine's syncRequest and returns that result unchanged. No state
 * carries over between calls, and the methods can be called in any order. The two postComment
 * overloads share one path: the one-argument form passes a null reply target.
 */
package com.ixnefen.h3y.data.web.action;

import com.ixnefen.h3y.common.enums.GenderType;
import com.ixnefen.h3y.common.utils.L;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.HttpEngine;
import com.ixnefen.h3y.data.web.dto.CommentDetailsDTO;
import com.ixnefen.h3y.data.web.models.request.CirclePushDataReq;
import com.ixnefen.h3y.data.web.models.request.CirclePushDetailsReq;
import com.ixnefen.h3y.data.web.models.request.CommunityReq;
import com.ixnefen.h3y.data.web.models.request.DelCirclePushDataReq;
import com.ixnefen.h3y.data.web.models.request.GetInfoReq;
import com.ixnefen.h3y.data.web.models.request.LoadCommReq;
import com.ixnefen.h3y.data.web.models.request.LoadMoreWormCommentReq;
import com.ixnefen.h3y.data.web.models.request.PostCommentReq;
import com.ixnefen.h3y.data.web.models.request.PostDetailsReq;
import com.ixnefen.h3y.data.web.models.request.PraiseReq;
import com.ixnefen.h3y.data.web.models.request.RefreshCommReq;
import com.ixnefen.h3y.data.web.models.response.CirclePushDataRes;
import com.ixnefen.h3y.data.web.models.response.CirclePushDetailsRes;
import com.ixnefen.h3y.data.web.models.response.CommunityRes;
import com.ixnefen.h3y.data.web.models.response.DelCirclePushDataRes;
import com.ixnefen.h3y.data.web.models.response.GetInfoRes;
import com.ixnefen.h3y.data.web.models.response.LoadCommRes;
import com.ixnefen.h3y.data.web.models.response.LoadMoreWormCommentRes;
import com.ixnefen.h3y.data.web.models.response.PostCommentRes;
import com.ixnefen.h3y.data.web.models.response.PostDetailsRes;
import com.ixnefen.h3y.data.web.models.response.PraiseRes;
import com.ixnefen.h3y.data.web.models.response.RefreshCommRes;

/**
 * The class has no instance fields, so one instance can serve any number of calls; only the static
 * TAG is shared.
 */
public class StudentAction {
    /**
     * Taken from the class's simple name so the log tag follows a rename; used by the L.d calls
     * below.
     */
    public static final String TAG = StudentAction.class.getSimpleName();

    // 获取学生圈首页帖子
    public CommunityRes getCommunities(String uid, String cid) {
        L.d(TAG, "获取学生圈首页帖子...");
        // The engine's type parameters pair CommunityReq with CommunityRes, matching the class
        // literal given to syncRequest.
        HttpEngine<CommunityReq, CommunityRes> engine = new HttpEngine<>();
        // 创建一个请求对象
        CommunityReq reqest = new CommunityReq();
        // 设置token
        reqest.setToken(null);
        // 设置用户id
        reqest.setUid(uid);
        // 设置帖子id
        reqest.setCid(cid);
        // 发送请求并返回响应对象
        return engine.syncRequest(reqest, CommunityRes.class);
    }

    // 下拉刷新学生圈首页
    public RefreshCommRes refreshComm(int[] ageScope, GenderType genderType, String[] constellation) {
        // Unlike getCommunities, this method takes no uid argument and reads it from the auth
        // session instead.
        L.d(TAG, "下拉刷新学生圈首页...");
        HttpEngine<RefreshCommReq, RefreshCommRes> engine = new HttpEngine<>();
        RefreshCommReq request = new RefreshCommReq();
        // The getAuthCore().getAuthinfo().getUser() chain has no null checks, so a null at any
        // step throws NullPointerException before a request is sent.
        request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid()); // 设置用户id
        // The age range, gender and constellation filters are forwarded as given; this method does
        // no range or null checks.
        request.setAgeScope(ageScope); // 设置年龄范围
        request.setGenderType(genderType); // 设置性别
        request.setConstellation(constellation); // 设置星座
        return engine.syncRequest(request, RefreshCommRes.class);
    }

    // 上拉加载学生圈首页
    public LoadCommRes loadComm(String cid, int[] ageScope, GenderType genderType, String[] constellation) {
        L.d(TAG, "上拉加载学生圈首页...");
        HttpEngine<LoadCommReq, LoadCommRes> engine = new HttpEngine<>();
        LoadCommReq request = new LoadCommReq();
        // Same session lookup as refreshComm, with the same NullPointerException risk when any
        // link is null.
        request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid()); // 设置用户id
        // The cid field is the only one this request fills that refreshComm's does not; the filter
        // fields are the same.
        request.setCid(cid);
        request.setAgeScope(ageScope); // 设置年龄范围
        request.setGenderType(genderType); // 设置性别
        request.setConstellation(constellation); // 设置星座
        return engine.syncRequest(request, LoadCommRes.class);
    }

    // 获取学生圈帖子详情
    public PostDetailsRes getPostDetail(String cid) {
        L.d(TAG, "获取学生圈帖子详情...");
        HttpEngine<PostDetailsReq, PostDetailsRes> engine = new HttpEngine<>();
        PostDetailsReq request = new PostDetailsReq();
        // Only the cid is sent; no uid is set on this request.
        request.setCid(cid);
        return engine.syncRequest(request, PostDetailsRes.class);
    }

    // 测试接口
    public GetInfoRes getTestInfo() {
        // Logs the same text as getCommunities, so the log alone cannot tell the two calls apart.
        L.d(TAG, "获取学生圈首页帖子...");
        HttpEngine<GetInfoReq, GetInfoRes> engine = new HttpEngine<>();
        // 创建一个请求对象
        GetInfoReq reqest = new GetInfoReq();
        // 发送请求并返回响应对象
        return engine.syncRequest(reqest, GetInfoRes.class);
    }

    // 评论点赞
    public PraiseRes praiseComment(int praiseType, String userID, String noteId, String refUid) {
        // Builds the same PraiseReq type as praiseNote, filling one extra field.
        HttpEngine<PraiseReq, PraiseRes> httpEngine = new HttpEngine<>();
        PraiseReq req = new PraiseReq();
        req.setNoteId(noteId);
        req.setPraiseType(praiseType);
        // refUid is the field that separates a comment praise from praiseNote, which leaves it
        // unset.
        req.setRefUid(refUid);
        req.setUserID(userID);
        return httpEngine.syncRequest(req, PraiseRes.class);
    }

    // 帖子点赞
    public PraiseRes praiseNote(int praiseType, String userID, String noteId) {
        HttpEngine<PraiseReq, PraiseRes> httpEngine = new HttpEngine<>();
        PraiseReq req = new PraiseReq();
        req.setNoteId(noteId);
        req.setPraiseType(praiseType);
        // The same PraiseReq type as praiseComment, sent without a refUid.
        req.setUserID(userID);
        return httpEngine.syncRequest(req, PraiseRes.class);
    }

    // 发布评论
    public PostCommentRes postComment(CommentDetailsDTO entity) {
        // Delegates with a null commentId, so setHfUID receives null and the request carries only
        // the entity.
        return postComment(null, entity);
    }

    // 回复评论
    public PostCommentRes postComment(String commentId, CommentDetailsDTO entity) {
        HttpEngine<PostCommentReq, PostCommentRes> httpEngine = new HttpEngine<>();
        PostCommentReq request = new PostCommentReq();
        // The comment content travels as the DTO passed in.
        request.setTargetEntity(entity);
        // The commentId argument goes into the HfUID field; it is null when reached through the
        // one-argument overload.
        request.setHfUID(commentId);
        return httpEngine.syncRequest(request, PostCommentRes.class);
    }

    /**
     * 获取学生圈推送消息列表.
     */
    public CirclePushDataRes circlePushData() {
        HttpEngine<CirclePushDataReq, CirclePushDataRes> httpEngine = new HttpEngine<>();
        CirclePushDataReq request = new CirclePushDataReq();
        // The uid comes from the session chain with no null checks; a missing link throws
        // NullPointerException.
        request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        return httpEngine.syncRequest(request, CirclePushDataRes.class);
    }

    /**
     * 获取学生圈推送消息详情.
     */
    public CirclePushDetailsRes circlePushDetails(String cid) {
        HttpEngine<CirclePushDetailsReq, CirclePushDetailsRes> httpEngine = new HttpEngine<>();
        CirclePushDetailsReq request = new CirclePushDetailsReq();
        // Sends both the session uid and the cid, unlike getPostDetail, which sends the cid alone.
        request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        request.setCid(cid);
        return httpEngine.syncRequest(request, CirclePushDetailsRes.class);
    }
    /**
     * Takes no argument naming an item, so the request carries only the session uid.
     */
    public DelCirclePushDataRes delPushData(){
        HttpEngine<DelCirclePushDataReq,DelCirclePushDataRes> httpEngine=new HttpEngine<>();
        DelCirclePushDataReq request=new DelCirclePushDataReq();
        // The same unguarded session lookup as the other push-data calls.
        request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        return  httpEngine.syncRequest(request,DelCirclePushDataRes.class);
    }

    //评论列表翻页获取数据
    public LoadMoreWormCommentRes loadMoreWormComment(String lastCommentId) {
        HttpEngine<LoadMoreWormCommentReq, LoadMoreWormCommentRes> httpEngine = new HttpEngine<>();
        LoadMoreWormCommentReq req = new LoadMoreWormCommentReq();
        // lastCommentId is the only field set on this request; no uid is attached.
        req.setLastCommentId(lastCommentId);
        return httpEngine.syncRequest(req, LoadMoreWormCommentRes.class);
    }
}
