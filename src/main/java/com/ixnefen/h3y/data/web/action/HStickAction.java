/*
 * Wraps each post and circle server call in one method. Every method makes a new HttpEngine typed
 * by its request and response pair, fills a request object from its arguments, and passes it to
 * syncRequest together with the response class. The result is returned unchanged and unchecked.
 * The class holds no state apart from its TAG constant, so its static and instance methods can be
 * called in any order and from separate instances. Where a request needs the current uid, most
 * methods read it from AuthCore at call time; queryMore and queryMyCircle take it as an argument
 * instead.
 */
package com.ixnefen.h3y.data.web.action;

import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.db.eo.CircleDetailsCommentEO;
import com.ixnefen.h3y.data.db.eo.TieBaPublishDTO;
import com.ixnefen.h3y.data.web.HttpEngine;
import com.ixnefen.h3y.data.web.models.request.CircleACircleReq;
import com.ixnefen.h3y.data.web.models.request.CircleDetailsCommentPostReq;
import com.ixnefen.h3y.data.web.models.request.CircleDetailsPraiseReq;
import com.ixnefen.h3y.data.web.models.request.CircleExitReq;
import com.ixnefen.h3y.data.web.models.request.CircleListReq;
import com.ixnefen.h3y.data.web.models.request.CommentDeleteReq;
import com.ixnefen.h3y.data.web.models.request.DiscoveryReq;
import com.ixnefen.h3y.data.web.models.request.JoinClassficationReq;
import com.ixnefen.h3y.data.web.models.request.ListUserRankingReq;
import com.ixnefen.h3y.data.web.models.request.LoadMoreAboutCircleReq;
import com.ixnefen.h3y.data.web.models.request.PostDeleteReq;
import com.ixnefen.h3y.data.web.models.request.PostNoteReq;
import com.ixnefen.h3y.data.web.models.request.QueryCircleDetailsCommentReq;
import com.ixnefen.h3y.data.web.models.request.QueryMoreReq;
import com.ixnefen.h3y.data.web.models.request.RegistrationReq;
import com.ixnefen.h3y.data.web.models.response.CiecleDetailsPraiseRes;
import com.ixnefen.h3y.data.web.models.response.CircleACircleRes;
import com.ixnefen.h3y.data.web.models.response.CircleDetailsCommentPostRes;
import com.ixnefen.h3y.data.web.models.response.CircleExitRes;
import com.ixnefen.h3y.data.web.models.response.CircleListRes;
import com.ixnefen.h3y.data.web.models.response.CommentDeleteRes;
import com.ixnefen.h3y.data.web.models.response.DiscoveryRes;
import com.ixnefen.h3y.data.web.models.response.JoinClassficationRes;
import com.ixnefen.h3y.data.web.models.response.ListUserRankingRes;
import com.ixnefen.h3y.data.web.models.response.LoadMoreAboutCircleRes;
import com.ixnefen.h3y.data.web.models.response.PostDeleteRes;
import com.ixnefen.h3y.data.web.models.response.PostNoteRes;
import com.ixnefen.h3y.data.web.models.response.QueryCircleDetailsCommentRes;
import com.ixnefen.h3y.data.web.models.response.QueryMoreRes;
import com.ixnefen.h3y.data.web.models.response.RegistrationRes;

/**
 * 发帖操作
 * */
public class HStickAction {

    public static final String TAG = HStickAction.class.getSimpleName();

    /**
     * 发帖
     *
     * @param postsDTO
     */
    public static PostNoteRes postNote(TieBaPublishDTO postsDTO) {
        // Static, unlike most methods here, so it needs no HStickAction instance; the
        // TieBaPublishDTO is attached as given and the PostNoteRes comes back as received.
        HttpEngine<PostNoteReq, PostNoteRes> httpEngine = new HttpEngine<>();
        PostNoteReq request = new PostNoteReq();
        request.setPostsDTO(postsDTO);

        return httpEngine.syncRequest(request, PostNoteRes.class);
    }

    /**
     * 查询分类
     */
    public CircleACircleRes queryCircleType() {
        HttpEngine<CircleACircleReq, CircleACircleRes> httpEngine = new HttpEngine<>();
        CircleACircleReq req = new CircleACircleReq();
        // The uid is read through AuthCore's auth info at call time, with no isLogin check like
        // the one in exitCircle.
        req.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        return httpEngine.syncRequest(req, CircleACircleRes.class);
    }

