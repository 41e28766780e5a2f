package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubserver.Model.Category;
import stubserver.Model.Circle;
import stubserver.Model.Comment;
import stubserver.Model.Member;
import stubserver.Model.Note;
import stubserver.Model.Post;
import stubserver.Model.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Upload;

/**
 * 路由表: 每个 r=模块/动作 一个方法, 参数键与应用的请求类相同, 回答的 data
 * 由内存里先前请求留下的数据算出. 列表按 id 从新到旧, 每页 PAGE 条, 游标为上一页最后一条的 id.
 */
final class Routes {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final int PAGE = 10;

    /** 失败码: 屏幕判断的 -2 -3 -5 500 -889 与 ResponseStatus 的 -100 ~ -105 */
    private static final String NOT_EXIST = "-2", WRONG = "-3", USED = "-5", BIND_FAILED = "500", FRIEND = "-889",
            PARAMS = "-100", NO_MORE = "-101", NOT_JOINED = "-102", SIGNED = "-103", JOINED = "-105";

    /** 一次请求的参数与上传文件; msg 为回答的提示 */
    static final class P {
        final Map<String, String> v;
        final Map<String, Upload> files;
        String msg = "请求成功";

        P(Map<String, String> v, Map<String, Upload> files) {
            this.v = v;
            this.files = files;
        }

        /** 值; 缺少或文字 null 时为 "" */
        String s(String k) {
            String x = v.get(k);
            return x == null || "null".equals(x) ? "" : x;
        }

