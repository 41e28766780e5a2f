package com.ixnefen.h3y.data.web.action;

import com.ixnefen.h3y.common.enums.DeleteMsgType;
import com.ixnefen.h3y.common.enums.PraiseState;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.db.eo.CircleDetailsCommentEO;
import com.ixnefen.h3y.data.db.eo.TieBaPublishDTO;
import com.ixnefen.h3y.data.web.dto.CCircleDTO;
import com.ixnefen.h3y.data.web.dto.CommentDetailsDTO;
import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.data.web.dto.UserDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceResponse;
import com.ixnefen.h3y.data.web.models.response.LoginRes;
import com.ixnefen.h3y.data.web.models.response.NewsListRes;
import com.ixnefen.h3y.data.web.models.response.QueryCircleDetailsCommentRes;
import com.ixnefen.h3y.data.web.models.response.RegisterRes;
import com.ixnefen.h3y.run.TestServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 各 Action 直接对替代后端 (进程内的 stubs/server) 发请求, 检查回答.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    static {
        // 注册与登录时的 XMPP 登录连本机 (没有聊天服务时立即被拒), 不连应用写死的地址
        System.setProperty("h3y.xmpp", "127.0.0.1");
    }

    private static final String PASS = "pass123";

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void userRegistersWithSmsCodeThenLogsIn() {
        String phone = phone();
        UserAction action = new UserAction();
        ok(action.register(1, phone, PASS, null, "13800000000", "pp1"));
        ok(action.verifyRegisterMobile(phone, TestServer.code(phone)));
        String name = "reg" + System.nanoTime();
        RegisterRes reg = action.register(2, phone, PASS, name, "13800000000", "pp1");
        ok(reg);
        assertEquals(reg.getData().UID, uid());

        LoginRes login = action.login(name, PASS);
        ok(login);
        assertEquals(reg.getData().UID, login.getData().User.getUID());
        assertEquals(phone, login.getData().User.getPhone());
        assertEquals(name, AuthCore.getAuthCore().getAuthinfo().getUser().getAccount());
        ok(action.login(phone, PASS)); // 也可用手机号登录
    }

    @Test
    public void wrongPasswordOrCodeIsRefused() {
        String name = signUp("bad");
        UserAction action = new UserAction();
        assertEquals("-3", action.login(name, PASS + "x").getCode());
        assertEquals("-2", action.login(name + "nobody", PASS).getCode());
        String phone = phone();
        ok(action.register(1, phone, PASS, null, "", ""));
        assertEquals("-3", action.verifyRegisterMobile(phone, "000000").getCode()); // 服务的验证码总在 100000 以上
    }

    @Test
    public void imNickAndFileTransfer() throws Exception {
        String name = signUp("im");
        IMAction action = new IMAction();
        ok(action.updateNick("新昵称"));
        assertEquals("新昵称", AuthCore.getAuthCore().getAuthinfo().getUser().getNickName());
        List<UserDTO> users = action.queryUserInfo(Collections.singletonList(name)).getData();
        assertEquals("新昵称", users.get(0).getName());

        File gif = gif();
        String url = action.fileTransfer(gif.getPath(), null).getData();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/files/1=.+"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(gif.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void commentOnWormholeBecomesMessageUntilDeleted() {
        String author = signUp("msg");
        String cid = publishWormhole("有人吗");
        signUp("guest");
        ok(new StudentAction().postComment(comment(cid, "我在")));

        ok(new UserAction().login(author, PASS));
        MessageAction action = new MessageAction();
        NewsListRes news = action.queryAuthNews();
        ok(news);
        assertEquals(1, news.getData().wormhole.size());
        assertEquals(cid, news.getData().wormhole.get(0).getId());
        assertEquals("我在", news.getData().wormhole.get(0).getComment());
        ok(action.deleteMessage(cid, DeleteMsgType.DelWormhole.getCode()));
        assertTrue(action.queryAuthNews().getData().wormhole.isEmpty());
    }

    @Test
    public void circleJoinPublishCommentAndLike() {
        signUp("circle");
        HStickAction action = new HStickAction();
        String lid = action.queryCircleType().getData().get(0).getTbLists().get(0).getId();
        assertEquals(1, action.joinClassfication(lid).getData());
        TieBaPublishDTO note = new TieBaPublishDTO();
        note.setLid(lid);
        note.setType(0);
        note.setTitle("标题" + System.nanoTime());
        note.setContent("正文");
        ok(HStickAction.postNote(note));

        CCircleDTO post = null;
        for (CCircleDTO x : action.queryCircleList(lid).getData().info) {
            post = note.getTitle().equals(x.getTitle()) ? x : post;
        }
        assertNotNull(post);
        CircleDetailsCommentEO eo = new CircleDetailsCommentEO();
        eo.uid = uid();
        eo.content = "沙发";
        ok(action.postComment(post.getId(), eo, null));
        ok(action.praiseNote(post.getId(), PraiseState.HasPraise.getCode()));
        QueryCircleDetailsCommentRes details = action.queryCircleDetailsCommentList(post.getId());
        assertEquals("沙发", details.getData().get(0).content);
        assertEquals(PraiseState.HasPraise.getCode(), details.getPointState().whetherPoint);
        assertEquals(1, details.getPostDetails().point_number);
        ok(action.praiseNote(post.getId(), PraiseState.NonePraise.getCode()));
        assertEquals(0, action.queryCircleDetailsCommentList(post.getId()).getPostDetails().point_number);
    }

    @Test
    public void wormholeCommentAndLike() {
        signUp("worm");
        String cid = publishWormhole("虫洞" + System.nanoTime());
        StudentAction action = new StudentAction();
        String commentId = action.postComment(comment(cid, "第一")).getData();
        List<CommentDetailsDTO> comments = action.getPostDetail(cid).getData();
        assertEquals(commentId, comments.get(0).ID);
        assertEquals("第一", comments.get(0).Comment);

        ok(action.praiseNote(PraiseState.HasPraise.getCode(), uid(), cid));
        PostsDTO post = find(action.refreshComm(new int[] {0, 45}, null, null).getData().Info, cid);
        assertEquals(PraiseState.HasPraise.getCode(), post.getDz());
        assertEquals(1, post.getPoint());
        ok(action.praiseNote(PraiseState.NonePraise.getCode(), uid(), cid));
        post = find(action.refreshComm(new int[] {0, 45}, null, null).getData().Info, cid);
        assertEquals(0, post.getPoint());
    }

    @Test
    public void releaseListsOwnPostsAndPagesOn() throws Exception {
        signUp("rel");
        PostsDTO photo = new PostsDTO();
        photo.setNEWS("有图");
        photo.setImage(Arrays.asList(gif().getPath()));
        ok(ReleaseInfoAction.postNote(photo));
        String newest = publishWormhole("没图");

        List<PostsDTO> mine = ReleaseInfoAction.queryMyReleaseList().getData();
        assertEquals(2, mine.size());
        assertEquals(newest, mine.get(0).getCID());
        assertTrue(mine.get(1).getImage().get(0).matches(".*/i\\d+x1_1\\.gif"));
        List<PostsDTO> more = new ReleaseInfoAction().queryMoreReleaseAboutMe(newest).getData().Info;
        assertEquals(1, more.size());
        assertEquals("有图", more.get(0).getNEWS());
    }

    // ------------------------------------------------------------------ helpers

    /** 注册 (1 → 3 短信验证码 → 2) 并登录, 返回用户名 */
    private static String signUp(String tag) {
        String phone = phone();
        String name = tag + System.nanoTime();
        UserAction action = new UserAction();
        ok(action.register(1, phone, PASS, null, "", ""));
        ok(action.verifyRegisterMobile(phone, TestServer.code(phone)));
        ok(action.register(2, phone, PASS, name, "", ""));
        ok(action.login(name, PASS));
        return name;
    }

    private static String phone() {
        return String.format("139%08d", System.nanoTime() % 100000000L);
    }

    private static String uid() {
        return AuthCore.getAuthCore().getAuthinfo().getUser().getUid();
    }

    private static String publishWormhole(String text) {
        PostsDTO dto = new PostsDTO();
        dto.setNEWS(text);
        ok(ReleaseInfoAction.postNote(dto));
        return ReleaseInfoAction.queryMyReleaseList().getData().get(0).getCID();
    }

    private static CommentDetailsDTO comment(String cid, String text) {
        CommentDetailsDTO c = new CommentDetailsDTO();
        c.CID = cid;
        c.UID = uid();
        c.Comment = text;
        return c;
    }

    private static PostsDTO find(List<PostsDTO> list, String cid) {
        for (PostsDTO p : list) {
            if (cid.equals(p.getCID())) {
                return p;
            }
        }
        throw new AssertionError("no post " + cid);
    }

    /** 一张最小的 GIF (选图时 GIF 不经压缩直接上传) */
    private static File gif() throws Exception {
        File f = File.createTempFile("pick", ".gif");
        Files.write(f.toPath(), new byte[] {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'});
        return f;
    }

    private static void ok(AbstractServiceResponse res) {
        assertNotNull("no response", res);
        assertEquals(res.getMsg(), "200", res.getCode());
    }
}