    public CircleListRes queryCircleList(String cid) {

        HttpEngine<CircleListReq, CircleListRes> httpEngine = new HttpEngine<>();
        CircleListReq req = new CircleListReq();
        // The category id and the current uid are the only two fields set before the single
        // syncRequest call.
        req.setCid(cid);
        req.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        return httpEngine.syncRequest(req, CircleListRes.class);
    }

    public JoinClassficationRes joinClassfication(String cid) {
        HttpEngine<JoinClassficationReq, JoinClassficationRes> httpEngine = new HttpEngine<>();
        // Same shape as registrationClassfication: a fresh engine, a request built from cid, and
        // the response returned without verification.
        JoinClassficationReq req = new JoinClassficationReq();
        req.setCid(cid);
        // Only the cid is set here; the request adds the current uid itself.
        return httpEngine.syncRequest(req, JoinClassficationRes.class);
    }

    /**
     * 查询注册
     *
     * @return
     */
    public RegistrationRes registrationClassfication(String cid) {

        HttpEngine<RegistrationReq, RegistrationRes> httpEngine = new HttpEngine<>();
        RegistrationReq req = new RegistrationReq();
        // Only cid is set on the request before it is sent.
        req.setCid(cid);
        return httpEngine.syncRequest(req, RegistrationRes.class);
    }

    /**
     * 查询向下更多的时候请求该方法
     *
     * @param uid
     * @param stickDiscoveryType
     * @param lastId
     * @return
     */
    public QueryMoreRes queryMore(String uid, int stickDiscoveryType, String lastId) {
        HttpEngine<QueryMoreReq, QueryMoreRes> httpEngine = new HttpEngine<>();
        QueryMoreReq req = new QueryMoreReq();
        // The caller supplies the uid rather than AuthCore, stickDiscoveryType is sent as
        // moreType, and lastId is passed through as given.
        req.setUid(uid);
        req.setMoreType(stickDiscoveryType);
        req.setLastId(lastId);
        return httpEngine.syncRequest(req, QueryMoreRes.class);
    }

    /**
     * 查询排行榜
     *
     * @param id
     * @return
     */
    public ListUserRankingRes queryListUserRanking(String id) {
        // Delegates with rewardValue -1L, so queryListUserRanking("42") sends noteId "42" and
        // money -1.
        return queryListUserRanking(id, -1L);
    }

    /**
     * 查询排行榜
     */
    public ListUserRankingRes queryListUserRanking(String id, long rewardValue) {
        HttpEngine<ListUserRankingReq, ListUserRankingRes> httpEngine = new HttpEngine<>();
        ListUserRankingReq req = new ListUserRankingReq();
        // The id is sent as noteId and rewardValue as money, with no range check, so the -1 from
        // the one-argument overload reaches the request as is.
        req.setNoteId(id);
        req.setMoney(rewardValue);

        return httpEngine.syncRequest(req, ListUserRankingRes.class);
    }

    /**
     * 查询类别下的详情
     */
    public LoadMoreAboutCircleRes loadCircleDetailsCommentMore(String lastId, String PosterCircleId) {
        // Fixes type at 3 and passes PosterCircleId through, so loadCircleDetailsCommentMore("x",
        // "p") becomes loadMoreCircles("x", "p", 3).
        return loadMoreCircles(lastId, PosterCircleId, 3);
    }

    public LoadMoreAboutCircleRes loadMoreCircles(String lastId, int type) {
        // Overload for calls without a poster circle: pid is sent as null.
        return loadMoreCircles(lastId, null, type);
    }

    public LoadMoreAboutCircleRes loadMoreCircles(String lastId, String PosterCircleId, int type) {
        HttpEngine<LoadMoreAboutCircleReq, LoadMoreAboutCircleRes> httpEngine = new HttpEngine<>();
        LoadMoreAboutCircleReq req = new LoadMoreAboutCircleReq();
        // Shared body of the two overloads above; the current uid is read from AuthCore with no
        // isLogin check.
        req.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        // lastId travels in the request's cid field, next to the type and the pid, which may be
        // null when reached through the two-argument overload.
        req.setCid(lastId);
        req.setType(type);
        req.setPid(PosterCircleId);
        return httpEngine.syncRequest(req, LoadMoreAboutCircleRes.class);
    }

    /**
     * 查询所有圈子帖子详情
     *
     * @param noteId noteId
     * @return 查询结果
     */
    public QueryCircleDetailsCommentRes queryCircleDetailsCommentList(String noteId) {
        HttpEngine<QueryCircleDetailsCommentReq, QueryCircleDetailsCommentRes> httpEngine = new HttpEngine<>();
        QueryCircleDetailsCommentReq request = new QueryCircleDetailsCommentReq();
        // Only noteId is needed; the comment list comes back inside the response untouched.
        request.setNoteId(noteId);

        return httpEngine.syncRequest(request, QueryCircleDetailsCommentRes.class);
    }