        String need(String k) {
            String x = s(k).trim();
            if (x.isEmpty()) {
                throw new Fail(PARAMS, "缺少参数 " + k);
            }
            return x;
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    interface Route {
        Object run(P p) throws IOException;
    }

    private final Map<String, Route> table = new HashMap<>();
    private final Media media;
    private long seq = 1000;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Category> categories = new ArrayList<>();
    private final Map<String, Circle> circles = new LinkedHashMap<>();
    private final List<Member> members = new ArrayList<>();
    private final Map<String, Post> circlePosts = new LinkedHashMap<>(), wormPosts = new LinkedHashMap<>();
    private final Map<String, Comment> circleComments = new LinkedHashMap<>(), wormComments = new LinkedHashMap<>();
    private final List<Note> news = new ArrayList<>(), pushes = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>(), reports = new ArrayList<>();
    /** 用途:手机号或邮箱 → 验证码 */
    private final Map<String, String> codes = new HashMap<>();
    /** 已验证的注册手机号, 已验证可重设密码的手机号 */
    private final Set<String> regVerified = new LinkedHashSet<>(), resetVerified = new LinkedHashSet<>();

    Routes(Media media, Path seed) throws IOException {
        this.media = media;
        loadSeed(seed);
        table.put("User/Register", this::register);
        table.put("User/Login", this::login);
        table.put("User/RecommendedFriends", this::recommended);
        table.put("User/SearchFriends", this::searchFriends);
        table.put("User/FriendsList", this::friendsList);
        table.put("User/UpdateUserLogo", this::updateLogo);
        table.put("User/UpdateUserSexById", this::updateSex);
        table.put("User/UpdateUserSignById", this::updateSign);
        table.put("User/SubscribeDel", this::subscribe);
        table.put("User/UpdateParentsPhonePassWord", this::updateParents);
        table.put("User/AddFriends", this::addFriends);
        table.put("User/FriendRequest", this::friendRequest);
        table.put("User/UserProfiles", this::profiles);
        table.put("User/ReportCircleAndUser", this::report);
        table.put("User/UpdateUserPwd", this::updatePwd);
        table.put("User/BindUserInfo", this::bindUserInfo);
        table.put("User/SetAgeById", this::setAge);
        table.put("User/Feedback", this::feedback);
        table.put("IM/IMUserInfo", this::imUserInfo);
        table.put("IM/UpdateFriendsNick", this::updateRemark);
        table.put("IM/UpdateMeFullName", this::updateNick);
        table.put("IM/FileTransfer", this::fileTransfer);
        table.put("IM/AudioTransfer", this::audioTransfer);
        table.put("Message/MessageHomeList", this::newsList);
        table.put("Message/DelMessageInfo", this::deleteNews);
        table.put("HStick/PublishPosts", this::publishPost);
        table.put("HStick/CircleACircle", this::circleTypes);
        table.put("HStick/CircleDetails", this::circleDetails);
        table.put("HStick/UserJoinPost", this::joinCircle);
        table.put("HStick/PostUserFocus", this::signIn);
        table.put("HStick/UserExitLoops", this::exitCircle);
        table.put("HStick/JoinReleaseParticiate", this::more);
        table.put("HStick/PageRefresh", this::pageRefresh);
        table.put("HStick/DiscoverNewPosts", this::discover);
        table.put("HStick/DelPost", this::deletePost);
        table.put("HStick/DelPostComment", this::deleteComment);
        table.put("HStick/PostDetails", this::postDetails);
        table.put("HStick/PostComment", this::postComment);
        table.put("HStick/PostPoint", this::postPoint);
        table.put("HStick/UserRanking", this::ranking);
        table.put("Student/TopRefreshData", this::wormFeed);
        table.put("Student/UnderRefreshData", this::wormFeed);
        table.put("Student/StudentDetails", this::wormDetails);
        table.put("Student/UnderCommentData", this::wormMoreComments);
        table.put("Student/CirclePoint", this::wormPraise);
        table.put("Student/CommentData", this::wormComment);
        table.put("Student/CirclePushData", this::pushList);
        table.put("Student/CirclePushDataDetails", this::pushDetails);
        table.put("Student/DelCirclePushData", this::pushClear);
        table.put("ReleaseInfo/ReleaseNewImage", this::release);
        table.put("ReleaseInfo/ReleaseNewVideo", this::release);
        table.put("ReleaseInfo/ReleaseList", this::myReleases);
        table.put("ReleaseInfo/UnderReleaseData", this::myReleases);
    }

    synchronized Object handle(String route, P p) {
        Route r = table.get(route);
        if (r == null) {
            throw new Fail("-1", "未知接口 " + route);
        }
        try {
            return r.run(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ------------------------------------------------------------------ User

    /** 注册: 1 查账号并发短信, 3 验短信, 2 建用户 */
    private Object register(P p) {
        int type = p.i("Type");
        if (type == 3) {
            String mobile = p.need("Mobile");
            if (!p.need("Code").equals(codes.get("reg:" + mobile))) {
                throw new Fail(WRONG, "验证码错误");
            }
            regVerified.add(mobile);
            return m("UID", "", "TJ", new ArrayList<>());
        }
        String account = p.need("Account");
        if (findLogin(account) != null) {
            throw new Fail(USED, "该账号已注册");
        }
        if (type == 1) {
            p.need("Password");
            if (!account.contains("@")) {
                codes.put("reg:" + account, StubServer.sendCode(account, "注册"));
            }
            return m("UID", "", "TJ", new ArrayList<>());
        }
        if (type != 2) {
            throw new Fail(PARAMS, "注册类型错误");
        }
        String name = p.need("UserName");
        String pass = p.need("Password");
        if (!account.contains("@") && !regVerified.contains(account)) {
            throw new Fail(WRONG, "手机号尚未验证");
        }
        if (findLogin(name) != null) {
            throw new Fail(USED, "用户名已被使用");
        }
        User u = new User();
        u.uid = nextId();
        u.account = name;
        u.name = name;
        u.password = pass;
        if (account.contains("@")) {
            u.email = account;
        } else {
            u.phone = account;
        }
        u.parentsPhone = p.s("ParentsPhone");
        u.parentsPassword = p.s("ParentsPassword");
        u.deviceId = p.s("DeviceId");
        // 推荐: 其余用户按发帖数从多到少
        List<Object> tj = users.values().stream()
                .sorted((a, b) -> Long.compare(postCount(b.uid), postCount(a.uid)))
                .limit(PAGE).map(this::recommendDto).collect(Collectors.toList());
        users.put(u.uid, u);
        regVerified.remove(account);
        StubServer.xmppAccount(name, pass, true);
        p.msg = "注册成功";
        return m("UID", u.uid, "TJ", tj);
    }

    private Object login(P p) {
        User u = findLogin(p.need("Number"));
        if (u == null) {
            throw new Fail(NOT_EXIST, "用户不存在");
        }
        if (!u.password.equals(p.s("Password"))) {
            throw new Fail(WRONG, "密码错误");
        }
        p.msg = "登录成功";
        return m("User", userDto(u, null));
    }

    private Object recommended(P p) {
        User u = user(p.need("UID"));
        for (String id : list(p.s("ParentsId"))) {
            if (users.containsKey(id) && !id.equals(u.uid)) {
                u.subscriptions.add(id);
            }
        }
        return m("User", userDto(u, null));
    }

    /** 按账号/昵称包含关键字, 或手机号/邮箱相同查找; LastId 之后按 uid 翻页 */
    private Object searchFriends(P p) {
        User me = byAccount(p.need("Account"));
        String key = p.s("Name").trim().toLowerCase();
        String last = p.s("LastId").trim();
        long after = last.isEmpty() ? -1 : num(last);
        List<Object> out = new ArrayList<>();
        for (User u : users.values()) {
            if (u != me && num(u.uid) > after && out.size() < PAGE && (u.account.toLowerCase().contains(key)
                    || u.name.toLowerCase().contains(key) || u.phone.equals(key) || u.email.equalsIgnoreCase(key))) {
                out.add(userDto(u, me));
            }
        }
        if (out.isEmpty() && !last.isEmpty()) {
            throw new Fail(NO_MORE, "没有更多了");
        }
        return m("Info", out);
    }

    private Object friendsList(P p) {
        User me = byAccount(p.need("Account"));
        return m("Info", me.friends.stream().map(id -> userDto(users.get(id), me)).collect(Collectors.toList()));
    }

    private Object updateLogo(P p) throws IOException {
        User u = user(p.need("UID"));
        Upload up = p.files.get("image0");
        if (up == null) {
            throw new Fail(PARAMS, "缺少文件 image0");
        }
        u.logo = media.url(media.saveImage(up));
        return u.logo;
    }

    private Object updateSex(P p) {
        User u = user(p.need("id"));
        int sex = p.i("sex");
        if (sex < 1 || sex > 3) {
            throw new Fail(PARAMS, "性别错误");
        }
        u.sex = sex;
        return m();
    }

    private Object updateSign(P p) {
        user(p.need("id")).autograph = p.s("autograph");
        return m();
    }

    /** 订阅: Type 1 查询, 2 删除 BID; 都回答余下的订阅 */
    private Object subscribe(P p) {
        User u = user(p.need("UID"));
        int type = p.i("Type");
        if (type == 2) {
            if (!u.subscriptions.remove(p.need("BID"))) {
                throw new Fail(NOT_EXIST, "没有这个订阅");
            }
        } else if (type != 1) {
            throw new Fail(PARAMS, "订阅类型错误");
        }
        return u.subscriptions.stream().map(id -> recommendDto(users.get(id))).collect(Collectors.toList());
    }

    private Object updateParents(P p) {
        User u = user(p.need("UID"));
        u.parentsPhone = p.need("Phone");
        u.parentsPassword = p.need("Password");
        return m();
    }

    /** 好友: Type 1 请求, 2 同意 (互为好友), 3 删除 */
    private Object addFriends(P p) {
        User me = byAccount(p.need("Account"));
        User ref = p.s("RefAccount").trim().isEmpty() ? user(p.need("RefUID")) : byAccount(p.need("RefAccount"));
        switch (p.i("Type")) {
            case 1:
                if (ref == me) {
                    throw new Fail(FRIEND, "不能添加自己为好友");
                }
                if (me.friends.contains(ref.uid)) {
                    throw new Fail(FRIEND, "你们已经是好友了");
                }
                if (!ref.requestsFrom.add(me.uid)) {
                    throw new Fail(FRIEND, "已经发送过好友请求了");
                }
                p.msg = "好友请求已发送";
                break;
            case 2:
                me.requestsFrom.remove(ref.uid);
                ref.requestsFrom.remove(me.uid);
                me.friends.add(ref.uid);
                ref.friends.add(me.uid);
                p.msg = "已添加好友";
                break;
            case 3:
                if (!me.friends.remove(ref.uid)) {
                    throw new Fail(NOT_EXIST, "你们还不是好友");
                }
                ref.friends.remove(me.uid);
                me.remarks.remove(ref.uid);
                p.msg = "已删除好友";
                break;
            default:
                throw new Fail(PARAMS, "好友操作类型错误");
        }
        return m();
    }

    private Object friendRequest(P p) {
        User me = byAccount(p.need("Account"));
        return me.requestsFrom.stream().map(id -> userDto(users.get(id), me)).collect(Collectors.toList());
    }

    private Object profiles(P p) {
        User u = user(p.need("id"));
        User viewer = users.get(p.s("uid"));
        Map<String, Object> user = m("id", u.uid, "account", u.account, "name", u.name, "logo", u.logo,
                "introduce", u.autograph, "age", age(u), "story", story(u), "sex", u.sex,
                "roster", viewer != null && viewer.friends.contains(u.uid) ? 1 : 0, "money", u.money);
        return m("user", user, "joinCircle", joined(u, ""), "release", released(u, "", p.s("uid")),
                "participate", participated(u, "", p.s("uid")));
    }

    /** 举报: Type 1 帖子 (CID), 2 用户 (B_UID), 3 圈子 (XID) */
    private Object report(P p) {
        user(p.need("UID"));
        int type = p.i("Type");
        if (type < 1 || type > 3) {
            throw new Fail(PARAMS, "举报类型错误");
        }
        p.need(type == 1 ? "CID" : type == 2 ? "B_UID" : "XID");
        Map<String, String> r = new LinkedHashMap<>();
        for (String k : new String[] {"Type", "UID", "Info", "CID", "B_UID", "CommentID", "XID"}) {
            if (!p.s(k).isEmpty()) {
                r.put(k, p.s(k));
            }
        }
        reports.add(r);
        System.out.println("[REPORT] " + r);
        p.msg = "举报成功, 等待处理";
        return m();
    }

    /** 密码: 1 发短信, 2 验短信, 3 用手机重设, 4 发邮件, 12 用旧密码修改 */
    private Object updatePwd(P p) {
        int type = p.i("Type");
        if (type == 1 || type == 2 || type == 3) {
            String mobile = p.need("Mobile");
            User u = users.values().stream().filter(x -> x.phone.equals(mobile)).findFirst()
                    .orElseThrow(() -> new Fail(NOT_EXIST, "这个手机号没有注册"));
            if (type == 1) {
                codes.put("pwd:" + mobile, StubServer.sendCode(mobile, "重设密码"));
            } else if (type == 2) {
                if (!p.need("Code").equals(codes.get("pwd:" + mobile))) {
                    throw new Fail(WRONG, "验证码错误");
                }
                codes.remove("pwd:" + mobile);
                resetVerified.add(mobile);
            } else {
                if (!resetVerified.remove(mobile)) {
                    throw new Fail(WRONG, "请先验证手机");
                }
                setPassword(u, p.need("Password"));
                p.msg = "密码修改成功";
            }
            return m();
        }
        if (type == 4) {
            String mail = p.need("Email");
            if (users.values().stream().noneMatch(x -> x.email.equalsIgnoreCase(mail))) {
                throw new Fail(NOT_EXIST, "这个邮箱没有注册");
            }
            codes.put("pwd:" + mail, StubServer.sendCode(mail, "重设密码"));
            return m();
        }
        if (type == 12) {
            User u = users.get(p.s("UID"));
            if (u == null) {
                throw new Fail(NOT_EXIST, "用户不存在");
            }
            if (!u.password.equals(p.s("OldPassWord"))) {
                throw new Fail(WRONG, "旧密码错误");
            }
            setPassword(u, p.need("NewPassWord"));
            p.msg = "密码修改成功";
            return m();
        }
        throw new Fail(PARAMS, "类型错误");
    }

    /** 绑定: Type 1 手机 (Status 1 发验证码, 2 绑定), Type 2 邮箱 */
    private Object bindUserInfo(P p) {
        String type = p.need("Type");
        String status = p.need("Status");
        if ("1".equals(type)) {
            String phone = p.need("Phone");
            User owner = users.values().stream().filter(x -> x.phone.equals(phone)).findFirst().orElse(null);
            if ("1".equals(status)) {
                if (owner != null) {
                    throw new Fail(USED, "该手机号已被绑定");
                }
                codes.put("bind:" + phone, StubServer.sendCode(phone, "绑定手机"));
                return m();
            }
            User u = users.get(p.s("ID"));
            if (u == null) {
                throw new Fail(NOT_EXIST, "数据异常");
            }
            if (!p.s("Code").equals(codes.get("bind:" + phone))) {
                throw new Fail(WRONG, "验证码错误");
            }
            if (owner != null && owner != u) {
                throw new Fail(BIND_FAILED, "绑定失败");
            }
            codes.remove("bind:" + phone);
            u.phone = phone;
            p.msg = "绑定成功";
            return m();
        }
        if ("2".equals(type)) {
            String mail = p.need("Email");
            User u = user(p.need("ID"));
            if (users.values().stream().anyMatch(x -> x != u && x.email.equalsIgnoreCase(mail))) {
                throw new Fail(NOT_EXIST, "邮箱已被绑定");
            }
            u.email = mail;
            System.out.println("[MAIL] to " + mail + ": 你的账号 " + u.account + " 已绑定此邮箱");
            p.msg = "绑定成功";
            return m();
        }
        throw new Fail(PARAMS, "绑定类型错误");
    }

    /** 年龄: BornDate (秒) 或 IsShown (0 显示); 回答年龄描述 */
    private Object setAge(P p) {
        User u = user(p.need("UID"));
        if (!p.s("BornDate").trim().isEmpty()) {
            long born = num(p.s("BornDate"));
            if (born <= 0 || born > Instant.now().getEpochSecond()) {
                throw new Fail(PARAMS, "出生时间错误");
            }
            u.born = born;
        }
        if (!p.s("IsShown").trim().isEmpty()) {
            u.to = p.i("IsShown") == 0 ? 0 : 1;
        }
        return story(u);
    }

    private Object feedback(P p) {
        user(p.need("UID"));
        Map<String, String> f = m2("UID", p.s("UID"), "Info", p.need("Info"), "Contact", p.s("Contact"));
        feedback.add(f);
        System.out.println("[FEEDBACK] " + f);
        p.msg = "谢谢你的反馈";
        return m();
    }

    // ------------------------------------------------------------------ IM

    private Object imUserInfo(P p) {
        List<Object> out = new ArrayList<>();
        for (String acct : list(p.need("Account"))) {
            users.values().stream().filter(u -> u.account.equals(acct)).findFirst().ifPresent(u -> out.add(userDto(u, null)));
        }
        return out;
    }

    private Object updateRemark(P p) {
        User me = byAccount(p.need("FromUser"));
        User to = byAccount(p.need("ToUser"));
        if (p.s("Remark").trim().isEmpty()) {
            me.remarks.remove(to.uid);
        } else {
            me.remarks.put(to.uid, p.s("Remark"));
        }
        return m();
    }

    private Object updateNick(P p) {
        user(p.need("UID")).name = p.need("NickName");
        return m();
    }

    /** 图片 → …/1=图, 视频 → …/2=缩略图*视频 */
    private Object fileTransfer(P p) throws IOException {
        user(p.need("UID"));
        if (p.files.containsKey("video")) {
            String[] v = media.saveVideo(p.files.get("video"));
            return media.url("2=" + v[1] + "*" + v[0]);
        }
        if (p.files.containsKey("image0")) {
            return media.url("1=" + media.saveImage(p.files.get("image0")));
        }
        throw new Fail(PARAMS, "缺少文件");
    }

    private Object audioTransfer(P p) throws IOException {
        user(p.need("UID"));
        Upload up = p.files.get("audio");
        if (up == null) {
            throw new Fail(PARAMS, "缺少文件 audio");
        }
        return media.url("3=" + media.saveFile(up, "a", "amr"));
    }

    // ------------------------------------------------------------------ Message

    private Object newsList(P p) {
        String uid = user(p.need("UID")).uid;
        List<Object> worm = new ArrayList<>(), circle = new ArrayList<>();
        for (Note n : newest(news)) {
            if (n.to.equals(uid)) {
                (n.kind == 1 ? circle : worm).add(n.kind == 1 ? circleNewsDto(n) : wormNewsDto(n));
            }
        }
        return m("wormhole", worm, "circle", circle);
    }

    /** 删消息: Type 1 圈子 ID, 2 虫洞 ID (= 帖子 CID), 3 UID 的 Status 类 (1 圈子 2 虫洞) 全部 */
    private Object deleteNews(P p) {
        int type = p.i("Type");
        String uid = p.s("UID").trim();
        boolean removed;
        if (type == 3) {
            int kind = p.i("Status");
            if (kind != 1 && kind != 2) {
                throw new Fail(PARAMS, "Status 错误");
            }
            user(p.need("UID"));
            removed = news.removeIf(n -> n.to.equals(uid) && n.kind == kind);
        } else if (type == 1 || type == 2) {
            String id = p.need("ID");
            removed = news.removeIf(n -> n.kind == type && (type == 1 ? n.id : n.postId).equals(id) && (uid.isEmpty() || n.to.equals(uid)));
            if (!removed) {
                throw new Fail(NOT_EXIST, "消息不存在");
            }
        } else {
            throw new Fail(PARAMS, "Type 错误");
        }
        p.msg = removed ? "已删除" : "没有消息";
        return m();
    }

    // ------------------------------------------------------------------ HStick (圈子)

    private Object publishPost(P p) throws IOException {
        User u = user(p.need("id"));
        Circle c = circle(p.need("lid"));
        if (member(u.uid, c.id) == null) {
            throw new Fail(NOT_JOINED, "还没有加入这个圈子呢");
        }
        Post post = new Post();
        post.lid = c.id;
        post.uid = u.uid;
        post.title = p.s("title").trim();
        post.content = p.s("content").trim();
        post.type = p.i("type");
        if (p.files.containsKey("video")) {
            String[] v = media.saveVideo(p.files.get("video"));
            post.video = media.url(v[0]);
            post.videoThumb = media.url(v[1]);
        } else {
            post.images = images(p, 9);
        }
        int real = !post.video.isEmpty() ? 2 : post.images.isEmpty() ? 0 : 1;
        if (post.type != real) {
            throw new Fail(PARAMS, "帖子类型与内容不符");
        }
        if (post.title.isEmpty() && post.content.isEmpty() && real == 0) {
            throw new Fail(PARAMS, "内容不能为空");
        }
        post.id = nextId();
        post.time = System.currentTimeMillis();
        circlePosts.put(post.id, post);
        p.msg = "发布成功";
        return m();
    }

    private Object circleTypes(P p) {
        String uid = p.s("uid");
        List<Object> out = new ArrayList<>();
        for (Category cat : categories) {
            out.add(m("name", cat.name, "tbLists", cat.circles.stream().limit(PAGE)
                    .map(c -> circleDto(c, uid, null)).collect(Collectors.toList())));
        }
        return out;
    }

    private Object circleDetails(P p) {
        Circle c = circle(p.need("cid"));
        String uid = p.s("uid");
        return m("info", page(newest(circlePosts.values()), x -> x.lid.equals(c.id), "").stream()
                        .map(x -> circlePostDto(x, uid)).collect(Collectors.toList()),
                "home", circleDto(c, uid, member(uid, c.id)), "activity", c.activity);
    }

    /** 加入圈子, 回答加入后的 CircleStatus */
    private Object joinCircle(P p) {
        User u = user(p.need("uid"));
        Circle c = circle(p.need("cid"));
        if (member(u.uid, c.id) != null) {
            throw new Fail(JOINED, "已经加入这个圈子了");
        }
        Member x = new Member();
        x.jid = nextId();
        x.uid = u.uid;
        x.cid = c.id;
        members.add(x);
        p.msg = "加入圈圈成功";
        return 1;
    }

    /** 每日签到, 金币 +1 */
    private Object signIn(P p) {
        User u = user(p.need("uid"));
        Circle c = circle(p.need("id"));
        Member x = member(u.uid, c.id);
        if (x == null) {
            throw new Fail(NOT_JOINED, "还没有加入这个圈子呢");
        }
        if (today().equals(x.signDay)) {
            throw new Fail(SIGNED, "今天已经签到过了");
        }
        x.signDay = today();
        u.money++;
        p.msg = "签到成功, 金币 +1";
        return m();
    }

    private Object exitCircle(P p) {
        User u = user(p.need("id"));
        Member x = member(u.uid, circle(p.need("pid")).id);
        if (x == null) {
            throw new Fail(NOT_JOINED, "还没有加入这个圈子呢");
        }
        members.remove(x);
        p.msg = "已退出圈圈";
        return m();
    }

    /** 某人加入的圈子 (1, 游标 jid), 发布的帖子 (2), 参与的帖子 (3) */
    private Object more(P p) {
        User u = user(p.need("id"));
        String cursor = p.s("page");
        int type = p.i("type");
        if (type < 1 || type > 3) {
            throw new Fail(PARAMS, "type 错误");
        }
        return m("participate", type == 3 ? participated(u, cursor, u.uid) : new ArrayList<>(),
                "release", type == 2 ? released(u, cursor, u.uid) : new ArrayList<>(),
                "joinCircle", type == 1 ? joined(u, cursor) : new ArrayList<>());
    }

    /** 翻页: 1 分类里 cid 之后的圈子, 2 帖子 cid 所在圈子里更早的帖子, 3 帖子 pid 里评论 cid 之后的评论 */
    private Object pageRefresh(P p) {
        String uid = p.s("uid");
        String cursor = p.need("cid");
        List<Object> post = new ArrayList<>(), comment = new ArrayList<>(), circle = new ArrayList<>();
        switch (p.i("type")) {
            case 1:
                List<Circle> list = circle(cursor).category.circles;
                list.subList(list.indexOf(circles.get(cursor)) + 1, list.size()).stream().limit(PAGE)
                        .forEach(c -> circle.add(circleDto(c, uid, null)));
                break;
            case 2:
                Post last = circlePost(cursor);
                page(newest(circlePosts.values()), x -> x.lid.equals(last.lid), cursor).forEach(x -> post.add(circlePostDto(x, uid)));
                break;
            case 3:
                Post of = circlePost(p.need("pid"));
                page(newest(circleComments.values()), x -> x.pid.equals(of.id), cursor).forEach(x -> comment.add(circleCommentDto(x, uid)));
                break;
            default:
                throw new Fail(PARAMS, "type 错误");
        }
        return m("post", post, "comment", comment, "circle", circle);
    }

    /** 已加入的圈子里的帖子 */
    private Object discover(P p) {
        String uid = user(p.need("uid")).uid;
        Set<String> joined = members.stream().filter(x -> x.uid.equals(uid)).map(x -> x.cid).collect(Collectors.toSet());
        return m("info", page(newest(circlePosts.values()), x -> joined.contains(x.lid), p.s("lastid")).stream()
                .map(x -> circlePostDto(x, uid)).collect(Collectors.toList()));
    }

    /** 删帖: type 1 圈子帖子, 2 虫洞帖子; 只有作者能删 */
    private Object deletePost(P p) {
        int type = p.i("type");
        Map<String, Post> posts = kind(type, circlePosts, wormPosts);
        Post post = posts.get(p.need("cid"));
        if (post == null) {
            throw new Fail(NOT_EXIST, "帖子不存在");
        }
        if (!post.uid.equals(p.need("uid"))) {
            throw new Fail(PARAMS, "只能删除自己的帖子");
        }
        posts.remove(post.id);
        kind(type, circleComments, wormComments).values().removeIf(c -> c.pid.equals(post.id));
        p.msg = "删除成功";
        return m();
    }

    /** 删评论: 评论者或帖子作者 */
    private Object deleteComment(P p) {
        int type = p.i("type");
        Map<String, Comment> comments = kind(type, circleComments, wormComments);
        Comment c = comments.get(p.need("commentid"));
        if (c == null || !c.pid.equals(p.need("pid"))) {
            throw new Fail(NOT_EXIST, "评论不存在");
        }
        String uid = p.need("uid");
        Post post = kind(type, circlePosts, wormPosts).get(c.pid);
        if (!c.uid.equals(uid) && (post == null || !post.uid.equals(uid))) {
            throw new Fail(PARAMS, "只能删除自己的评论或自己帖子下的评论");
        }
        comments.remove(c.id);
        p.msg = "删除成功";
        return m();
    }

    private Object postDetails(P p) {
        Post post = circlePost(p.need("id"));
        String uid = p.s("uid");
        post.preview++;
        return m("comment", page(newest(circleComments.values()), x -> x.pid.equals(post.id), "").stream()
                        .map(x -> circleCommentDto(x, uid)).collect(Collectors.toList()),
                "point", m("whetherPoint", post.likers.contains(uid) ? 2 : 1, "logo", post.likers.stream()
                        .map(id -> m("LOGO", users.get(id).logo, "UID", id)).collect(Collectors.toList())),
                "post", circlePostDto(post, uid));
    }

    /** 评论圈子帖子, 回答新评论的 id */
    private Object postComment(P p) throws IOException {
        Post post = circlePost(p.need("pid"));
        User u = user(p.need("uid"));
        Comment c = comment(post, u, p.s("content"), p.s("refid"), images(p, 4), circleComments);
        notifyComment(1, post, c, circleComments);
        p.msg = "评论成功";
        return c.id;
    }

    /** 赞 (type 2) 或取消 (1) 帖子 pid, 或其评论 cid */
    private Object postPoint(P p) {
        Post post = circlePost(p.need("pid"));
        String uid = user(p.need("uid")).uid;
        String cid = p.s("cid").trim();
        Comment c = cid.isEmpty() ? null : circleComments.get(cid);
        if (!cid.isEmpty() && (c == null || !c.pid.equals(post.id))) {
            throw new Fail(NOT_EXIST, "评论不存在");
        }
        praise(c == null ? post.likers : c.likers, uid, p.i("type"));
        return m();
    }

    /** 圈子 id 的成员按金币从多到少 (money 参数不用) */
    private Object ranking(P p) {
        Circle c = circle(p.need("id"));
        return members.stream().filter(x -> x.cid.equals(c.id)).map(x -> users.get(x.uid))
                .sorted((a, b) -> Long.compare(b.money, a.money))
                .map(u -> m("logo", u.logo, "name", u.name, "money", u.money)).collect(Collectors.toList());
    }

    // ------------------------------------------------------------------ Student / ReleaseInfo (虫洞)

    /** 虫洞帖子流: 按作者年龄 (AgeScope [小,大] 岁), 性别 (Sex 1/2), 星座 (Constellation) 过滤, CID 之前翻页 */
    private Object wormFeed(P p) {
        String uid = p.s("UID");
        int[] ages = ints(p.s("AgeScope"));
        String sex = p.s("Sex").trim();
        List<String> signs = list(p.s("Constellation"));
        Predicate<Post> filter = x -> {
            User a = users.get(x.uid);
            int y = years(a.born);
            if (("1".equals(sex) || "2".equals(sex)) && !sex.equals(String.valueOf(a.sex))) {
                return false;
            }
            if (ages.length == 2 && (y < 0 ? ages[0] > 0 : y < ages[0] || y > ages[1])) {
                return false;
            }
            return signs.isEmpty() || a.born > 0 && signs.stream().anyMatch(s -> s.replace('魔', '摩').replace('平', '秤').contains(sign(a.born)));
        };
        return m("Info", page(newest(wormPosts.values()), filter, p.s("CID")).stream().map(x -> wormDto(x, uid)).collect(Collectors.toList()));
    }

    private Object wormDetails(P p) {
        Post post = wormPost(p.need("CID"));
        String uid = p.s("UID");
        post.preview++;
        return m("Info", page(newest(wormComments.values()), x -> x.pid.equals(post.id), "").stream()
                .map(x -> wormCommentDto(x, uid)).collect(Collectors.toList()));
    }

    /** 评论 LastId 所在帖子里更早的评论 */
    private Object wormMoreComments(P p) {
        String last = p.need("LastId");
        Comment c = wormComments.get(last);
        if (c == null) {
            throw new Fail(NOT_EXIST, "评论不存在");
        }
        String uid = p.s("UID");
        return m("Info", page(newest(wormComments.values()), x -> x.pid.equals(c.pid), last).stream()
                .map(x -> wormCommentDto(x, uid)).collect(Collectors.toList()));
    }

    /** 赞 (Type 2) 或取消 (1) 帖子 CID, 或其评论 HF_UID (评论 ID) */
    private Object wormPraise(P p) {
        Post post = wormPost(p.need("CID"));
        String uid = user(p.need("UID")).uid;
        String cid = p.s("HF_UID").trim();
        Comment c = cid.isEmpty() ? null : wormComments.get(cid);
        if (!cid.isEmpty() && (c == null || !c.pid.equals(post.id))) {
            throw new Fail(NOT_EXIST, "评论不存在");
        }
        praise(c == null ? post.likers : c.likers, uid, p.i("Type"));
        return m();
    }

    /** 评论虫洞帖子 (HF_UID = 回复的评论 ID), 回答新评论的 ID */
    private Object wormComment(P p) throws IOException {
        Post post = wormPost(p.need("CID"));
        User u = user(p.need("UID"));
        Comment c = comment(post, u, p.s("Comment"), p.s("HF_UID"), images(p, 4), wormComments);
        notifyComment(2, post, c, wormComments);
        p.msg = "评论成功";
        return c.id;
    }

    private Object pushList(P p) {
        String uid = user(p.need("UID")).uid;
        List<Object> out = new ArrayList<>();
        for (Note n : newest(pushes)) {
            if (n.to.equals(uid)) {
                Post post = wormPosts.get(n.postId);
                User f = users.get(n.from);
                out.add(m("Logo", f.logo, "Time", n.time, "Info", post == null ? n.postText : post.content,
                        "Comment", n.commentText, "CommentName", f.name, "Image", post == null ? "" : thumb(post),
                        "CID", n.postId, "PID", n.commentId, "Video", post == null ? "" : post.video));
            }
        }
        return out;
    }

    private Object pushDetails(P p) {
        Post post = wormPost(p.need("CID"));
        String uid = p.s("UID");
        return m("Circle", wormDto(post, uid), "Info", page(newest(wormComments.values()), x -> x.pid.equals(post.id), "")
                .stream().map(x -> wormCommentDto(x, uid)).collect(Collectors.toList()));
    }

    private Object pushClear(P p) {
        String uid = user(p.need("UID")).uid;
        pushes.removeIf(n -> n.to.equals(uid));
        return m();
    }

    /** 发布虫洞: ReleaseNewImage (image0..) 或 ReleaseNewVideo (Video) */
    private Object release(P p) throws IOException {
        User u = user(p.need("UID"));
        Post post = new Post();
        post.uid = u.uid;
        post.content = p.s("Info").trim();
        if (p.files.containsKey("Video")) {
            String[] v = media.saveVideo(p.files.get("Video"));
            post.video = media.url(v[0]);
            post.videoThumb = media.url(v[1]);
            post.type = 2;
        } else {
            post.images = images(p, 9);
            post.type = post.images.isEmpty() ? 0 : 1;
        }
        if (post.content.isEmpty() && post.type == 0) {
            throw new Fail(PARAMS, "内容不能为空");
        }
        post.id = nextId();
        post.time = System.currentTimeMillis();
        wormPosts.put(post.id, post);
        p.msg = "发布成功";
        return m();
    }

    /** 自己的虫洞帖子, CID 之前翻页 */
    private Object myReleases(P p) {
        String uid = user(p.need("UID")).uid;
        return m("Info", page(newest(wormPosts.values()), x -> x.uid.equals(uid), p.s("CID")).stream()
                .map(x -> wormDto(x, uid)).collect(Collectors.toList()));
    }

    // ------------------------------------------------------------------ 数据转换

    private Map<String, Object> userDto(User u, User viewer) {
        return m("UID", u.uid, "Account", u.account, "Name", u.name,
                "NickName", viewer == null ? "" : viewer.remarks.getOrDefault(u.uid, ""), "Logo", u.logo,
                "Phone", u.phone, "Email", u.email, "Autograph", u.autograph, "Sex", u.sex, "To", u.to, "Age", age(u),
                "Message", viewer != null && u.requestsFrom.contains(viewer.uid));
    }

    private Map<String, Object> recommendDto(User u) {
        return m("ID", u.uid, "LOGO", u.logo, "NAME", u.name);
    }

    private Map<String, Object> circleDto(Circle c, String viewer, Member jm) {
        Member x = member(viewer, c.id);
        return m("id", c.id, "jid", jm == null ? "" : jm.jid, "name", c.name, "introduce", c.introduce,
                "image", c.image, "logo", c.logo, "actor", members.stream().filter(y -> y.cid.equals(c.id)).count(),
                "number", circlePosts.values().stream().filter(y -> y.lid.equals(c.id)).count(),
                "focus", x == null ? 0 : today().equals(x.signDay) ? 2 : 1);
    }

    private Map<String, Object> circlePostDto(Post post, String viewer) {
        User a = users.get(post.uid);
        Circle c = circles.get(post.lid);
        return m("id", post.id, "lid", post.lid, "uid", post.uid, "name", a.name, "logo", a.logo, "title", post.title,
                "content", post.content, "sex", a.sex, "type", post.type, "top", 0,
                "comment_number", circleComments.values().stream().filter(x -> x.pid.equals(post.id)).count(),
                "point_number", post.likers.size(), "preview_number", post.preview, "time", post.time,
                "image", post.images, "video", m("image", post.videoThumb, "video", post.video),
                "from", m("id", c.id, "name", c.name), "age", age(a), "to", a.to);
    }

    private Map<String, Object> circleCommentDto(Comment c, String viewer) {
        User a = users.get(c.uid);
        return m("id", c.id, "uid", c.uid, "name", a.name, "age", age(a), "sex", a.sex, "logo", a.logo,
                "content", c.text, "time", c.time, "reply", c.refName, "point_number", c.likers.size(),
                "whetherPoint", c.likers.contains(viewer) ? 2 : 1, "image", c.images, "to", a.to);
    }

    private Map<String, Object> wormDto(Post post, String viewer) {
        User a = users.get(post.uid);
        return m("CID", post.id, "UID", post.uid, "FullName", a.name, "Logo", a.logo, "NEWS", post.content,
                "Video", post.video, "Video_img", post.videoThumb, "Image", post.images, "Time", post.time,
                "Point", post.likers.size(), "Comment", wormComments.values().stream().filter(x -> x.pid.equals(post.id)).count(),
                "preview_number", post.preview, "dz", post.likers.contains(viewer) ? 2 : 1, "sex", a.sex,
                "PointUserLogo", post.likers.stream().map(id -> m("UID", id, "LOGO", users.get(id).logo)).collect(Collectors.toList()),
                "age", age(a), "to", a.to);
    }

    private Map<String, Object> wormCommentDto(Comment c, String viewer) {
        User a = users.get(c.uid);
        return m("ID", c.id, "CID", c.pid, "UID", c.uid, "FullName", a.name, "LOGO", a.logo, "Comment", c.text,
                "age", age(a), "reply", c.refName, "Time", c.time, "Image", c.images, "Point", c.likers.size(),
                "dz", c.likers.contains(viewer) ? 2 : 1, "sex", a.sex, "to", a.to);
    }

    /** status 3 = 评论已删除, 否则 1 */
    private Map<String, Object> circleNewsDto(Note n) {
        Post post = circlePosts.get(n.postId);
        User f = users.get(n.from);
        return m("id", n.id, "pid", n.postId, "logo", f.logo, "name", f.name, "content", n.commentText,
                "info", post == null ? n.postText : postText(post), "time", n.time,
                "status", circleComments.containsKey(n.commentId) ? 1 : 3, "sex", f.sex,
                "video", m("image", post == null ? "" : post.videoThumb, "video", post == null ? "" : post.video),
                "image", post == null ? new ArrayList<>() : post.images, "age", age(f), "to", f.to);
    }

    /** 虫洞消息的 id 就是帖子的 CID */
    private Map<String, Object> wormNewsDto(Note n) {
        Post post = wormPosts.get(n.postId);
        User f = users.get(n.from);
        return m("id", n.postId, "logo", f.logo, "name", f.name, "comment", n.commentText,
                "info", post == null ? n.postText : post.content, "video", post == null ? "" : post.video,
                "image", post == null ? "" : thumb(post), "time", n.time,
                "status", wormComments.containsKey(n.commentId) ? 1 : 3, "sex", f.sex, "age", age(f), "to", f.to);
    }

    // ------------------------------------------------------------------ 帮手

    private List<Map<String, Object>> joined(User u, String cursor) {
        List<Member> mine = members.stream().filter(x -> x.uid.equals(u.uid)).collect(Collectors.toList());
        return page(newest(mine), x -> true, cursor, x -> x.jid).stream()
                .map(x -> circleDto(circles.get(x.cid), u.uid, x)).collect(Collectors.toList());
    }

    private List<Map<String, Object>> released(User u, String cursor, String viewer) {
        return page(newest(circlePosts.values()), x -> x.uid.equals(u.uid), cursor).stream()
                .map(x -> circlePostDto(x, viewer)).collect(Collectors.toList());
    }

    private List<Map<String, Object>> participated(User u, String cursor, String viewer) {
        Set<String> ids = circleComments.values().stream().filter(c -> c.uid.equals(u.uid)).map(c -> c.pid).collect(Collectors.toSet());
        return page(newest(circlePosts.values()), x -> ids.contains(x.id), cursor).stream()
                .map(x -> circlePostDto(x, viewer)).collect(Collectors.toList());
    }

    private Comment comment(Post post, User u, String text, String refId, List<String> images, Map<String, Comment> into) {
        Comment ref = refId.trim().isEmpty() ? null : into.get(refId.trim());
        if (!refId.trim().isEmpty() && (ref == null || !ref.pid.equals(post.id))) {
            throw new Fail(NOT_EXIST, "回复的评论不存在");
        }
        if (text.trim().isEmpty() && images.isEmpty()) {
            throw new Fail(PARAMS, "评论不能为空");
        }
        Comment c = new Comment();
        c.id = nextId();
        c.pid = post.id;
        c.uid = u.uid;
        c.text = text;
        c.refId = ref == null ? "" : ref.id;
        c.refName = ref == null ? "" : users.get(ref.uid).name;
        c.images = images;
        c.time = System.currentTimeMillis();
        into.put(c.id, c);
        return c;
    }

    /** 评论发给帖子作者与被回复者 (不发给自己); 虫洞评论另入推送 */
    private void notifyComment(int kind, Post post, Comment c, Map<String, Comment> comments) {
        Set<String> to = new LinkedHashSet<>();
        to.add(post.uid);
        if (!c.refId.isEmpty()) {
            to.add(comments.get(c.refId).uid);
        }
        to.remove(c.uid);
        for (String uid : to) {
            Note n = new Note();
            n.id = nextId();
            n.kind = kind;
            n.to = uid;
            n.from = c.uid;
            n.postId = post.id;
            n.commentId = c.id;
            n.commentText = c.text;
            n.postText = kind == 1 ? postText(post) : post.content;
            n.time = c.time;
            news.add(n);
            if (kind == 2) {
                pushes.add(n);
            }
        }
    }

    private static void praise(Set<String> likers, String uid, int type) {
        if (type == 2) {
            likers.add(uid);
        } else if (type == 1) {
            likers.remove(uid);
        } else {
            throw new Fail(PARAMS, "赞的类型错误");
        }
    }

    private List<String> images(P p, int max) throws IOException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            Upload up = p.files.get("image" + i);
            if (up != null) {
                out.add(media.url(media.saveImage(up)));
            }
        }
        return out;
    }

    private static String thumb(Post post) {
        return !post.videoThumb.isEmpty() ? post.videoThumb : post.images.isEmpty() ? "" : post.images.get(0);
    }

    private static String postText(Post post) {
        return post.title.isEmpty() ? post.content : post.title;
    }

    private long postCount(String uid) {
        return circlePosts.values().stream().filter(x -> x.uid.equals(uid)).count()
                + wormPosts.values().stream().filter(x -> x.uid.equals(uid)).count();
    }

    private User user(String uid) {
        User u = users.get(uid);
        if (u == null) {
            throw new Fail(NOT_EXIST, "用户不存在");
        }
        return u;
    }

    private User byAccount(String account) {
        return users.values().stream().filter(u -> u.account.equals(account)).findFirst()
                .orElseThrow(() -> new Fail(NOT_EXIST, "用户不存在"));
    }

    /** 登录名可为用户名, 手机号或邮箱 */
    private User findLogin(String name) {
        return users.values().stream().filter(u -> u.account.equals(name) || u.phone.equals(name)
                || !u.email.isEmpty() && u.email.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    private void setPassword(User u, String pass) {
        u.password = pass;
        StubServer.xmppAccount(u.account, pass, false);
    }

    private Circle circle(String id) {
        Circle c = circles.get(id);
        if (c == null) {
            throw new Fail(PARAMS, "圈子不存在");
        }
        return c;
    }

    private Member member(String uid, String cid) {
        return members.stream().filter(x -> x.uid.equals(uid) && x.cid.equals(cid)).findFirst().orElse(null);
    }

    private Post circlePost(String id) {
        Post post = circlePosts.get(id);
        if (post == null) {
            throw new Fail(NOT_EXIST, "帖子不存在");
        }
        return post;
    }

    private Post wormPost(String id) {
        Post post = wormPosts.get(id);
        if (post == null) {
            throw new Fail(NOT_EXIST, "帖子不存在");
        }
        return post;
    }

    private static <T> T kind(int type, T circle, T worm) {
        if (type != 1 && type != 2) {
            throw new Fail(PARAMS, "type 错误");
        }
        return type == 1 ? circle : worm;
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    /** 出生时间 (秒) 的文字, 未填为 "" */
    private static String age(User u) {
        return u.born > 0 ? String.valueOf(u.born) : "";
    }

    /** 周岁, 未填为 -1 */
    private static int years(long born) {
        return born <= 0 ? -1 : Period.between(Instant.ofEpochSecond(born).atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()).getYears();
    }

    /** 年龄描述 (资料页年龄下的一行) */
    private static String story(User u) {
        int y = years(u.born);
        return y < 0 ? "" : y < 8 ? "童年时光" : y < 12 ? "小学时光" : y < 15 ? "初中时光" : y < 18 ? "高中时光" : y < 22 ? "大学时光" : "工作时光";
    }

    /** 星座 (两字) */
    private static String sign(long born) {
        LocalDate d = Instant.ofEpochSecond(born).atZone(ZoneId.systemDefault()).toLocalDate();
        String[] names = {"摩羯", "水瓶", "双鱼", "白羊", "金牛", "双子", "巨蟹", "狮子", "处女", "天秤", "天蝎", "射手"};
        int[] cut = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int m = d.getMonthValue();
        return names[(d.getDayOfMonth() < cut[m - 1] ? m - 1 : m) % 12];
    }

    private static <T> List<T> newest(Collection<T> c) {
        List<T> out = new ArrayList<>(c);
        Collections.reverse(out);
        return out;
    }

    private static <T> List<T> page(List<T> newestFirst, Predicate<T> filter, String cursor, Function<T, String> id) {
        long before = cursor.trim().isEmpty() ? Long.MAX_VALUE : num(cursor);
        return newestFirst.stream().filter(x -> num(id.apply(x)) < before && filter.test(x)).limit(PAGE).collect(Collectors.toList());
    }

    private static <T extends Model.Item> List<T> page(List<T> newestFirst, Predicate<T> filter, String cursor) {
        return page(newestFirst, filter, cursor, x -> x.id);
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /** JSON 数组或逗号分隔的文字 → 列表 */
    private static List<String> list(String s) {
        if (s.trim().isEmpty()) {
            return new ArrayList<>();
        }
        try {
            String[] a = GSON.fromJson(s, String[].class);
            return a == null ? new ArrayList<>() : Arrays.asList(a);
        } catch (JsonSyntaxException e) {
            return Arrays.stream(s.replaceAll("[\\[\\]\"]", "").split(",")).map(String::trim)
                    .filter(x -> !x.isEmpty()).collect(Collectors.toList());
        }
    }

    private static int[] ints(String s) {
        try {
            return list(s).stream().mapToInt(x -> Integer.parseInt(x.trim())).toArray();
        } catch (NumberFormatException e) {
            return new int[0];
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            out.put((String) kv[i], kv[i + 1]);
        }
        return out;
    }

    private static Map<String, String> m2(String... kv) {
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            out.put(kv[i], kv[i + 1]);
        }
        return out;
    }

    /** 种子: {"categories":[{"name":…,"circles":[{"id","name","introduce","image","logo","activity":[{"url","image"}]}]}]} */
    private void loadSeed(Path seed) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement ce : root.getAsJsonArray("categories")) {
            Category cat = new Category();
            cat.name = ce.getAsJsonObject().get("name").getAsString();
            for (JsonElement e : ce.getAsJsonObject().getAsJsonArray("circles")) {
                JsonObject o = e.getAsJsonObject();
                Circle c = new Circle();
                c.id = o.get("id").getAsString();
                c.name = o.get("name").getAsString();
                c.introduce = o.has("introduce") ? o.get("introduce").getAsString() : "";
                c.image = o.has("image") ? o.get("image").getAsString() : "";
                c.logo = o.has("logo") ? o.get("logo").getAsString() : "";
                JsonArray act = o.getAsJsonArray("activity");
                if (act != null) {
                    for (JsonElement a : act) {
                        c.activity.add(m2("url", a.getAsJsonObject().get("url").getAsString(),
                                "image", a.getAsJsonObject().has("image") ? a.getAsJsonObject().get("image").getAsString() : ""));
                    }
                }
                c.category = cat;
                cat.circles.add(c);
                circles.put(c.id, c);
            }
            categories.add(cat);
        }
    }
}