    /**
     * 评论提交请求
     *
     * @param noteId                 noteId
     * @param curCircleDetailsComment 当前评论
     * @param refCircleDetailsComment 引用的评论
     * @return 提交的结果
     */
    public CircleDetailsCommentPostRes postComment(String noteId, CircleDetailsCommentEO curCircleDetailsComment, CircleDetailsCommentEO refCircleDetailsComment) {
        HttpEngine<CircleDetailsCommentPostReq, CircleDetailsCommentPostRes> httpEngine = new HttpEngine<>();
        CircleDetailsCommentPostReq request = new CircleDetailsCommentPostReq();
        // The current comment and the quoted one are attached as given, and noteId names the post
        // they belong to.
        request.setCurCircleDetailsComment(curCircleDetailsComment);
        request.setRefCircleDetailsComment(refCircleDetailsComment);
        request.setNoteId(noteId);

        return httpEngine.syncRequest(request, CircleDetailsCommentPostRes.class);
    }


    /**
     * 赞操作
     *
     * @param noteId noteId
     * @param type
     * @return 点赞结果
     */
    public CiecleDetailsPraiseRes praiseNote(String noteId, int type) {
        // Praises the note itself: commentId is passed as null, so the request's cid is null.
        return praiseNote(noteId, type, null);
    }

    public CiecleDetailsPraiseRes praiseNote(String noteId, int type, String commentId) {
        HttpEngine<CircleDetailsPraiseReq, CiecleDetailsPraiseRes> httpEngine = new HttpEngine<>();
        CircleDetailsPraiseReq request = new CircleDetailsPraiseReq();
        request.setNoteId(noteId);
        // The commentId goes into the cid field, so a note-level praise sends cid null and a
        // comment praise sends the comment's id there.
        request.setCid(commentId);
        request.setType(type);

        return httpEngine.syncRequest(request, CiecleDetailsPraiseRes.class);
    }

    public CircleExitRes exitCircle(String pid) {
        HttpEngine<CircleExitReq, CircleExitRes> httpEngine = new HttpEngine<>();
        CircleExitReq request = new CircleExitReq();
        // Unlike the other uid lookups in this class, this one checks isLogin first; a logged-out
        // caller still sends the request, with id set to null instead of reading the auth chain.
        String id = AuthCore.getAuthCore().isLogin() ? AuthCore.getAuthCore().getAuthinfo().getUser().getUid() : null;
        request.setId(id);
        request.setPid(pid);

        return httpEngine.syncRequest(request, CircleExitRes.class);
    }

    /**
     * 删除帖子操作
     *
     * @param postId
     */
    public PostDeleteRes deletePost(int type, String postId) {
        HttpEngine<PostDeleteReq, PostDeleteRes> httpEngine = new HttpEngine<>();
        PostDeleteReq request = new PostDeleteReq();
        request.setType(type);
        request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        // postId is sent as cid, after the type and the current uid.
        request.setCid(postId);

        return httpEngine.syncRequest(request, PostDeleteRes.class);
    }

    /**
     * 删除评论操作
     *
     * @param commentId
     */
    public CommentDeleteRes deleteComment(int type, String PosterCircleId, String commentId) {
        HttpEngine<CommentDeleteReq, CommentDeleteRes> httpEngine = new HttpEngine<>();
        CommentDeleteReq request = new CommentDeleteReq();
        request.setType(type);
        request.setUid(AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        // PosterCircleId goes into pid and the comment is named by commentId; type and the current
        // uid are set first, as in deletePost.
        request.setPid(PosterCircleId);
        request.setCommentId(commentId);

        return httpEngine.syncRequest(request, CommentDeleteRes.class);
    }

    /**
     * 请求发现页面的数据
     *
     * @param lastStickId 最后一个发现的Id
     */
    public DiscoveryRes queryMyCircle(String loginUid, String lastStickId) {
        HttpEngine<DiscoveryReq, DiscoveryRes> httpEngine = new HttpEngine<>();
        DiscoveryReq request = new DiscoveryReq();
        // The uid is the caller's loginUid, not read from AuthCore, and lastStickId is sent as
        // lastPostsId.
        request.setUserId(loginUid);
        request.setLastPostsId(lastStickId);
        return httpEngine.syncRequest(request, DiscoveryRes.class);
    }

}
